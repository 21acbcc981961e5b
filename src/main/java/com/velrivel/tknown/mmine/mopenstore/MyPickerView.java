package com.velrivel.tknown.mmine.mopenstore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items of a list stacked vertically, the selected one in the middle in the
 * largest and darkest text, the others smaller and fainter further out. Dragging turns the wheel
 * (it wraps around at the ends); on release it settles on the nearest item.
 */
public class MyPickerView extends View {

    /** Space between two rows, in multiples of the largest text size. */
    private static final float ROW_SPACING = 2.8f;
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private int selected;
    private float maxTextSize;
    private float minTextSize;
    /** Text size of the outer rows set by setTextScale (px), 0 for sizes from the view height. */
    private float fixedMinTextSize;
    private float fixedScale;
    private float moveLen;
    private float lastY;
    private ValueAnimator settle;

    public MyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        moveLen = 0;
        invalidate();
    }

    /** Selects the item equal to the text; an unknown text leaves the selection as it is. */
    public void setSelectItem(String item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            selected = index;
            moveLen = 0;
            invalidate();
        }
    }

    /** Same as setSelectItem. */
    public void setSelected(String item) {
        setSelectItem(item);
    }

    /** The selected item, or "" while there is no data. */
    public String getSelect() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    /**
     * @param minTextSizeSp text size of the outer rows, in sp
     * @param scale         how many times larger the selected row's text is
     */
    public void setTextScale(float minTextSizeSp, float scale) {
        fixedMinTextSize = minTextSizeSp * getResources().getDisplayMetrics().scaledDensity;
        fixedScale = scale;
        updateTextSizes();
        invalidate();
    }

    private void updateTextSizes() {
        if (fixedMinTextSize > 0) {
            minTextSize = fixedMinTextSize;
            maxTextSize = fixedMinTextSize * fixedScale;
        } else {
            maxTextSize = getHeight() / 4f;
            minTextSize = maxTextSize / 2f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTextSizes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || maxTextSize <= 0) {
            return;
        }
        float spacing = ROW_SPACING * minTextSize;
        int rows = (int) (getHeight() / 2f / spacing) + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = ((selected + i) % data.size() + data.size()) % data.size();
            drawRow(canvas, data.get(index), i * spacing + moveLen);
        }
    }

    /** Draws one row at offset from the middle; size and alpha fall off along a parabola. */
    private void drawRow(Canvas canvas, String text, float offset) {
        float reach = getHeight() / 2f;
        float f = 1 - (offset / reach) * (offset / reach);
        float scale = f < 0 ? 0 : f;
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        paint.setAlpha((int) (MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * scale));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getHeight() / 2f + offset - (fm.top + fm.bottom) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        float spacing = ROW_SPACING * minTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the previous item to the middle, up the next one.
                while (moveLen > spacing / 2) {
                    moveLen -= spacing;
                    selected = (selected - 1 + data.size()) % data.size();
                }
                while (moveLen < -spacing / 2) {
                    moveLen += spacing;
                    selected = (selected + 1) % data.size();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle = ValueAnimator.ofFloat(moveLen, 0);
                settle.setDuration(150);
                settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        moveLen = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                settle.start();
                break;
        }
        return true;
    }
}
