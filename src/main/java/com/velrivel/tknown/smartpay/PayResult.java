package com.velrivel.tknown.smartpay;

/**
 * Result of one payment through the payment channel: its status code and the text shown to the
 * user for it.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(String resultStatus) {
        this.resultStatus = resultStatus;
        switch (resultStatus == null ? "" : resultStatus) {
            case "9000":
                result = "支付成功";
                break;
            case "8000":
                result = "支付结果确认中";
                break;
            case "6001":
                result = "支付已取消";
                break;
            case "6002":
                result = "网络连接出错";
                break;
            default:
                result = "支付失败";
                break;
        }
    }

    /** The text for the user, e.g. "支付已取消" for status 6001. */
    public String getResult() {
        return result;
    }

    /** Only 9000 means paid; 8000 (still being confirmed) is left to the server check. */
    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    public interface ResultListener {
        void paySuccess(PayResult payResult);

        void payFailure(PayResult payResult);
    }
}
