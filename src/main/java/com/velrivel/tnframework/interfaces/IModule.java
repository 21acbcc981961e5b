/*
 * Declares a module that reports its name and a map of string keys to string lists.
 */
package com.velrivel.tnframework.interfaces;

import java.util.List;
import java.util.Map;

public interface IModule {



    /**
     * 获取模块名字
     *
     * @return
     */
    public String GetModuleName();



    public Map<String,List<String>> ModuleDescript();
}
