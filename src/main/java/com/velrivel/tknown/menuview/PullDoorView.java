/*
 * A FrameLayout that stacks a back view (child 0) under a PullFrontView (child 1). On every
 * measure pass it pads the back view's top by the front view's arrow height.
 */
package com.velrivel.tknown.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class PullDoorView extends FrameLayout {
	private PullFrontView fv;
	private View backView;
	private Scroller mScroller;
	private int mLastDownY = 0, mCurryY;
	private int mDelY;
	private boolean mCloseFlag = false;
	private int ScrollHeight;
	private Context mContext;

	public PullDoorView(Context context) {
		super(context);
		mContext = context;
		setupView();
	}

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Stores the screen height in pixels. Only the single-argument constructor calls this.
	 */
	private void setupView() {
		WindowManager wm = (WindowManager)
				this.mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		ScrollHeight = dm.heightPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first so the front child has measured its arrow strip before that
		// height is read.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		fv = (PullFrontView) getChildAt(1);
		backView = getChildAt(0);
		backView.setPadding(0, fv.getBottomArrowHeight(), 0, 0);
	}

}
