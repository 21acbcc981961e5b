/*
 * Base activity that places each screen's layout inside a shared frame with a title slot and a
 * content container. It also reports resume and pause to Umeng analytics. The title may be set
 * before or after setContentView: set before, setContentView installs it; set after, it replaces
 * the current title at once.
 */
package com.velrivel.tknown.p_object;

import android.view.View;
import android.widget.FrameLayout;

import com.velrivel.tknown.R;
import com.velrivel.tknown.interfaces.CustomTitle;
import com.velrivel.tnframework.BaseActivity.SRBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class TYBaseActivity extends SRBaseActivity {
	private FrameLayout g_basetitle;
	private FrameLayout g_basecontainer;
	private View myView;
	private static final int MYLAYOUT=R.layout.a_baseactivity;

	private CustomTitle title;

	/**
	 * Before setContentView the frame views are still null, so the title is only stored for later.
	 */
	public void setMyTitle(CustomTitle title){
		this.title=title;
		if(g_basetitle!=null){
			if(g_basetitle.getVisibility()!=View.VISIBLE)
				g_basetitle.setVisibility(View.VISIBLE);
			g_basetitle.removeAllViews();
			g_basetitle.addView(this.title.getView());
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		View v=getLayoutInflater().inflate(layoutResID, null,false);
		setContentView(v);
	}
	public View getContentView(){
		return myView;
	}
	@Override
	public void setContentView(View view) {
		// The frame is inflated once and then reused, so each later call only swaps the
		// container's child.
		if(myView==null)
			myView=getLayoutInflater().inflate(MYLAYOUT, null);
		if(g_basetitle==null)
			g_basetitle=(FrameLayout) myView.findViewById(R.id.g_basetitle);
		if(g_basecontainer==null)
			g_basecontainer=(FrameLayout) myView.findViewById(R.id.g_basecontainer);
		
		// With no title set, the title slot is hidden instead of left empty.
		if(title==null)
			g_basetitle.setVisibility(View.GONE);
		else{
			g_basetitle.removeAllViews();
			g_basetitle.addView(title.getView());
		}
		
		g_basecontainer.removeAllViews();
		g_basecontainer.addView(view);
		super.setContentView(myView);
	}
	/**
	 * Only shows the slot again if a title view was added; does nothing before setContentView.
	 */
	public void requestNoTitle(boolean isNoTitle){
		if(g_basetitle!=null){
			if(isNoTitle)
				g_basetitle.setVisibility(View.GONE);
			else if(g_basetitle.getChildCount()>0)
				g_basetitle.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


}
