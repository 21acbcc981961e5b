/*
 * Starts app-wide background work each time the service is started. It enables the Umeng push
 * agent, attaches one handler for notification taps and one for custom messages, sets the WeChat
 * keys for the social SDK, and requests a location fix. The fix is stored in MLoginManager.Oauth,
 * and it is stored as null when the request fails or the fix carries no extras. Both push handlers
 * route on keys in the message's extra map and launch any chosen screen as a new task from the
 * service context.
 */
package com.velrivel.tknown.p_object.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.core.AMapLocException;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.map.MLocationManager;
import com.velrivel.tknown.mfoucs.SalesPromotionDetail;
import com.velrivel.tknown.mmine.MOrderDetailStore;
import com.velrivel.tknown.mmine.MOrderDetailUser;
import com.velrivel.tknown.mpush.LoadOneTimeDialog;
import com.velrivel.tknown.mpush.MMessage;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

/**
 * 项目初始化服务
 */
public class InitAppServices extends Service {

    private MLocationManager mLocationManager = new MLocationManager();

    private PushAgent mPushAgent;

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The agent is fetched and enabled before the two handlers are attached, since both diy
        // methods dereference mPushAgent.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        diyPushMessage();
        diyMessage();
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //手动增加定位。
        mLocationManager.requestLocation(this, new MLocationManager.LocationResultListener() {
            @Override
            public void LocationSuccess(AMapLocation aMapLocation) {
                // A fix without extras is treated like a failure, so code reading the stored
                // location only has to test it for null.
                if (aMapLocation.getExtras() == null) {
                    MLoginManager.Oauth.setAMapLocation(null);
                } else {
                    MLoginManager.Oauth.setAMapLocation(aMapLocation);
                }
            }

            @Override
            public void LocationFailure(AMapLocException aException) {
                MLoginManager.Oauth.setAMapLocation(null);
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    private void diyPushMessage() {
        // Routes a tapped notification by its msgOpenType extra. Type 1 opens a promotion detail
        // by Id, 2 opens the message list and 3 opens an order detail. For 2 and 3 the login
        // screen opens instead when nobody is logged in. Every key read here must be present,
        // because switching on a null string throws NullPointerException and parseInt rejects null
        // or non-numeric text.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Intent intent = null;
                switch (msg.extra.get("msgOpenType")) {
                    case "1":
                        //打开优惠商品详情
                        intent = new Intent(InitAppServices.this, SalesPromotionDetail.class);
                        intent.putExtra("salesPromotionID", Integer.parseInt(msg.extra.get("Id")));
                        break;
                    case "2":
                        //打开消息界面
                        if (!MLoginManager.getInstance().isLogin()) {
                            intent = new Intent(InitAppServices.this, MLogin.class);
                        } else {
                            intent = new Intent(InitAppServices.this, MMessage.class);
                            // Only messages with userType 1 pass storeId on; userType and msgType
                            // are always forwarded as ints.
                            if (Integer.parseInt(msg.extra.get("userType")) == 1) {
                                intent.putExtra("storeId", Integer.parseInt(msg.extra.get("storeId")));
                            }
                            if (Integer.parseInt(msg.extra.get("storeId")) == 0) {

                            }
                            intent.putExtra("userType", Integer.parseInt(msg.extra.get("userType")));
                            intent.putExtra("msgType", Integer.parseInt(msg.extra.get("msgType")));
                        }
                        break;
                    case "3":
                        //打开订单详情
                        if (!MLoginManager.getInstance().isLogin()) {
                            intent = new Intent(InitAppServices.this, MLogin.class);
                        } else {
                            // userType 0 opens the customer order view and 1 opens the store order
                            // view. Any other value leaves intent null, so nothing is launched.
                            if (Integer.parseInt(msg.extra.get("userType")) == 0) {
                                intent = new Intent(InitAppServices.this, MOrderDetailUser.class);
                                intent.putExtra("ORDERID", Integer.parseInt(msg.extra.get("orderId")));
                            } else if (Integer.parseInt(msg.extra.get("userType")) == 1) {
                                intent = new Intent(InitAppServices.this, MOrderDetailStore.class);
                                intent.putExtra("ORDERID", Integer.parseInt(msg.extra.get("orderId")));
                            }
                        }
                        break;
                }
                if (intent != null) {
                    // NEW_TASK is required because startActivity is called from a Service rather
                    // than from an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    private void diyMessage() {
        // Handles custom messages with msgOpenType 99 that name the signed-in user's id in userId.
        // For such a message it clears the session, removes one stored preference entry and opens
        // a dialog activity with the message's custom text as exceptionInfo. Messages for another
        // user, or of any other type, do nothing.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                Intent intent = null;
                switch (msg.extra.get("msgOpenType")) {
                    case "99":
                        if (MLoginManager.Oauth.getMUser().getUserId() == Integer.parseInt(msg.extra.get("userId"))) {
                            MLoginManager.Oauth.setApplicationSession(null);
                            //清空用户信息
                            AndroidUtil.savePreference(InitAppServices.this.getApplication(), "YOU&YM").remove("_?").commit();
                            intent = new Intent(InitAppServices.this, LoadOneTimeDialog.class);
                            intent.putExtra("exceptionInfo", msg.custom);
                        }
                        break;
                }
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
    }

    @Override
    public void onDestroy() {
        //销毁高德服务
        mLocationManager.destoryRequestService();
    }
}
