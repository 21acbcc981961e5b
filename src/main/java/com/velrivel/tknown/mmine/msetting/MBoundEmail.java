/*
 * Lets the user bind an email address to their account in two steps: ask the server to send a code
 * to the address, then submit the address and code together. The get-code button locks and shows a
 * 60-second countdown through the inner MyTimer, which shares the getcode button with the click
 * handler. On a successful bind the cached user's mail is updated and the address goes back to the
 * caller as the activity result.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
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

public class MBoundEmail extends TYBaseActivity implements View.OnClickListener {
    public final static String MBoundEmailParam = "BoundEmailResultParam";
    /**
     * Only 281 is used here, passed to setResult on a successful bind; 280 is not read anywhere in
     * this class.
     */
    public final static int MBoundEmailRequestCode = 280;
    public final static int MBoundEmailResultCode = 281;

    @InitView(id = R.id.e_boundemail_emailnum)
    private MEditText emailnum;
    @InitView(id = R.id.e_boundemail_code)
    private MEditText code;
    @InitView(id = R.id.b_boundemail_getcode)
    private WaveButton getcode;
    @InitView(id = R.id.b_boundemail_commit)
    private WaveButton commit;
    private HttpController http;
    /**
     * Created on the first get-code click and reused for every later countdown.
     */
    private MyTimer timer;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "绑定邮箱"));
        setContentView(R.layout.a_boundemail);
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        getcode.setOnClickListener(this);
        commit.setOnClickListener(this);
        http = new HttpController(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_boundemail_getcode:
                if (!MRegex.validation("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", emailnum.getText())) {
                    Toast.makeText(this, "请输入正确的电子邮箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (timer == null) {
                    timer = new MyTimer(60000, 1000);
                }
                // The countdown starts before the request goes out, so the button is already
                // disabled and a second click cannot send a duplicate request.
                timer.startCountdown();
                Map<String, String> map = new HashMap<>();
                map.put("email", emailnum.getText());
                http.Send(new NoComBusiness(), "v1.0/users/getEmail", 1, map, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // When the server refuses, the countdown is ended early so the user can
                        // ask for a new code at once.
                        if (!responese.optBoolean("success")) {
                            Toast.makeText(MBoundEmail.this, responese.optString("message"), Toast.LENGTH_SHORT).show();
                            timer.onFinish();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MBoundEmail.this, "请重新发送验证码", Toast.LENGTH_SHORT).show();
                        timer.onFinish();
                    }
                });
                break;
            case R.id.b_boundemail_commit:
                // Only emptiness is checked here; the address format is validated only on the
                // get-code path.
                if (TextUtils.isEmpty(emailnum.getText()) || TextUtils.isEmpty(code.getText())) {
                    Toast.makeText(this, "请通过正确的邮箱输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> param = new HashMap<>();
                // With no logged-in user, userId is sent as an empty string.
                param.put("userId", MLoginManager.Oauth.getMUser() == null ? "" : String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
                param.put("email", "" + emailnum.getText());
                param.put("code", "" + code.getText());
                http.Send(new BaseComBusiness("正在绑定邮箱,请稍后"), "v1.0/users/bindEmail", 1, param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            Toast.makeText(MBoundEmail.this, "邮箱绑定成功", Toast.LENGTH_LONG).show();
                            // Keeps the locally cached user in step with the server, so other
                            // screens read the new address without reloading.
                            MLoginManager.Oauth.getMUser().setMail("" + emailnum.getText());
                            Intent re = new Intent();
                            re.putExtra(MBoundEmailParam, emailnum.getText());
                            // The caller reads the bound address from the result intent under
                            // MBoundEmailParam.
                            setResult(MBoundEmailResultCode, re);
                            finish();
                        } else {
                            Toast.makeText(MBoundEmail.this, responese.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MBoundEmail.this, "邮箱绑定失败,请重试", Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot tick and touch getcode after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class MyTimer extends CountDownTimer {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void startCountdown() {
            getcode.setEnabled(false);
            super.start();
        }

        /**
         * Runs both when the countdown expires and when the request callbacks call it directly to
         * reset early; cancel() stops any ticks that are still pending in the early case.
         */
        @Override
        public void onFinish() {
            getcode.setEnabled(true);
            getcode.setText("获取验证码");
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses integer division, so 59990 ms left shows as "59s" and 999 ms left shows as
            // "0s".
            getcode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }
    }
}
