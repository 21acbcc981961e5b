package com.velrivel.tknown.menuview.mrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws and animates a loading indicator inside a target view. A subclass draws one frame in
 * draw() and builds its animations (on the target or its own values) in createAnimation().
 */
public abstract class BaseIndicatorController {

    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    /** Starts the animations, building them on the first call. */
    public void start() {
        if (animators == null) {
            animators = createAnimation();
        }
        for (Animator animator : animators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void end() {
        if (animators != null) {
            for (Animator animator : animators) {
                animator.end();
            }
        }
    }
}
