/*
 * Lays a transparent, full-size frame over the view the maps support fragment creates, and reports
 * each touch-down and touch-up on it to the listener given to setListener. The event then
 * continues through normal dispatch, so the listener only observes touches.
 */
package com.lanvenix.android.siamgold.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkAroundMapFragment extends SupportMapFragment {
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
	// The cast to ViewGroup below relies on the superclass returning a container view.
	View layout = super.onCreateView(layoutInflater, viewGroup, savedInstance);

	TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
	frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	((ViewGroup) layout).addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	return layout;
    }

    public void setListener(OnTouchListener listener) {
	mListener = listener;
    }

    // public view
    public class TouchableWrapper extends FrameLayout {
	public TouchableWrapper(Context context) {
	    super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		// No null check is made here, so setListener must be called before the first touch reaches
		// this overlay.
		mListener.onTouch();
		break;
	    case MotionEvent.ACTION_UP:
		mListener.onTouch();
		break;
	    }
	    // Passing the event on unchanged means this overlay never handles the touch itself.
	    return super.dispatchTouchEvent(event);
	}
    }

    // Custom interface
    public interface OnTouchListener {
	public abstract void onTouch();
    }
}
