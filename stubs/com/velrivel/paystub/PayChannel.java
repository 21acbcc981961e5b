// Stand-in for the outside payment SDK (the wallet app's pay call), which can't be had here.
// It never takes money: every payment answers "6001" (not paid, cancelled by the user).
package com.velrivel.paystub;

import android.app.Activity;

public class PayChannel {

    /** Status the payment SDK answers when the user leaves the payment without paying. */
    public static final String CANCELLED = "6001";

    /**
     * Pays the order described by orderInfo and returns the status code. Like the SDK call it
     * blocks, so it is called off the main thread.
     */
    public static String pay(Activity activity, String orderInfo) {
        return CANCELLED;
    }
}
