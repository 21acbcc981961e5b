/*
 * Draws a touch ripple over a Button and holds back a quick tap's click until the ripple animation
 * ends. On ACTION_DOWN it stores the touch point and start time, sets maxRadio and starts a 20 ms
 * redraw loop. Each onDraw paints a background rectangle and a clipped circle, then grows
 * currentRadio by DIFFUSE_GAP until it reaches maxRadio. A release before the long-press timeout
 * swaps in a smaller target, a step of 30 and noTapTimeout, so the frame that reaches the target
 * resets the state and calls performClick. CANCEL, a move outside the bounds or a slow release
 * reset the state through clearData.
 */
package com.velrivel.tnresource.view.CommView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.velrivel.tnresource.R;

public class WaveButton extends Button{

    private final int INVALIDATE_DURATION=20;

    private boolean isPushButton;

    private Paint colorPaint;

    private Paint backgroundPaint;

    private long downTime;

    private int eventX,eventY;

    private int currentRadio;

    private int maxRadio;

    /**
     * 扩散半径间隙
     */
    private int DIFFUSE_GAP=9;

    /**
     * 长按时间
     */
    private int TAP_TIMEOUT;

    /**
     * 没有处理超时
     */
    private boolean noTapTimeout;

    private int viewWidth,viewHeight;

    private int pointX,pointY;

    /**
     * Holds a color resource id until initView replaces it with the resolved color value; calling
     * initView again would treat that color as an id.
     */
    private int backgroundColor=R.color.wava_backgroundColor;

    private int waveColor=R.color.wave_waveColor;


    public WaveButton(Context context) {
        super(context);
        downTime = 0;
        initView(context,null);
    }


    public WaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        downTime = 0;
        initView(context, attrs);
    }


    public WaveButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        downTime = 0;
        initView(context,attrs);
    }


    private void initView(Context context,AttributeSet attrs)
    {
        backgroundColor = getResources().getColor(backgroundColor);
        waveColor = getResources().getColor(waveColor);
        if (attrs!=null)
        {
            TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.wavebackground);
            backgroundColor = ta.getColor(R.styleable.wavebackground_backgroundcolor, backgroundColor);
            waveColor = ta.getColor(R.styleable.wavebackground_wavecolor, waveColor);
            ta.recycle();
        }
        // The system long-press timeout is the boundary between a tap and a hold.
        TAP_TIMEOUT=ViewConfiguration.getLongPressTimeout();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
        colorPaint.setColor(waveColor);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w;
        viewHeight=h;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // CANCEL only clears the ripple, so a cancelled gesture never ends in performClick.
            case MotionEvent.ACTION_CANCEL:
                clearData();
                break;
            case MotionEvent.ACTION_UP:
                // A release sooner than TAP_TIMEOUT is a tap. Returning true keeps
                // super.onTouchEvent from seeing this UP; the click comes from onDraw once the
                // faster ripple reaches its target.
                if((SystemClock.elapsedRealtime()-downTime)<TAP_TIMEOUT)
                {
                    countMinRadio();
                    DIFFUSE_GAP=30;
                    noTapTimeout=true;
                    postInvalidate();
                    return true;
                }
                clearData();
                break;
            case MotionEvent.ACTION_MOVE:
                // After this reset downTime is 0, so a later UP measures the elapsed time from 0,
                // fails the tap test and only clears again.
                if(event.getX()>getMeasuredWidth()||event.getX()<0||event.getY()>getMeasuredHeight()||event.getY()<0)
                clearData();
                break;
            case MotionEvent.ACTION_DOWN:
                // downTime is taken only on the first DOWN after a reset, because clearData zeroes
                // it.
                if(downTime==0)
                {
                    downTime= SystemClock.elapsedRealtime();
                }
                eventX= (int) event.getX();
                eventY=(int) event.getY();
                countMaxRadio();
                isPushButton=true;
                postInvalidateDelayed(INVALIDATE_DURATION);
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 最大的扩散半径
     */
    private void countMaxRadio()
    {
        // Only the longer side counts. On a 300x100 view touched at x=50, 50 < 150 gives 300 - 50
        // + 75 = 325, the distance to the far edge plus a quarter of the width.
        if (viewWidth>viewHeight) {
            if (eventX<viewWidth/2) {
                maxRadio = viewWidth - eventX + viewWidth/4;
            }else{
                maxRadio = eventX + viewWidth/4;
            }
        }else{
            if (eventY<viewHeight/2) {
                maxRadio = viewHeight - eventY + viewHeight/4;
            }else{
                maxRadio = eventY + viewHeight/4;
            }
        }
    }


    private void countMinRadio()
    {
        if (viewWidth>viewHeight)
        {
            // On a 400x100 view this gives 200 - 100 = 100; if currentRadio has already passed
            // 100, the next frame ends the ripple and clicks.
            maxRadio=viewWidth/2-viewHeight;
        }else
        {
            maxRadio=viewHeight/2-viewWidth;
        }
    }


    /**
     * 重置数据
     */
    private void clearData(){
        // The posted redraw finds isPushButton false, so onDraw draws only the plain Button and
        // stops the loop.
        downTime=0;
        DIFFUSE_GAP=9;
        isPushButton=false;
        noTapTimeout=false;
        currentRadio=0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPushButton)
        {
            canvas.drawRect(pointX,pointY,pointX +viewWidth,pointY +viewHeight,backgroundPaint);
            canvas.save();
            // The clip keeps the growing circle inside the view's rectangle even when its radius
            // goes past the edges.
            canvas.clipRect(pointX,pointY,pointX +viewWidth,pointY +viewHeight);
            canvas.drawCircle(eventX,eventY,currentRadio,colorPaint);
            canvas.restore();
            // Each frame draws the current radius and then adds the step: with maxRadio 325 and a
            // step of 9 it takes 37 steps, about 0.74 s at 20 ms per frame.
            if (currentRadio<maxRadio){
                postInvalidateDelayed(INVALIDATE_DURATION,pointX,pointY,pointX +viewWidth,pointY +viewHeight);
                currentRadio+=DIFFUSE_GAP;
            }
            else if (noTapTimeout)
            {
                clearData();
                // A disabled button still resets its ripple but gets no click.
                if (isEnabled())
                {
                    performClick();
                }
            }
        }
    }
}
