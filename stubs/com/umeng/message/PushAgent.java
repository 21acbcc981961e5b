// Stand-in for the Umeng push SDK: one agent per process, with no push server. enable() gives the
// device a registration id made from the package name. deliver() hands a message to the registered
// message handler and click() a tapped notification to the click handler, as the server and the
// notification bar would; both are dropped while push is not enabled.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;
    private final String packageName;
    String registrationId;
    private UmengNotificationClickHandler clickHandler;
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getPackageName());
        }
        return instance;
    }

    private PushAgent(String packageName) {
        this.packageName = packageName;
    }

    public void enable() {
        registrationId = "local-" + packageName;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** 1 allows, 2 forbids vibration for notifications. */
    public void setNotificationPlayVibrate(int mode) {
    }

    /** 1 allows, 2 forbids sound for notifications. */
    public void setNotificationPlaySound(int mode) {
    }

    public void deliver(Context context, UMessage msg) {
        if (registrationId != null && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    public void click(Context context, UMessage msg) {
        if (registrationId != null && clickHandler != null) {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}
