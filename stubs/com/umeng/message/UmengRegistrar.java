// Stand-in for the Umeng push SDK: the device's push registration id (null until push is enabled).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).registrationId;
    }
}
