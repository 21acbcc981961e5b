/*
 * Declares tag-and-message logging at five levels, verbose through error, each returning an int.
 */
package com.velrivel.tnframework.interfaces;

public interface ILog {
    public int v(String tag, String msg);

    public int d(String tag,String msg);

    public int i(String tag,String msg);

    public int w(String tag,String msg);

    public int e(String tag,String msg);
}
