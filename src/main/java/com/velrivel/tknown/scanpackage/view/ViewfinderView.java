/*
 * Draws the scanner overlay over the whole view. Until a result bitmap is set, a line image sweeps
 * down 5 pixels every 10 ms and wraps back to the top. drawResultBitmap shows a bitmap at the
 * top-left and stops the sweep, and drawViewfinder clears that bitmap and restarts it.
 */
package com.velrivel.tknown.scanpackage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.velrivel.tknown.R;

public final class ViewfinderView extends View {

    private static final int OPAQUE = 0xFF;
    /**
     * Set on the first onDraw so that slideTop is initialised to the frame top only once.
     */
    boolean isFirst;
    private static final int SPEEN_DISTANCE = 5;
    private static final int MIDDLE_LINE_PADDING = 5;
    private static final long ANIMATION_DELAY = 10L;
    private static float density;
    private Paint paint;
    private Bitmap resultBitmap;
    private Bitmap lineBitmap;
    private Rect lineRect;
    private int slideTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dr_scan_line);
        lineRect = new Rect(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
    }


    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (frame == null) {
            return;
        }
        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
        }
        if (resultBitmap != null) {
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            slideTop += SPEEN_DISTANCE;
            if (slideTop >= frame.bottom) {
                slideTop = frame.top;
            }
            // Takes the bottom slideTop rows of the line image and stretches them into the band
            // from the frame top down to slideTop, inset 5 pixels on each side. With a 100-pixel
            // image and slideTop 30, rows 70 to 100 fill the top 30 rows.
            Rect lineRect = new Rect(this.lineRect.left, this.lineRect.bottom - slideTop, this.lineRect.right, this.lineRect.bottom);
            Rect targetRect = new Rect(frame.left + MIDDLE_LINE_PADDING, frame.top, frame.right - MIDDLE_LINE_PADDING, slideTop);
            canvas.drawBitmap(lineBitmap, lineRect, targetRect, null);
            // Only this branch schedules another frame, so a shown result stays still.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }


    public void addPossibleResultPoint(ResultPoint point) {
    }

}
