// Stand-in for the outside payment SDK (the wallet app's pay call), which can't be had here.
// It never takes money: every payment answers "6001" (not paid, cancelled by the user). Only tests
// may call setAnswerPaidForTest to make it answer "9000" (paid).
package com.velrivel.paystub;

import android.app.Activity;

public class PayChannel {

    /** Status the payment SDK answers for a completed payment. */
    public static final String PAID = "9000";
    /** Status the payment SDK answers when the user leaves the payment without paying. */
    public static final String CANCELLED = "6001";

    private static volatile boolean answerPaid;

    /** Tests only: makes the following payments answer PAID (true) or CANCELLED (false). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Pays the order described by orderInfo and returns the status code. Like the SDK call it
     * blocks, so it is called off the main thread.
     */
    public static String pay(Activity activity, String orderInfo) {
        return answerPaid ? PAID : CANCELLED;
    }
}
