/*
 * The constructor stacks a spinner over the image. Each setImageDrawable call starts its own
 * worker thread, which downloads and decodes the picture. The thread then posts the result back
 * through a main-looper Handler, which sets the image and hides the spinner.
 */
package com.lanvenix.android.siamgold.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * An image view that loads its picture from a URL off the main thread, with a spinner until
 * the picture arrives.
 */
public class LoaderImageView extends FrameLayout {

    private final ImageView mImage;
    private final ProgressBar mSpinner;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setAdjustViewBounds(true);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSpinner = new ProgressBar(context);
        // Added after the image, so it draws on top of it, centred.
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageDrawable(final String url) {
        // Shown again on each call, so a reload shows the spinner over the old picture until the
        // new one is set.
        mSpinner.setVisibility(VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                // The network read runs on this worker thread; doing it on the main thread would
                // throw NetworkOnMainThreadException.
                try (InputStream in = new URL(url).openStream()) {
                    drawable = Drawable.createFromStream(in, "src");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Drawable result = drawable;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure, result is null and clears the image; the spinner is
                        // hidden either way.
                        mImage.setImageDrawable(result);
                        mSpinner.setVisibility(GONE);
                    }
                });
            }
        }).start();
    }
}
