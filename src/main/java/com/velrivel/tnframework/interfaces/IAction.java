/*
 * Declares a pluggable action run with varargs and identified by an id.
 */
package com.velrivel.tnframework.interfaces;

/**
 * 定义该接口的后代可插拔的响应外界状态改变，交互行为
 */
public interface IAction {

    public Object execute(Object... args);


    public Object getId();
}
