package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (not served here): shows a bitmap fitted in
 * the view with a crop window of the set aspect ratio on it. One finger moves the window; with
 * multi-touch, two fingers resize it. getCroppedImage cuts the window's part out of the bitmap.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private Bitmap mBitmap;
    private int mAspectX, mAspectY;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private boolean mMultiTouch;
    private final RectF mImage = new RectF();
    private final RectF mWindow = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY, mLastSpan;
    private boolean mTouching;

    public CropImageView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mWindow.setEmpty();
        invalidate();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        mWindow.setEmpty();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean multiTouch) {
        mMultiTouch = multiTouch;
    }

    /** Fits the image in the view and, the first time, puts the largest window of the ratio at its centre. */
    private void layoutImage(int width, int height) {
        if (mBitmap == null)
            return;
        float scale = Math.min((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        mImage.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        // The window starts at the largest size of the ratio, touching the image edges; the
        // library by default insets its first window by a tenth of the image.
        if (mWindow.isEmpty()) {
            float ww = w, wh = h;
            if (mAspectX > 0 && mAspectY > 0) {
                ww = Math.min(w, h * mAspectX / mAspectY);
                wh = ww * mAspectY / mAspectX;
            }
            mWindow.set(mImage.centerX() - ww / 2, mImage.centerY() - wh / 2, mImage.centerX() + ww / 2, mImage.centerY() + wh / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWindow.setEmpty();
        layoutImage(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null)
            return;
        layoutImage(getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mImage, null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x88000000);
        canvas.drawRect(mImage.left, mImage.top, mImage.right, mWindow.top, mPaint);
        canvas.drawRect(mImage.left, mWindow.bottom, mImage.right, mImage.bottom, mPaint);
        canvas.drawRect(mImage.left, mWindow.top, mWindow.left, mWindow.bottom, mPaint);
        canvas.drawRect(mWindow.right, mWindow.top, mImage.right, mWindow.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3);
        canvas.drawRect(mWindow, mPaint);
        if (mGuidelines == Guidelines.ON || mGuidelines == Guidelines.ON_TOUCH && mTouching) {
            mPaint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = mWindow.left + mWindow.width() * i / 3, y = mWindow.top + mWindow.height() * i / 3;
                canvas.drawLine(x, mWindow.top, x, mWindow.bottom, mPaint);
                canvas.drawLine(mWindow.left, y, mWindow.right, y, mPaint);
            }
        }
    }

    /**
     * The library lets the window be resized by dragging its edges and corners; here one finger
     * only moves it, and only a two-finger pinch with multi-touch on changes its size.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float span = event.getPointerCount() > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouching = true;
                mLastSpan = span;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMultiTouch && span > 0 && mLastSpan > 0) {
                    float f = span / mLastSpan;
                    float w = mWindow.width() * f, h = mWindow.height() * f;
                    if (w <= mImage.width() && h <= mImage.height() && w > 20 && h > 20)
                        mWindow.set(mWindow.centerX() - w / 2, mWindow.centerY() - h / 2, mWindow.centerX() + w / 2, mWindow.centerY() + h / 2);
                    mLastSpan = span;
                } else if (span == 0) {
                    mWindow.offset(event.getX() - mLastX, event.getY() - mLastY);
                }
                mWindow.offset(Math.max(0, mImage.left - mWindow.left) - Math.max(0, mWindow.right - mImage.right),
                        Math.max(0, mImage.top - mWindow.top) - Math.max(0, mWindow.bottom - mImage.bottom));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        invalidate();
        return true;
    }

    /** The part of the bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null)
            return null;
        layoutImage(getWidth(), getHeight());
        float scale = mBitmap.getWidth() / mImage.width();
        int x = Math.max(0, Math.round((mWindow.left - mImage.left) * scale));
        int y = Math.max(0, Math.round((mWindow.top - mImage.top) * scale));
        int w = Math.min(mBitmap.getWidth() - x, Math.round(mWindow.width() * scale));
        int h = Math.min(mBitmap.getHeight() - y, Math.round(mWindow.height() * scale));
        return Bitmap.createBitmap(mBitmap, x, y, Math.max(1, w), Math.max(1, h));
    }
}
