/*
 * Draws the spinner through a SemiCircleSpinIndicator controller bound to this view, using a grey
 * anti-aliased stroke paint. It starts or ends the controller as the view attaches, detaches and
 * changes visibility, so the spinner does not animate while it is not shown.
 */
package com.velrivel.tknown.menuview.mrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.velrivel.tknown.menuview.mrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.velrivel.tknown.menuview.mrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * The spinning half circle shown by the refresh header and the load-more footer. It animates
 * only while it is shown.
 */
class LoadingIndicatorView extends View {

    private final BaseIndicatorController controller = new SemiCircleSpinIndicator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    LoadingIndicatorView(Context context) {
        super(context);
        paint.setColor(0xFFB5B5B5);
        paint.setStyle(Paint.Style.STROKE);
        // Three dp of stroke: at density 2 that is 6 px, so onDraw insets by 3 px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        controller.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the arc is not cut at the edges.
        int save = canvas.save();
        float inset = paint.getStrokeWidth() / 2;
        canvas.translate(inset, inset);
        // Shrinks the drawing to fit inside the inset: for a 40 px view with a 6 px stroke, the
        // factor is 34/40 = 0.85 after a 3 px shift.
        canvas.scale((getWidth() - 2 * inset) / getWidth(), (getHeight() - 2 * inset) / getHeight());
        controller.draw(canvas, paint);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An indicator attached while hidden stays still; setVisibility starts it later.
        if (getVisibility() == VISIBLE) {
            controller.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        controller.end();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && isAttachedToWindow()) {
            controller.start();
        } else {
            controller.end();
        }
    }
}
