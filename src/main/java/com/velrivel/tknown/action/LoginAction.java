/*
 * Registers itself with the shared ActionManager when built and hands out a proxy, made by
 * ProxyHandler's BindHandler around execute, as an IAction. Its pre-invoke hook shows a toast and
 * returns true, and execute returns null.
 */
package com.velrivel.tknown.action;

import android.content.Context;
import android.widget.Toast;

import com.velrivel.tnframework.Access_Mechanism.ProxyHandler;
import com.velrivel.tnframework.Action.ActionManager;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnframework.interfaces.ITypeAction;

/**
 * 这个action为抽象的代理
 */
public class LoginAction extends ProxyHandler implements ITypeAction {
    private Context c;
    private String ActionID;

    public LoginAction(Context c) {
        this.c = c;
        // The id is the simple class name, "LoginAction", and getId returns it.
        ActionID = LoginAction.class.getSimpleName();
        ActionManager.getActionManager().addAction(this);
    }

    public IAction getProxyAction() {
        return (IAction) BindHandler(this, "execute");
    }

    @Override
    public Object execute(Object... params) {
        return null;
    }

    @Override
    public boolean BeforeInvoke(Object... param) {
        Toast.makeText(c, "开始执行了", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void breakInvoke(Object... param) {

    }

    @Override
    public Object getId() {
        return ActionID;
    }

    @Override
    public boolean isProxy() {
        return true;
    }
}
