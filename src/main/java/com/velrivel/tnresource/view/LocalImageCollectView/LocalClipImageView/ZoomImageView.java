/*
 * Keeps one Matrix as the image's transform and rebuilds it in fitImage whenever the drawable, the
 * view size or the padding changes; each rebuild also resets mMinScale. Each touch event goes
 * first to the ScaleGestureDetector, which calls onScale to zoom about the fingers' focus.
 * onTouchEvent then pans by the movement of the fingers' centre. Both paths correct the matrix
 * through checkBounds before applying it. The padding must match ClipImageBorderView's so that the
 * bounded square and the drawn frame line up, and clip() renders the view to cut out that square.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image of ClipImageView that the user moves with one finger and zooms with two. The image always
 * covers the clip square (see ClipImageBorderView) and can be zoomed up to four times that
 * smallest size; clip() returns what lies inside the square.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * The upper zoom limit, as a multiple of mMinScale, applied in onScale.
     */
    private static final float MAX_SCALE_TIMES = 4f;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused so that getScale allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    private float mMinScale = 1f;
    private float mLastX, mLastY;
    /**
     * The pointer count seen on the previous event. Zero means no gesture is under way, so the
     * next event sets a fresh anchor in mLastX/mLastY.
     */
    private int mLastPointerCount;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, ImageView draws with the matrix passed to setImageMatrix
        // instead of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private int getClipSize() {
        return getWidth() - 2 * mHorizontalPadding;
    }

    private int getClipTop() {
        return (getHeight() - getClipSize()) / 2;
    }

    /**
     * Shows the whole image centred, enlarged if needed so that it covers the clip square.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // The fields are still unset while ImageView's constructor runs.
        if (mValues == null || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        int clip = getClipSize();
        // The smallest scale at which both image sides reach the clip size. Example: a 2000x1000
        // image with a 1000 px clip gives max(0.5, 1.0) = 1.0, so the short side just fills the
        // square.
        mMinScale = Math.max((float) clip / dw, (float) clip / dh);
        // Fits the whole image in the view but never goes below mMinScale. For a 1080x1920 view
        // and that 2000x1000 image, the fit is min(0.54, 1.92) = 0.54, which is raised to 1.0.
        float scale = Math.max(mMinScale, Math.min((float) getWidth() / dw, (float) getHeight() / dh));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        // The translation is added after the scale, so it is in view pixels and centres the scaled
        // image in the view.
        mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // The matrix is only ever scaled uniformly and translated, so the X scale entry is the
        // whole zoom.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Gives the drawable's bounds in view coordinates under the current matrix. The rect
            // is empty when there is no drawable.
            mMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Moves the image back so that it leaves no gap inside the clip square.
     */
    private void checkBounds() {
        RectF rect = getMatrixRectF();
        float left = mHorizontalPadding;
        float right = getWidth() - mHorizontalPadding;
        float top = getClipTop();
        float bottom = top + getClipSize();
        float dx = 0, dy = 0;
        // The image is never smaller than the square, so each axis can show a gap on only one
        // side. One if/else per axis is therefore enough, and the shift pulls that edge back to
        // the square.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        float maxScale = mMinScale * MAX_SCALE_TIMES;
        // Clamps the factor so that the new scale stays within [mMinScale, 4 × mMinScale].
        // Example: at scale 1.0 with a minimum of 1.0, a pinch factor of 0.8 becomes 1.0 and the
        // size stays the same.
        if (scale * factor < mMinScale) {
            factor = mMinScale / scale;
        } else if (scale * factor > maxScale) {
            factor = maxScale / scale;
        }
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Zooming about a focus point away from the centre can open a gap, so the bounds are
        // corrected after scaling and before the matrix is applied.
        checkBounds();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch and a pan can both act on the same move
        // event.
        mScaleDetector.onTouchEvent(event);
        // Drags follow the centre of all fingers.
        float x = 0, y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When the finger count changes, the centre jumps. Re-anchoring here stops that jump from
        // being applied as a drag.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to zero makes the next gesture set a fresh anchor, even if it uses the
                // same number of fingers.
                mLastPointerCount = 0;
                break;
        }
        // Consuming every event keeps the following moves of the gesture coming to this view.
        return true;
    }

    /**
     * The part of the view inside the clip square, as a new bitmap.
     */
    public Bitmap clip() {
        // Renders the view as shown, matrix included, into a full-size ARGB_8888 bitmap; the
        // square is then copied out of it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        Bitmap clipped = Bitmap.createBitmap(bitmap, mHorizontalPadding, getClipTop(), getClipSize(), getClipSize());
        // createBitmap may return the source itself when the region covers all of it. Recycling
        // only a different bitmap keeps the returned one usable.
        if (clipped != bitmap) {
            bitmap.recycle();
        }
        return clipped;
    }
}
