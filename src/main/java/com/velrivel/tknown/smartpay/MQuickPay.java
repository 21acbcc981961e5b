package com.velrivel.tknown.smartpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velrivel.paystub.PayChannel;

import java.util.Locale;

/**
 * Pays an order through the payment channel. The channel call blocks, so it runs on its own
 * thread and the result is reported on the main thread through PayResult.ResultListener.
 */
public class MQuickPay {

    private final Activity activity;

    public MQuickPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param total    amount in yuan, sent with two decimals (12.5 gives "12.50")
     * @param orderNum the order number the server knows the order by
     * @param body     the goods description
     * @param type     the subject of the payment, e.g. "销售"
     */
    public void pay(double total, String orderNum, String body, String type, final PayResult.ResultListener listener) {
        final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + type + "\"&body=\"" + body
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", total) + "\"";
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult = new PayResult(PayChannel.pay(activity, orderInfo));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payResult.isSuccess()) {
                            listener.paySuccess(payResult);
                        } else {
                            listener.payFailure(payResult);
                        }
                    }
                });
            }
        }).start();
    }
}
