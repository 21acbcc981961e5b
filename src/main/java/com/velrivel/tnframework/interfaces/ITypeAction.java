/*
 * Extends IAction with a flag saying whether the action is a proxy.
 */
package com.velrivel.tnframework.interfaces;

public interface ITypeAction extends IAction {

    /**
     * 判定当前是代理类型是代理方式
     * 动态代理和静态代理
     * @return
     */
    public boolean isProxy();
}
