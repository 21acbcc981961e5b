/*
 * Gates a follow-up action on the login state held by MLoginManager. BeforeInvoke reports whether
 * a session exists. execute performs the follow-up, which is either the caller's listener or
 * starting a target Intent. breakInvoke sends the user to the MLogin screen.
 */
package com.velrivel.tknown.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tnframework.Access_Mechanism.ProxyHandler;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnframework.interfaces.ITypeAction;

/**
 * 判断这个请求是否登录，跟是否进入下一个目标操作
 */
public class NoLoginFilterAction extends ProxyHandler implements ITypeAction {
    private Activity activity;
    private Intent target;

    private FilterActionLister mFilterActionLister;

    /**
     * With this constructor the listener stays null, so execute starts target, and a null target
     * shows a toast instead.
     */
    public NoLoginFilterAction(Activity activity, Intent target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * With this constructor target stays null, and the listener takes over both execute and the
     * step before the login screen opens.
     */
    public NoLoginFilterAction(Activity activity, FilterActionLister mFilterActionLister) {
        this.activity = activity;
        this.mFilterActionLister = mFilterActionLister;
    }

    public IAction getProxyAction() {
        return (IAction) BindHandler(this, "execute");
    }

    @Override
    public Object getId() {
        return null;
    }

    @Override
    public boolean BeforeInvoke(Object... param) {
        return MLoginManager.getInstance().isLogin();
    }

    @Override
    public void breakInvoke(Object... param) {
        // The listener is told before the login screen is started, so its reaction runs first.
        if (mFilterActionLister != null) {
            mFilterActionLister.beforeBreakInvoke();
        }
        activity.startActivity(new Intent(activity, MLogin.class));
    }

    @Override
    public boolean isProxy() {
        return true;
    }

    @Override
    public Object execute(Object... params) {
        // When a listener is set it wins over target, and execute returns null on every path.
        if (mFilterActionLister != null) {
            mFilterActionLister.ActionExecute();
        } else {
            if (target != null) {
                activity.startActivity(target);
            } else if (target == null) {
                Toast.makeText(activity, "正在审核中", Toast.LENGTH_SHORT).show();
            }
        }

        return null;
    }

    public interface FilterActionLister {
        void ActionExecute();

        void beforeBreakInvoke();
    }

}
