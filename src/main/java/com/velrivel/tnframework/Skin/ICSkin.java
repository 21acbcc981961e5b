package com.velrivel.tnframework.Skin;

/**
 * Implementations may leave cSkin empty, as SRBaseActivity does.
 */
public interface ICSkin
{
    // 自定义换肤逻辑的接口
    // SRBaseActivity 会在onResume()函数中调用
    void cSkin();

}
