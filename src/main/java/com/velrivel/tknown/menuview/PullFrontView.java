/*
 * A vertical panel that the user drags upward like a door, with an arrow strip appended as its
 * last child. Dragging scrolls the content by the finger's upward distance. On release, a Scroller
 * animates it either back to 0 or up to ScrollHeight, and computeScroll advances that animation
 * frame by frame while reporting progress to a ScrollListeren. A long drag, rollUp, or a tap on
 * the strip while open moves it to the top and clears cansSroll so drags stop; expandDown or a
 * second tap restores it. ScrollHeight comes from onMeasure, so drags and animations need a
 * completed measure pass.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velrivel.tknown.R;

public class PullFrontView extends LinearLayout {
	private Scroller mScroller;
	private int mLastDownY = 0, mCurryY;
	private int mDelY;
    private ImageView arrow;
    private Animation animation;
    private int ScrollHeight;
    private ScrollListeren scrollListeren;
    /**
     * True while the panel accepts drags; false once it has been moved to the top.
     */
    private boolean cansSroll;
    private Context context;
    private View BottomArrow;
    private int BottomArrowHeight;
	public boolean isCansSroll() {
		return cansSroll;
	}
	public PullFrontView(Context context) {
		super(context);
		init(context);
	}
	public PullFrontView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init (Context context) {
		this.context=context;
		Interpolator polator = new AccelerateDecelerateInterpolator();
		mScroller = new Scroller(context,polator);
		this.setOrientation(LinearLayout.VERTICAL);
		cansSroll=true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The full scroll distance leaves the arrow strip on screen: a 1920px panel with a 120px
		// strip gives ScrollHeight 1800.
		BottomArrowHeight = BottomArrow.getMeasuredHeight();
		ScrollHeight =getMeasuredHeight()-BottomArrowHeight;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A default strip is built only if none was supplied. setBottomArrow removes it before
		// adding it again, so re-attaching never adds a duplicate and the strip stays the last
		// child.
		if(BottomArrow==null) BottomArrow= getDefaultBottomView(context);
		setBottomArrow(BottomArrow);
		startAnimation();

	}

	public int getBottomArrowHeight() {
		return BottomArrowHeight;
	}

	public void setBottomArrow(View bottomArrow) {
		if(BottomArrow!=null) this.removeView(BottomArrow);
		BottomArrow = bottomArrow;
		addView(BottomArrow,this.getChildCount());
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!cansSroll) return super.onTouchEvent(event);
		final int action = event.getAction();  
		  
		switch (action) {    
		    case MotionEvent.ACTION_DOWN: {    
		        mLastDownY = (int) event.getY();    
		        // Returning true on DOWN makes this view receive the following MOVE and UP events.
		        return true;    
		    }    
		    case MotionEvent.ACTION_MOVE: {    
		    	mCurryY = (int)event.getY();
		    	mDelY = mCurryY - mLastDownY;
		    	// Only upward finger movement (a negative delta) scrolls. The scroll follows the
		    	// finger, and progress is reported as a fraction of ScrollHeight.
		    	if(mDelY<0){
		    		scrollTo(0, -mDelY);
		    		if(scrollListeren!=null) scrollListeren.onSrolling((float)this.getScrollY()/(float) ScrollHeight);
		    	}
		        break;  
		    }    
		    case MotionEvent.ACTION_UP: {    
		    	mCurryY = (int)event.getY();
		    	mDelY = mCurryY - mLastDownY;
		    	if(mDelY>=0){
		    		if(this.getScrollY()!=0) startBounceAnim(this.getScrollY(), -this.getScrollY(),1000);
		    	}
		    	else{
		    		// Example: with ScrollHeight 900, an upward drag of 400 passes the 300
		    		// threshold, so the panel animates the remaining 500px in 450ms and locks. A
		    		// drag of 200 bounces back over 1000ms instead.
		    		if(Math.abs(mDelY)>ScrollHeight/3) {
		    			startBounceAnim(this.getScrollY(), ScrollHeight-this.getScrollY(), 450);
		    			cansSroll=false;
		    			if(scrollListeren!=null) scrollListeren.onScrollEnd(BottomArrow);
		    		}
		    		else {
		    			startBounceAnim(this.getScrollY(), -this.getScrollY(),1000);
		    		}
		    		
		    	}    
		        break;    
		    }    
		}    
		  return super.onTouchEvent(event);  
	}
	
    /**
     * Called during drawing. Each call moves to the Scroller's current position, reports progress,
     * updates the arrow icon, and invalidates to request the next frame until the Scroller
     * finishes.
     */
    public void computeScroll() {    
        // 第一步判断滚动是否完成  
        if (mScroller!=null && mScroller.computeScrollOffset()) {  
            // 如果还没完成则得到当前的 scrollX 和scrollY的值  
            int scrollX = mScroller.getCurrX();    
            int scrollY = mScroller.getCurrY();    
            // 第二步使View滚动到目标位置  
            scrollTo(scrollX, scrollY);  
            if(scrollListeren!=null) scrollListeren.onSrolling((float)this.getScrollY()/(float) ScrollHeight);
            setArrow();
            // 第三步刷新当前的View  
            invalidate();
        }  
    }
    
    /**
     * dy is relative to startY, so -startY returns to 0 and ScrollHeight-startY reaches the top.
     */
    public void startBounceAnim(int startY, int dy, int duration) {  
        mScroller.startScroll(0, startY, 0, dy, duration);  
        invalidate();  
    }

	public void setOnScrollListeren(ScrollListeren scrollListeren) {
		this.scrollListeren = scrollListeren;
	}

	public void setInterpolator(Interpolator polator){
		// The new Scroller starts idle, so a scroll already running on the old one stops
		// advancing.
		mScroller= new Scroller(context,polator);
	}
	public void expandDown(int duration){
		int scrollY = this.getScrollY();
		startBounceAnim(scrollY, -scrollY, duration);
		cansSroll=true;
		if(scrollListeren!=null) scrollListeren.onScrollEnd(BottomArrow);
	}
	public void rollUp(int duration){
		// Always starts from 0, whatever the current scroll position.
		startBounceAnim(0, ScrollHeight,duration);
		cansSroll=false;
		if(scrollListeren!=null) scrollListeren.onScrollEnd(BottomArrow);
	}
	private View getDefaultBottomView(Context context){
		animation = AnimationUtils.loadAnimation(context, R.anim.ani_tran_down_up);
		Drawable dr=context.getResources().getDrawable(R.mipmap.dr_doublenext);
		int bcolor=context.getResources().getColor(R.color.c_search_background);
		 arrow = new ImageView(context);
		arrow.setImageDrawable(dr);
		arrow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout ly= new LinearLayout(context);
		ly.setLayoutParams(lp);
		ly.setGravity(Gravity.CENTER);
		ly.setBackgroundColor(bcolor);
		ly.setPadding(5, 5, 5, 5);
		ly.addView(arrow);
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap toggles the panel: it rolls up when drags are allowed and expands
				// otherwise.
				if(cansSroll) rollUp(1000);
				else expandDown(1000);
			}
		});
		return ly;
	}
    public void startAnimation(){
    	// The animation is loaded only with the default strip, so a custom strip gets no
    	// animation.
    	if(animation!=null) arrow.startAnimation(animation);
    }
	public void stopAnimation(){
		if(animation!=null) arrow.clearAnimation();
	}
	/**
	 * The icon changes only at the two ends of travel: at the top the animation stops and the down
	 * icon shows; at 0 the animation restarts with the next icon.
	 */
	private void setArrow() {
		if(arrow !=null){
			if(getScrollY()==ScrollHeight){
				stopAnimation();
				arrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.dr_doubledown));
			}
			else if(getScrollY()==0){
				startAnimation();
				arrow.setImageDrawable(context.getResources().getDrawable(R.mipmap.dr_doublenext));
			}
		}
	}
	public interface ScrollListeren{
		void onScrollEnd(View v);
		void onSrolling(float per);
	}
}
