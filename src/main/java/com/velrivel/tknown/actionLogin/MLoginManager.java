/*
 * Holds the app's login state and drives login and logout. Oauth keeps static session, user, store
 * and location values that every caller shares, and isLogin and isStoreExist only check those
 * values for null. login falls back to stored credentials when none are given and sends the
 * request through HttpController. logout clears the in-memory user and store, notifies the server,
 * drops the session and the stored password, then restarts NavigationAc.
 */
package com.velrivel.tknown.actionLogin;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreEntry;
import com.velrivel.tknown.entities.MUser;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.interfaces.ComBusiness;
import com.velrivel.tnframework.Util.ActivityManager;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;

/**
 * 管理类，管理店铺登录
 */
public class MLoginManager {

    /**
     * 相当于一个防盗的APP_SESSION，只用这个标识判断用户是否登录登出
     */
    public static class Oauth {
        /**
         * isLogin reads only this value, and a non-null value counts as logged in.
         */
        private static String ApplicationSession = null;
        private static String TempApplicationSession = null;
        private static MStoreEntry MStoreEntry;
        private static MUser MUser;
        /**
         * Last known location, which logout uses to fill loginLat and loginLng.
         */
        private static AMapLocation AMapLocation;

        public static MStoreEntry getMStoreEntry() {
            return MStoreEntry;
        }

        public static synchronized void setMStoreEntry(com.velrivel.tknown.entities.MStoreEntry MStoreEntry) {
            Oauth.MStoreEntry = MStoreEntry;
        }


        public static String getApplicationSession() {
            return ApplicationSession;
        }

        public static synchronized void setApplicationSession(String applicationSession) {

            // Passing null makes isLogin return false from then on.
            if (ApplicationSession != null) {
                ApplicationSession = null;
            }
            ApplicationSession = applicationSession;

        }

        public static String getTempApplicationSession() {
            return TempApplicationSession;
        }

        public static synchronized void setTempApplicationSession(String tempApplicationSession) {
            TempApplicationSession = tempApplicationSession;
        }

        public static MUser getMUser() {
            return MUser;
        }

        public static synchronized void setMUser(com.velrivel.tknown.entities.MUser MUser) {
            if (Oauth.MUser != null) {
                Oauth.MUser = null;
            }
            Oauth.MUser = MUser;
        }

        public static AMapLocation getAMapLocation() {
            return AMapLocation;
        }

        public static synchronized void setAMapLocation(com.amap.api.location.AMapLocation AMapLocation) {
            if (Oauth.AMapLocation != null) {
                Oauth.AMapLocation = null;
            }
            Oauth.AMapLocation = AMapLocation;
        }
    }

    /**
     * 单例
     */
    private volatile static MLoginManager mLoginManager = null;
    /**
     * Lock object for the double-checked creation below. The volatile field makes the fully built
     * instance visible to other threads once it is published.
     */
    private static Object sy = new Object();

    /**
     * 获取单例对象
     */
    public static MLoginManager getInstance() {
        if (mLoginManager == null)
            synchronized (sy) {
                if (mLoginManager == null)
                    mLoginManager = new MLoginManager();
            }
        return mLoginManager;
    }

    public void login(Context c, ComBusiness cb, int method, String akey, String skey, HttpController.OnRespone or) {

        // If either key is null, both are reloaded from the preference file. A non-null value
        // passed with a null partner is therefore discarded.
        if (akey == null || skey == null) {
            //去获取上一次成功的登陆
            akey = AndroidUtil.getPreference(c, "YOU&YM").getString("_@", null);
            skey = AndroidUtil.getPreference(c, "YOU&YM").getString("_?", null);
        }

        // If the credentials are still missing, no request is made and the callback is never
        // invoked.
        if (akey != null && skey != null) {
            String umengValue = UmengRegistrar.getRegistrationId(c);
            // A null push registration id is sent as an empty string.
            umengValue = umengValue == null ? "" : umengValue;
            new HttpController(c).RequestLogin(cb, method, akey, skey, or, umengValue);
        }
    }

    public void login(Context c, int method, String akey, String skey, HttpController.OnRespone or) {
        // Same as the full overload, with a BaseComBusiness built by its no-argument constructor.
        login(c, new BaseComBusiness(), method, akey, skey, or);
    }

    /**
     * 从服务器获取用户的信息
     *
     * @param c
     * @param or
     */
    public void getUser(Context c, ComBusiness cb, HttpController.OnRespone or) {
        new HttpController(c).RequestUser(cb, or);
    }

    public void getUser(Context c, HttpController.OnRespone or) {

        // Calls the full overload with a null ComBusiness.
        getUser(c, null, or);
    }

    public void logout(Context c) {
        Oauth.setMUser(null);
        Oauth.setMStoreEntry(null);
        //告诉服务器退出登录
        HashMap<String, String> hm = new HashMap<>();
        // Without a stored location both coordinates are sent as "0". Otherwise the double values
        // become strings by concatenation with "".
        hm.put("loginLat", Oauth.getAMapLocation() != null ? Oauth.getAMapLocation().getLatitude() + "" : "0");
        hm.put("loginLng", Oauth.getAMapLocation() != null ? Oauth.getAMapLocation().getLongitude() + "" : "0");
        // The logout request is built while the session is still set, and the session is cleared
        // only afterwards.
        new HttpController(c).Send(new NoComBusiness(), "v1.0/users/logout", 1, hm, null, null);

        Oauth.setApplicationSession(null);
        // Only the password key is removed. The username under "_@" stays, so MLogin can prefill
        // it.
        AndroidUtil.savePreference(c, "YOU&YM").remove("_?").commit();
        //界面退出
        MobclickAgent.onProfileSignOff();
        // After the activity stack is cleared, NavigationAc opens at page position 4, the same
        // page a successful login shows.
        ActivityManager.getinstance().exitStack();
        Intent it = new Intent(c, NavigationAc.class);
        it.putExtra("willShowPagePosition", 4);
        c.startActivity(it);

    }

    public boolean isLogin() {
        // Being logged in means only that ApplicationSession is non-null; the user and store
        // objects are not checked.
        return Oauth.getApplicationSession() == null ? false : true;
    }

    public boolean isStoreExist() {
        return Oauth.getMStoreEntry() == null ? false : true;
    }
}
