/*
 * Base FragmentActivity that registers itself with ActivityManager in onCreate and removes itself
 * in onDestroy, runs the InitViews and then the InitListener hook once during creation, and calls
 * the cSkin hook on every resume so subclasses can reapply skin resources.
 */
package com.velrivel.tnframework.BaseActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velrivel.tnframework.Annotations.ParseAnnotation;
import com.velrivel.tnframework.Skin.ICSkin;
import com.velrivel.tnframework.Util.ActivityManager;

public class SRBaseActivity extends FragmentActivity implements ICSkin
{
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityManager.getinstance().pushActivity(this);
        InitViews(savedInstanceState);
        InitListener();
    }

    @Override
    public void cSkin()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        cSkin();
    }

    /**
     * Not called by this class itself; view lookups need the content view set first, so a subclass
     * calling it from InitViews should do so after setContentView.
     */
    protected void FindViewByID(Activity activity)
    {
        mActivity = activity;
        new ParseAnnotation().PareView(activity);
    }

    protected void InitViews(Bundle savedInstanceState)
    {

    }

    protected void InitListener()
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityManager.getinstance().removeActivity(this);
    }
}
