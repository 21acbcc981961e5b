/*
 * Lets a signed-in user replace their phone number in two steps: request an SMS code for the typed
 * number, then submit the number together with that code. Both buttons go through onClick, which
 * checks the number before any request is made. The inner countdown timer shares the get-code
 * button with the activity. It disables the button when started and enables it again when it
 * finishes, and the request callbacks finish it early when sending fails, so the user can retry
 * without waiting out the minute.
 */
package com.velrivel.tknown.mmine.msetting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class MChangePhoneNum extends TYBaseActivity implements View.OnClickListener {

    @InitView(id = R.id.e_changephone_phonenum)
    private MEditText phonenum;
    @InitView(id = R.id.e_changephone_code)
    private MEditText code;
    @InitView(id = R.id.b_changephone_getcode)
    private WaveButton getCode;
    @InitView(id = R.id.b_changephone_commit)
    private WaveButton commit;


    /**
     * Created in InitListener and reused for both the SMS request and the update request.
     */
    private HttpController http;
    /**
     * Created on the first valid get-code tap and reused afterward, so later taps restart the same
     * countdown.
     */
    private MyTimer timer;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "修改手机号码"));
        setContentView(R.layout.a_changephonenum);
        // Called after setContentView; the annotated view fields above are used later with no
        // other assignment in this class.
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        getCode.setOnClickListener(this);
        commit.setOnClickListener(this);
        http = new HttpController(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_changephone_getcode://获取验证码
                // Spaces are stripped before the number is checked against the eleven-digit
                // pattern, so input such as "138 0000 0000" passes. On failure only the toast is
                // shown, and no timer or request starts.
                if (!MRegex.validation("[\\d]{11}", phonenum.getText()
                        .replaceAll(" ", "")) || TextUtils.isEmpty(phonenum.getText())) {
                    Toast.makeText(this, "请通过正确的手机号输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (timer == null) {
                    // 60 * 1000 ms with a 1000 ms interval gives a one-minute countdown with one
                    // tick per second.
                    timer = new MyTimer(60 * 1000, 1000);
                }
                // Started before the request is sent, so the button is already disabled while the
                // request is in flight and a second tap cannot send again.
                timer.startCountdown();
                HashMap<String, String> pa = new HashMap<>();
                pa.put("mobile", phonenum.getText().replace(" ", ""));
                http.Send(new NoComBusiness(), "v1.0/users/registerSMS", 1, pa, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        boolean stutas = responese.optBoolean("success");
                        if (!stutas) {//验证码发送失败
                            Toast.makeText(MChangePhoneNum.this, responese.optString("message"), Toast.LENGTH_SHORT).show();
                            // Calling onFinish directly restores the button text, enables the
                            // button and cancels the countdown, so a failed send can be retried at
                            // once.
                            timer.onFinish();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MChangePhoneNum.this, error.optString("message"), Toast.LENGTH_SHORT).show();
                        timer.onFinish();
                    }
                });
                break;
            case R.id.b_changephone_commit://提交
                if (!MRegex.validation("[\\d]{11}", phonenum.getText()
                        .replaceAll(" ", "")) || TextUtils.isEmpty(phonenum.getText())) {
                    Toast.makeText(this, "请通过正确的手机号输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(code.getText())) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // userId falls back to an empty string when no user is logged in, so the map never
                // holds null.
                Map<String, String> param = new HashMap<>();
                param.put("userId", MLoginManager.Oauth.getMUser() != null ? String.valueOf(MLoginManager.Oauth.getMUser().getUserId()) : "");
                param.put("mobile", "" + phonenum.getText().replace(" ", ""));
                // The "" + prefix turns the field's value into a String for the map.
                param.put("code", "" + code.getText());
                http.Send(new BaseComBusiness("正在修改手机号码,请稍后..."), "v1.0/users/updateMobile", 1, param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        boolean stutas = responese.optBoolean("success");
                        if (stutas) {
                            Toast.makeText(MChangePhoneNum.this, "手机号码修改成功", Toast.LENGTH_SHORT).show();
                            // The activity closes only when the server reports success; any other
                            // result keeps the form open with what was typed.
                            finish();
                        } else
                            Toast.makeText(MChangePhoneNum.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MChangePhoneNum.this, "修改失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, which would otherwise keep setting text on the button of
        // a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class MyTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Disables the button before starting so it cannot be tapped during the countdown;
         * CountDownTimer.start restarts from the full minute each time.
         */
        public void startCountdown() {
            getCode.setEnabled(false);
            super.start();
        }

        @Override
        public void onFinish() {
            getCode.setText(getResources().getString(R.string.t_mtime));
            getCode.setEnabled(true);
            // cancel is needed when onFinish is called by hand from a failed request, because the
            // countdown is still running then and its next tick would overwrite the restored text.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 59400 ms left the button shows "59s".
            getCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }
    }
}
