/*
 * An empty subclass that takes all its behavior from Umeng's WeChat callback activity.
 */
package com.velrivel.tknown.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity  extends WXCallbackActivity {
}
