/*
 * Draws an open arc inside the view's full bounds and spins the target view without end, so the
 * arc looks like a turning crescent. createAnimation starts its single rotation animator before
 * returning it in a list.
 */
package com.velrivel.tknown.menuview.mrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 半圆转动
 */

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF=new RectF(0,0,getWidth(),getHeight());
        // The arc runs from -60 to +60 degrees, so a 120-degree sweep centred on the 3 o'clock
        // direction. useCenter is false, so no lines are drawn to the centre.
        canvas.drawArc(rectF,-60,120,false,paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators=new ArrayList<>();
        // The rotation goes 0 to 180 to 360 degrees in 600 ms and then repeats. The start() call
        // below means callers get an animator that is already running.
        ObjectAnimator rotateAnim=ObjectAnimator.ofFloat(getTarget(),"rotation",0f,180f,360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
