/*
 * Shows a sized window with an error text taken from the launching intent and two choices: log in
 * again with the saved credentials, or log out to the navigation screen. InitViews inflates the
 * layout, binds the annotated views and resizes the window; InitListener then wires both buttons
 * and fills the text, so it needs the views bound first. Touches and the back key are consumed,
 * leaving the two buttons as the ways to act on it.
 */
package com.velrivel.tknown.mpush;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.ActivityManager;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoadOneTimeDialog extends TYBaseActivity implements View.OnClickListener
{
	/**
	 * Extra key for the message shown in t_info; if the caller omits it, the view is given a null
	 * text.
	 */
	public final static String EXCEPTIONINFO = "exceptionInfo";
	@InitView(id = R.id.login_ontime_exception)
	private TextView t_info;
	@InitView(id = R.id.login)
	private TextView t_login;
	@InitView(id = R.id.logout)
	private TextView t_logout;


	@Override
	protected void InitViews(Bundle savedInstanceState)
	{
		setContentView(R.layout.v_loadonetime);
		FindViewByID(this);
		setMatchWidth();
	}

	@Override
	protected void InitListener()
	{
		t_login.setOnClickListener(this);
		t_logout.setOnClickListener(this);
		t_info.setText(getIntent().getStringExtra(EXCEPTIONINFO));
	}


	private void setMatchWidth()
	{
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window takes 40% of the screen height and 80% of its width, truncated to int; on a
		// 1080x1920 screen that is 768 high and 864 wide.
		lp.height = (int) ((getResources().getDisplayMetrics().heightPixels) * 0.4);
		lp.width = ((int) ((getResources().getDisplayMetrics().widthPixels) * 0.8));
		// The changed params take effect only once they are written back to the window.
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.logout:
			{
				// Logout ends the analytics profile, clears the tracked activity stack, then opens
				// NavigationAc and asks it to show page 4.
				MobclickAgent.onProfileSignOff();
				ActivityManager.getinstance().exitStack();
				intent = new Intent(LoadOneTimeDialog.this, NavigationAc.class);
				intent.putExtra("willShowPagePosition", 4);
				startActivity(intent);
				break;
			}
			case R.id.login:
				// The saved password was removed before this dialog opened; without it the user logs
				// in again on MLogin, which prefills the kept user name.
				if (AndroidUtil.getPreference(this, "YOU&YM").getString("_?", null) == null)
				{
					startActivity(new Intent(this, MLogin.class));
					finish();
					break;
				}
				// Success closes the dialog and returns to the screen beneath; failure keeps it
				// open so the user can retry or log out.
				MLoginManager.getInstance().login(this, new BaseComBusiness("正在登陆..."), 1, null, null, new HttpController.OnRespone()
				{
					@Override
					public void Success(JSONObject responese)
					{
						finish();
					}

					@Override
					public void Failre(JSONObject error)
					{
					}
				});
				break;
		}
	}



	//拦截所有触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed so the dialog cannot be dismissed without a choice; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
