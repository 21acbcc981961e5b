package com.velrivel.tnresource.view.Picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings (see PickerValuation for the usual lists). The selected item is drawn
 * large in the middle and the neighbours smaller and fainter; dragging scrolls the wheel, which
 * wraps around, and on release it settles on the nearest item.
 */
public class PickerView extends View {
    /**
     * Distance between two item centres, as a multiple of the smallest text size.
     */
    private static final float MARGIN_ALPHA = 2.8f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private float mMaxTextSize = 40;
    private float mMinTextSize = 20;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mColorText = Color.parseColor("#333333");
    private float mLastDownY;
    /**
     * Offset of the wheel from the rest position, in pixels.
     */
    private float mMoveLen = 0;
    private ValueAnimator mSettle;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorText);
    }

    /**
     * The list is copied. The middle item becomes the selected one.
     */
    public void setData(List<String> datas) {
        mDataList = new ArrayList<String>(datas);
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    /**
     * Selects the first item equal to the text; unknown text leaves the selection unchanged.
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            invalidate();
        }
    }

    /**
     * The selected text, or null while there is no data.
     */
    public String getSelect() {
        return mDataList.isEmpty() ? null : mDataList.get(mCurrentSelected);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text sizes follow the view height so that about five items are visible.
        mMaxTextSize = h / 6f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) {
            return;
        }
        drawText(canvas, mDataList.get(mCurrentSelected), mMoveLen);
        float step = MARGIN_ALPHA * mMinTextSize;
        int visible = Math.min(size / 2, (int) (getHeight() / 2 / step) + 1);
        for (int i = 1; i <= visible; i++) {
            drawText(canvas, mDataList.get((mCurrentSelected - i + size) % size), mMoveLen - i * step);
            drawText(canvas, mDataList.get((mCurrentSelected + i) % size), mMoveLen + i * step);
        }
    }

    private void drawText(Canvas canvas, String text, float offset) {
        float scale = parabola(getHeight() / 4f, offset);
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        float baseline = getHeight() / 2f + offset - (fmi.bottom / 2f + fmi.top / 2f);
        canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
    }

    /**
     * 1 at the centre, falling to 0 at distance zero from it.
     */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                float step = MARGIN_ALPHA * mMinTextSize;
                // Each full step moved shifts the selection by one item.
                while (mMoveLen > step / 2) {
                    mCurrentSelected = (mCurrentSelected - 1 + mDataList.size()) % mDataList.size();
                    mMoveLen -= step;
                }
                while (mMoveLen < -step / 2) {
                    mCurrentSelected = (mCurrentSelected + 1) % mDataList.size();
                    mMoveLen += step;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void settle() {
        mSettle = ValueAnimator.ofFloat(mMoveLen, 0f);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoveLen = 0;
            }
        });
        mSettle.start();
    }
}
