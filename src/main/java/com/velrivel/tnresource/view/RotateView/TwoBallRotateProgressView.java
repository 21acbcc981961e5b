/*
 * Draws an indeterminate progress indicator: two filled circles of different colours on opposite
 * sides of one orbit around the view centre. A repeating linear ValueAnimator writes a 0 to 1
 * fraction into mFraction once per second and invalidates the view. onDraw turns that fraction
 * into an angle, two positions and two radii. updateAnimation creates the animator only while the
 * view is both attached and shown, and cancels and drops it otherwise. Attach, detach and
 * visibility changes are therefore the calls that start and stop the motion.
 */
package com.velrivel.tnresource.view.RotateView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate progress: two balls of different colours circle the centre, growing and
 * shrinking in turn. It animates only while attached and visible.
 */
public class TwoBallRotateProgressView extends View {
    /**
     * Length of one full revolution in milliseconds; the animator repeats it without end.
     */
    private static final long DURATION = 1000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mOneColor = Color.parseColor("#FFB400");
    private int mTwoColor = Color.parseColor("#3CA0F0");
    /**
     * Current point in the revolution, 0 to 1; the update listener writes it and onDraw reads it.
     */
    private float mFraction;
    private ValueAnimator mAnimator;

    public TwoBallRotateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 40 dp square; resolveSize lets an exact or at-most spec from the
        // parent override it.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 6f;
        // The orbit leaves room for a full-size ball at the edge. In a 120 px square, maxRadius is
        // 20 and orbit is 40, so a ball centre reaches 40 px out and its edge reaches 60 px, half
        // the width.
        float orbit = Math.min(getWidth(), getHeight()) / 2f - maxRadius;
        double angle = 2 * Math.PI * mFraction;
        // One ball is at its largest when the other is at its smallest.
        float scale = (float) (0.75 + 0.25 * Math.cos(angle));
        float dx = (float) (orbit * Math.cos(angle));
        float dy = (float) (orbit * Math.sin(angle));
        mPaint.setColor(mOneColor);
        canvas.drawCircle(cx + dx, cy + dy, maxRadius * scale, mPaint);
        mPaint.setColor(mTwoColor);
        // The second ball mirrors the offset through the centre and takes radius 1.5 - scale.
        // Because scale runs from 0.5 to 1.0, at fraction 0 the first ball is 1.0 × maxRadius and
        // this one 0.5 ×.
        canvas.drawCircle(cx - dx, cy - dy, maxRadius * (1.5f - scale), mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks ancestors' visibility, so a hidden parent stops the animation as
        // well. The null check keeps repeated calls from starting a second animator.
        if (isAttachedToWindow() && isShown()) {
            if (mAnimator == null) {
                mAnimator = ValueAnimator.ofFloat(0f, 1f);
                mAnimator.setDuration(DURATION);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mFraction = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                mAnimator.start();
            }
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field lets the next updateAnimation build a fresh animator instead of
            // reusing a cancelled one.
            mAnimator = null;
        }
    }
}
