/*
 * Adds a touch ripple to a RelativeLayout and turns a quick tap into a performClick once the
 * ripple finishes. The layout intercepts every touch, so its own onTouchEvent handles all gestures
 * and child views receive none. DOWN stores the point and time, sets maxRadio and starts a 20 ms
 * redraw loop. In that loop onDraw paints a background rectangle and a clipped circle that grows
 * by DIFFUSE_GAP. An UP before the long-press timeout swaps in a smaller target, a step of 30 and
 * noTapTimeout, so the frame that reaches the target resets and clicks. CANCEL, an out-of-bounds
 * MOVE or a slow UP reset through clearData.
 */
package com.velrivel.tnresource.view.CommView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.velrivel.tnresource.R;

@SuppressLint("NewApi")
public class WaveLayout extends RelativeLayout{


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

    private int backgroundColor=R.color.wava_backgroundColor;

    private int waveColor=R.color.wave_waveColor;


    public WaveLayout(Context context) {
        super(context);
        downTime = 0;
        initView(context,null);
    }


    public WaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        downTime = 0;
        initView(context, attrs);
    }


    public WaveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        downTime = 0;
        initView(context,attrs);
    }


    private void initView(Context context,AttributeSet attrs)
    {
        // A ViewGroup skips onDraw by default, so without this line the ripple would never be
        // painted.
        setWillNotDraw(false);
        // backgroundColor and waveColor arrive as resource ids and are overwritten here with color
        // values; styled attributes then override them when present.
        backgroundColor = getResources().getColor(backgroundColor);
        waveColor = getResources().getColor(waveColor);
        if (attrs!=null)
        {
            TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.wavebackground);
            backgroundColor = ta.getColor(R.styleable.wavebackground_backgroundcolor, backgroundColor);
            waveColor = ta.getColor(R.styleable.wavebackground_wavecolor, waveColor);
            ta.recycle();
        }
        // The long-press timeout separates a tap from a hold in the UP test.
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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, DOWN included, routes whole gestures to this layout, so
        // child views never get touches or clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A quick UP returns true without reaching super, and the click is deferred to
                // onDraw; the step rises from 9 to 30 so the ripple finishes faster.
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
                // Leaving the bounds zeroes downTime, so a later UP in the same gesture counts as
                // slow and only resets.
                if(event.getX()>getMeasuredWidth()||event.getX()<0||event.getY()>getMeasuredHeight()||event.getY()<0)
                    clearData();
                break;
            case MotionEvent.ACTION_DOWN:
                // Only the first DOWN after a reset sets the start time; clearData puts it back to
                // 0.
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
            case MotionEvent.ACTION_CANCEL:
                clearData();
                break;
        }
        // If super returns false for DOWN, as View.onTouchEvent does for a view that is not
        // clickable, no later MOVE or UP of that gesture reach this method.
        return super.onTouchEvent(event);
    }


    /**
     * 最大的扩散半径
     */
    private void countMaxRadio()
    {
        // The radius follows the longer side: a 100x400 view touched at y=300 has 300 >= 200, so
        // maxRadio = 300 + 100 = 400.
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
            // On a 400x100 view this is 200 - 100 = 100; once currentRadio reaches it, the next
            // frame resets and clicks.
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
        // Resets every gesture field together; the posted redraw then sees isPushButton false and
        // draws no ripple.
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
            // Clipping to the view's rectangle keeps the circle from spreading outside the layout
            // as its radius grows.
            canvas.clipRect(pointX,pointY,pointX +viewWidth,pointY +viewHeight);
            canvas.drawCircle(eventX,eventY,currentRadio,colorPaint);
            canvas.restore();
            // The radius drawn is the value before the step, so the last frame can overshoot
            // maxRadio by up to one step, for example 333 against a target of 325 with a step of
            // 9.
            if (currentRadio<maxRadio){
                postInvalidateDelayed(INVALIDATE_DURATION,pointX,pointY,pointX +viewWidth,pointY +viewHeight);
                currentRadio+=DIFFUSE_GAP;
            }
            else if (noTapTimeout)
            {
                clearData();
                // When the layout is disabled the ripple still clears but no click is performed.
                if (isEnabled())
                {
                    performClick();
                }
            }
        }
    }

}
