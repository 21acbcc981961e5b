/*
 * Draws the clip frame over ClipImageView's image: four translucent black rectangles around a
 * centred square, plus a one-dp stroke on the square's edge. The owner sets the horizontal
 * padding, which fixes the square's size and must match the padding given to ZoomImageView. The
 * owner may also change the border colour. Neither setter calls invalidate, so a value set after
 * the first draw appears only when the view next redraws.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalClipImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Overlay of ClipImageView: darkens everything outside the clip square and draws the square's
 * border. The square is as wide as the view minus the horizontal padding on both sides, and is
 * centred vertically (ZoomImageView uses the same square).
 */
public class ClipImageBorderView extends View {
    private int mHorizontalPadding;
    private int mBorderColor = Color.parseColor("#FFFFFF");
    private final int mBorderWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One dp is converted to pixels once here, so the stroke width stays fixed for the life of
        // the view.
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 1080x1920 view with padding 40 gives a 1000 px square from top 460 to bottom
        // 1460, with its right edge at 1040.
        int width = getWidth() - 2 * mHorizontalPadding;
        int top = (getHeight() - width) / 2;
        int bottom = top + width;
        int right = getWidth() - mHorizontalPadding;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The four fills cover the areas above, below, left of and right of the square without
        // overlapping, so the shade is equally dark everywhere.
        canvas.drawRect(0, 0, getWidth(), top, mPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
        canvas.drawRect(right, top, getWidth(), bottom, mPaint);
        // The same Paint is reused for the fill and the stroke, so style, width and colour must be
        // set again on every draw.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(mBorderColor);
        canvas.drawRect(mHorizontalPadding, top, right, bottom, mPaint);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    public void setmBorderColor(int color) {
        this.mBorderColor = color;
    }
}
