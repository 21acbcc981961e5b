/*
 * Its visible height is simply its layout-params height, which XRecyclerViewWater drives. onMove
 * adds drag distance, releaseAction decides on release whether a refresh starts, and
 * smoothScrollTo animates the height toward full or zero. setState keeps the state field, the
 * status text and the indicator's visibility in step, so the spinner runs only while refreshing.
 */
package com.velrivel.tknown.menuview.mrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header of XRecyclerViewWater: the first row of the list, 0 px tall until pulled.
 * Pulled past its full height it refreshes on release; refreshComplate folds it away again.
 */
class RefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final int fullHeight;
    private final LoadingIndicatorView indicator;
    private final TextView status;
    private int state = STATE_NORMAL;

    RefreshHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 50 dp: at density 3 the header must be pulled past 150 px before a release refreshes.
        fullHeight = (int) (50 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        indicator = new LoadingIndicatorView(context);
        int size = (int) (20 * density);
        LayoutParams indicatorParams = new LayoutParams(size, size);
        indicatorParams.rightMargin = (int) (10 * density);
        addView(indicator, indicatorParams);
        status = new TextView(context);
        status.setTextColor(0xFF999999);
        addView(status, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Layout params must exist from the start because getVisibleHeight reads their height;
        // zero keeps the row invisible until pulled.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    int getState() {
        return state;
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Clamped at zero so an upward push cannot give a negative height.
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                status.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                status.setText("正在刷新...");
                break;
            case STATE_DONE:
                status.setText("刷新完成");
                break;
            default:
                status.setText("下拉刷新");
                break;
        }
        indicator.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onMove(float delta) {
        // A closed header opens only on a downward delta; once open, upward deltas shrink it.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing or done, dragging resizes the header but leaves the state alone.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > fullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Returns true when this release starts a refresh. */
    @Override
    public boolean releaseAction() {
        boolean startsRefresh = false;
        // A release during a refresh starts nothing and just snaps back to full height.
        if (getVisibleHeight() > fullHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startsRefresh = true;
        }
        // With a full height of 150: released at 200 px it becomes refreshing and settles at 150;
        // released at 100 it folds to 0.
        smoothScrollTo(state == STATE_REFRESHING ? fullHeight : 0);
        return startsRefresh;
    }

    @Override
    public void refreshComplate() {
        // Ignored unless refreshing, so a call with no refresh running does not flash the done
        // text.
        if (state != STATE_REFRESHING) {
            return;
        }
        setState(STATE_DONE);
        // The done text stays for 200 ms before the header folds and resets.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }

    private void smoothScrollTo(int height) {
        // A 300 ms animation from the current height; every frame sets the layout height through
        // setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
