/*
 * Runs an order payment that starts with a server check of the order state. A zero-amount order is
 * then confirmed with the user; any other order is paid through Alipay and the server is polled
 * for the outcome. The result goes to the caller's PayCallBack: paySuccess gets the order number,
 * payFailure gets a server message or a fixed text. Background requests use NoComBusiness, and
 * BaseComBusiness is used where a progress text is shown.
 */
package com.velrivel.tknown.smartpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.loadmask.BaseLoadMask;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.utiltool.CalculateUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 支付管理类
 */
public class MSmartPayUtil {

    /**
     * orderId drives the state check, while orderNum identifies the order in the later payment
     * calls.
     */
    public static void pay(final Activity activity, String orderId, final double TotalmMoney, final String orderNum, final String finalBody, final String type, final PayCallBack payCallBack) {
        HashMap<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        new HttpController(activity).Send(new NoComBusiness(), "v1.0/orders/getOrderState", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    // Only the two listed in-progress states continue. Cancelled and completed
                    // orders fail with a fixed text, and any other state returns without calling
                    // payCallBack. The Alipay check comes first, so even a zero-amount order stops
                    // at the download prompt when Alipay is missing.
                    switch (responese.optJSONObject("data").optString("orderState")) {
                        case "导航中":
                        case "等待送货":
                            if (!CalculateUtil.isInstalledZFB(activity)) {
                                noZFB(activity);
                                return;
                            }
                            // An exact zero total skips Alipay and finishes the order only after
                            // the user confirms receipt.
                            if (TotalmMoney == 0) {//不需要进行支付，提示用户确认信息
                                sureWindForZero(activity, orderNum, payCallBack);
                            } else {
                                zfbPay(activity, TotalmMoney, orderNum, finalBody, type, payCallBack);
                            }
                            break;
                        case "取消订单":
                            payCallBack.payFailure("订单已取消");
                            break;
                        case "交易完成":
                            payCallBack.payFailure("交易已完成");
                            break;
                    }
                } else {
                    payCallBack.payFailure(responese.optString("message"));
                }
            }

            @Override
            public void Failre(JSONObject error) {
                payCallBack.payFailure("服务器无返回数据");
            }
        });
    }


    /**
     * The confirm button closes the dialog and calls zxPay. The cancel button only closes it, so
     * no callback fires.
     */
    private static void sureWindForZero(final Activity activity, final String orderNum, final PayCallBack payCallBack) {
        final MDialog exitDialog = new MDialog(activity, false);
        MConfirmView v = new MConfirmView(activity, null, "请确认您是否已收到商品?", "还没有", "已收到", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                exitDialog.cancel();
                zxPay(activity, orderNum, payCallBack);
            }

            @Override
            public void onCancelCallback(Object o) {
                exitDialog.cancel();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.setLayout(activity, 0.6f, 0.2f);
        exitDialog.show();
    }

    private static void zxPay(final Activity activity, final String orderNum, final PayCallBack payCallBack) {
        HashMap<String, String> param = new HashMap<>();
        param.put("orderNum", orderNum);
        // Completes the zero-amount order on the server. Success hands orderNum to paySuccess;
        // otherwise the server message goes to payFailure.
        new HttpController(activity).Send(new BaseComBusiness("正在完成交易..."), "v1.0/orders/payAccomplish", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    payCallBack.paySuccess(orderNum);
                } else {
                    payCallBack.payFailure(responese.optString("message"));
                }
            }

            @Override
            public void Failre(JSONObject error) {
                payCallBack.payFailure("服务器无返回数据");
            }
        });
    }

    private static void zfbPay(final Activity activity, double TotalmMoney, final String orderNum, String finalBody, String type, final PayCallBack payCallBack) {
        new MQuickPay(activity).pay(TotalmMoney, orderNum, finalBody, type, new PayResult.ResultListener() {

            @Override
            public void paySuccess(PayResult payResult) {
                // Alipay's client-side success is not final. A loading mask is shown while the
                // server is asked to confirm, and the mask is passed along so that the polling can
                // dismiss it.
                Dialog mask = new BaseLoadMask("正在核对信息。请稍等").getMask(activity);
                checkResult(activity, orderNum, payCallBack, mask);
            }

            @Override
            public void payFailure(PayResult payResult) {
                payCallBack.payFailure(payResult.getResult());
            }
        });
    }

    /**
     * Asks the server whether orderNum has been paid. Status -1 means not yet decided and sends
     * the same request again at once with the same mask; 1 means success, and 0 or any other value
     * means failure. The mask stays up while polling continues and is dismissed on every final
     * outcome, including a request failure.
     */
    private static void checkResult(final Context activity, final String orderNum, final PayCallBack payCallBack, final Dialog mask) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNum", orderNum);
        new HttpController(activity).Send(new NoComBusiness(), "v1.0/orders/paySucceed", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    switch (responese.optJSONObject("data").optInt("status")) {
                        case -1:
                            checkResult(activity, orderNum, payCallBack, mask);
                            break;
                        case 0:
                        default:
                            payCallBack.payFailure("很抱歉，此次交易不成功");
                            mask.dismiss();
                            break;
                        case 1:
                            payCallBack.paySuccess(orderNum);
                            mask.dismiss();
                            break;
                    }
                } else {
                    payCallBack.payFailure(responese.optString("message"));
                    mask.dismiss();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                payCallBack.payFailure("服务器无返回数据");
                mask.dismiss();
            }
        });
    }

    /**
     * Offers the Alipay download page through an ACTION_VIEW intent. Either button closes the
     * dialog, and the payment ends without any PayCallBack call.
     */
    private static void noZFB(final Activity activity) {
        final MDialog exitDialog = new MDialog(activity, false);
        MConfirmView v = new MConfirmView(activity, null, "您未安装支付宝，是否去下载支付宝？", "不想去", "立马去", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://mobile.alipay.com"));
                activity.startActivity(intent);
                exitDialog.cancel();
            }

            @Override
            public void onCancelCallback(Object o) {
                exitDialog.cancel();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.setLayout(activity, 0.6f, 0.2f);
        exitDialog.show();
    }

    /**
     * Receives the outcome of pay: paySuccess with the paid order number, payFailure with text to
     * report.
     */
    public interface PayCallBack {
        void paySuccess(String orderNum);

        void payFailure(String errorMgs);
    }


}
