/*
 * Lays out a horizontal row in which the first child fills the width and the later children sit
 * side by side beyond the right edge, and reveals them by scrolling the group's content. onMeasure
 * and onLayout place the children. onInterceptTouchEvent and onTouchEvent share the down position,
 * the last x and the mDragging flag to decide when a move is a horizontal drag. The drag scrolls
 * within 0..getMenuWidth(), and the release goes to smoothScrollTo, which animates scrollX through
 * the shared mSettle animator. Children must carry MarginLayoutParams, which the layout-param
 * overrides supply.
 */
package com.velrivel.tnresource.view.Slideview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row container that can be swiped left to reveal buttons. The first child fills the row width;
 * the other children (the buttons) are laid out to its right, outside the row. A horizontal drag
 * scrolls the row; on release it settles fully open or closed, whichever is nearer. Taps and long
 * presses on the row still reach its own listeners.
 */
public class SlideView extends ViewGroup {
    /**
     * Running settle animation. A new down or a new smoothScrollTo cancels it, so two animators
     * never drive scrollX at once.
     */
    private ValueAnimator mSettle;
    private final int mTouchSlop;
    /**
     * The down position is used for the slop test; mLastX is the x of the previous event, used for
     * incremental scrolling.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the row (scrolls back to the original position).
     */
    public void ScrollToOri() {
        // Animates back to scrollX 0, the closed position, from wherever the row is.
        smoothScrollTo(0);
    }

    /**
     * Sums the measured widths plus horizontal margins of every visible child after the first.
     * This is the largest allowed scrollX, and a result of 0 means there is nothing to reveal,
     * which disables dragging.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the size from the parent's spec, whatever the spec's mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // Buttons as tall as the row are measured below, once the row's height is known.
            if (i > 0 && lp.height == LayoutParams.MATCH_PARENT) {
                continue;
            }
            int childWidthSpec;
            if (i == 0) {
                // The first child gets exactly the row width minus its own margins, clamped at 0.
                childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
            } else if (lp.width >= 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                // Wrap-content buttons are measured without a width limit, so they take their
                // natural width.
                childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            // Row height is the tallest child including vertical margins. The MATCH_PARENT buttons
            // skipped above do not count towards it.
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Second pass: MATCH_PARENT buttons now get exactly the measured row height minus padding
        // and their own vertical margins.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.height == LayoutParams.MATCH_PARENT) {
                child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are packed left to right from x 0, and horizontal padding is not applied. The
        // first child's right edge lands at the row width, so every later child starts off screen.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = getPaddingTop() + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left = cl + child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Intercept also records the down, so a drag that starts over a clickable child is
                // still detected. Returning true once mDragging is set takes the rest of the
                // gesture away from that child.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                if (mSettle != null) {
                    mSettle.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    startDrag(ev);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Passing the down to View lets the row's own click and long-press handling start;
                // returning true keeps the later events coming here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (!isHorizontalDrag(ev)) {
                        return super.onTouchEvent(ev);
                    }
                    startDrag(ev);
                    // A drag is not a tap or a long press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // A finger moving left lowers x and raises scrollX. For example, last x 200 and
                // now 180 turns scrollX 10 into 30, which is then clamped to 0..menu width.
                int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // The release settles on the nearer end. With a 160 px menu, scrollX 81 opens
                    // fully and 80 closes.
                    smoothScrollTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A drag needs something to reveal, movement beyond the touch slop, and more horizontal
        // than vertical travel. Vertical swipes therefore fall through to the parent.
        return getMenuWidth() > 0 && dx > mTouchSlop && dx > dy;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        // Resetting mLastX here keeps the slop distance from being applied as a sudden jump in
        // scroll.
        mLastX = ev.getX();
        // Keeps a surrounding list from scrolling vertically during the swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void smoothScrollTo(int destX) {
        if (mSettle != null) {
            mSettle.cancel();
        }
        // When the row is already at the target, no zero-length animation is started.
        if (getScrollX() == destX) {
            return;
        }
        mSettle = ValueAnimator.ofInt(getScrollX(), destX);
        // Duration is 2 ms per pixel, capped at 300 ms; for example, 60 px takes 120 ms and 200 px
        // takes 300 ms.
        mSettle.setDuration(Math.min(300, Math.abs(destX - getScrollX()) * 2));
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mSettle.start();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML params and default params are both MarginLayoutParams, which the casts in measuring,
        // layout and getMenuWidth rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
