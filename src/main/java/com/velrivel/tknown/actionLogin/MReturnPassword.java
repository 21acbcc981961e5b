/*
 * Lets a user reset a forgotten password by one of three routes chosen from the "type" intent
 * extra: a code sent for a phone number, a code requested from the email endpoint, or three
 * security questions. InitViews picks an operation implementation, whose show() binds a layout and
 * wires the buttons, whose next() checks input and sends the first request, and whose commit()
 * posts the new password through resetPassword. The routes share the activity's fields: the
 * HttpController, the countdown timer and a ViewFlipper that advances one page after each
 * successful server reply. A successful reset opens MLogin and finishes this activity.
 */
package com.velrivel.tknown.actionLogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MReturnPassword extends TYBaseActivity {
    /**
     * Intent extra key read in InitViews; its value should be one of PHONE, EMAIL or EnCRYPTED,
     * and any other value, or no extra at all, falls back to the phone route.
     */
    public static final String RETURNTYPE = "type";
    //找回方式请传入如下登陆类型
    public static final int PHONE = 0;
    public static final int EMAIL = 10;
    public static final int EnCRYPTED = 100;


    /**
     * Holds the phone number in every route; each read strips spaces before validating or sending,
     * so "138 0013 8000" is sent as "13800138000".
     */
    private MEditText returnType;
    private WaveButton returnNext;
    private ViewFlipper returnVf;
    private TextView returnText;
    /**
     * Only bound by findidForPAE, so it stays null in the security-question route; resetPassword
     * uses that null to pick the question endpoint.
     */
    private MEditText returnCode;
    private WaveButton returnGetCode;
    private MEditText returnNewPassword;
    private BaseTitle mTitle;
    private WaveButton returnSure;
    /**
     * Context alias for this activity, used where an anonymous class or helper needs a Context.
     */
    private Context c = this;
    /**
     * Created in next() and reused by each later code request, so every resend restarts the same
     * 60-second countdown instead of creating a new one.
     */
    private MyTimer timer;
    private HttpController http;

    /**
     * Strategy for one reset route: show() must run first because it binds the views, next()
     * validates and requests, and commit() submits the new password.
     */
    private interface operation {
        public void show();

        public void next();

        public void commit();
    }

    private operation op;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        mTitle = new BaseTitle(this, "忘记密码");
        setMyTitle(mTitle);
        // Missing extra defaults to PHONE, so a plain start of this activity uses the phone route.
        int type = getIntent().getIntExtra(RETURNTYPE, PHONE);
        switch (type) {
            case PHONE:
                op = new rerturnFromPhone();
                break;
            case EMAIL:
                op = new rerturnFromEmail();
                break;
            case EnCRYPTED:
                op = new rerturnFromEncrypted();
                break;
            default:
                op = new rerturnFromPhone();
                break;
        }
        // show() calls setContentView, so no view field is usable before this line.
        op.show();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so onTick does not keep writing to a button after the activity
        // is gone; timer stays null if next() never passed validation.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }



    private class rerturnFromPhone implements operation {

        @Override
        public void show() {
            findidForPAE();
            returnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            // The get-code button calls sendFromPhone directly, which uses http and timer, so it
            // relies on next() having run first; that holds once the flipper shows the code page,
            // which only happens after next() succeeded.
            returnGetCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendFromPhone();

                }
            });
            returnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit();
                }
            });


        }

        @Override
        public void next() {
            // Accepts exactly eleven digits after spaces are removed; "1380013800" (ten digits)
            // shows the toast and sends nothing.
            if (!MRegex.validation("[\\d]{11}", returnType.getText().replace(" ", ""))) {
                showToset("请输入正确的手机号码");
            } else {
                // The controller and timer are created here rather than in show(), so they exist
                // only after a number has passed validation.
                http = new HttpController(c);
                timer = new MyTimer(60 * 1000, 1000 * 1);
                sendFromPhone();
            }

        }

        @Override
        public void commit() {
            // Title changes before the request, so it reads "重置密码" even if validation in
            // resetPassword then stops the submit.
            updateTitle("重置密码");
            resetPassword();
        }
    }

    private class rerturnFromEmail implements operation {

        @Override
        public void show() {
            findidForPAE();
            returnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            returnGetCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendFromEmail();

                }
            });
            returnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit();
                }
            });
        }

        @Override
        public void next() {
            // Applies the same eleven-digit check as the phone route before requesting the email
            // code.
            if (!MRegex.validation("[\\d]{11}", returnType.getText().replace(" ", ""))) {
                showToset("请输入正确的手机号码");
            } else {
                http = new HttpController(c);
                timer = new MyTimer(60 * 1000, 1000 * 1);
                sendFromEmail();
            }
        }

        @Override
        public void commit() {
            updateTitle("重置密码");
            resetPassword();
        }
    }

    private class rerturnFromEncrypted implements operation {  //密保问题

        @Override
        public void show() {
            // Binds the question layout and also creates http, because this route never goes
            // through next() of the phone route.
            findidForQ();
            returnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });
            returnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   commit();
                }
            });
            // Step one of this route: netx1 fetches the account's questions, and only after that
            // returnNext checks the answers.
            netx1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkProblemState();

                }
            });
        }

        @Override
        public void next() {
            // Checks run in page order and stop at the first gap, so only one toast appears per
            // tap; with question two blank and answer one blank, the toast asks for question two.
            if (TextUtils.isEmpty(problem1.getCentertext())) {
                showToset("请选择问题一");
            } else if (TextUtils.isEmpty(problem2.getCentertext())) {
                showToset("请选择问题二");
            } else if (TextUtils.isEmpty(problem3.getCentertext())) {
                showToset("请选择问题三");
            } else if (TextUtils.isEmpty(answer1.getText())) {
                showToset("请输入问题一的答案");
            } else if (TextUtils.isEmpty(answer2.getText())) {
                showToset("请输入问题二的答案");
            } else if (TextUtils.isEmpty(answer3.getText())) {
                showToset("请输入问题三的答案");
            } else {
                sendForProblem();
            }
        }

        @Override
        public void commit() {
            updateTitle("重置密码");
            resetPassword();
        }
    }

    /**
     * Binds the shared phone/email layout; returnCode is assigned here, which makes resetPassword
     * use the code-based endpoint.
     */
    public void findidForPAE() {
        setContentView(R.layout.a_returnpassword);
        returnVf = (ViewFlipper) findViewById(R.id.f_returnpassword_vf);

        returnType = (MEditText) findViewById(R.id.e_returnpassword_type);
        returnNext = (WaveButton) findViewById(R.id.b_returnpasswordnext);
        returnText = (TextView) findViewById(R.id.return_prompt);
        returnCode = (MEditText) findViewById(R.id.e_returnpassword_VerificationCode);
        returnGetCode = (WaveButton) findViewById(R.id.b_returnpassword_getVerificationCode);
        returnNewPassword = (MEditText) findViewById(R.id.e_returnpassword_newpassword);
        returnSure = (WaveButton) findViewById(R.id.b_returnpassword_sure);
    }

    private WaveButton netx1;
    private MStripesButton problem1;
    private MStripesButton problem2;
    private MStripesButton problem3;
    private MEditText answer1;
    private MEditText answer2;
    private MEditText answer3;

    public void findidForQ() {
        http = new HttpController(this);
        setMyTitle(new BaseTitle(this, "安全问题"));
        setContentView(R.layout.a_updatepsd_problem);
        returnVf = (ViewFlipper) findViewById(R.id.f_returnpassword_vf);
        returnNewPassword = (MEditText) findViewById(R.id.e_returnpassword_newpassword);
        returnType = (MEditText) findViewById(R.id.e_returnpassword_type);
        netx1 = (WaveButton) findViewById(R.id.b_returnpassword_next1);
        returnSure = (WaveButton) findViewById(R.id.b_returnpassword_sure);
        returnNext = (WaveButton) findViewById(R.id.b_returnpassword_next2);
        problem1 = (MStripesButton) findViewById(R.id.b_safeproblem_1);
        problem2 = (MStripesButton) findViewById(R.id.b_safeproblem_2);
        problem3 = (MStripesButton) findViewById(R.id.b_safeproblem_3);
        // The question buttons only display text set from the server, so their forward arrow is
        // hidden.
        problem1.hideRightGo(true);
        problem2.hideRightGo(true);
        problem3.hideRightGo(true);
        answer1 = (MEditText) findViewById(R.id.e_safeproblem_1);
        answer2 = (MEditText) findViewById(R.id.e_safeproblem_2);
        answer3 = (MEditText) findViewById(R.id.e_safeproblem_3);

    }

    public void updateTitle(String titleName) {
        setMyTitle(new BaseTitle(this, titleName));
    }


    /**
     * 手机号码获取验证码
     */
    public void sendFromPhone() {
        Map<String, String> map = new HashMap<>();
        // The number is sent under "mobile"; the server reply decides whether the code step goes
        // ahead.
        map.put("mobile", returnType.getText().replace(" ", ""));
        http.tempSessionRequest(
                new BaseComBusiness(""),
                "v1.0/users/forgetPwdSMS",
                1,
                map, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // A reply with success false resets the get-code button at once through
                        // onFinish, so the user can retry without waiting for a countdown.
                        if (!responese.optBoolean("success")) {
                            showToset(responese.optString("message"));
                            timer.onFinish();
                        } else {
                            timer.startCountdown();
                            // The flipper only moves on the first success; a resend while the code
                            // page (child 1) is shown only restarts the countdown.
                            if (returnVf.getDisplayedChild() != 1) {
                                returnVf.showNext();
                                mTitle.setTitle("重置密码");
                                // Gives the new-password field the clear style 101; the email
                                // route does not set this.
                                returnNewPassword.setRightClearStyle(101);
                                // Fills the prompt template with the channel name, here "手机号码", so
                                // one string resource serves both phone and email.
                                returnText.setText(String.format(getResources().getString(R.string.returnpasswordprompt), "手机号码"));
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MReturnPassword.this,error.toString(),Toast.LENGTH_SHORT).show();
                        timer.onFinish();
                    }
                }
        );
    }

    /**
     * 邮件获取验证码
     */
    public void sendFromEmail() {
        Map<String, String> map = new HashMap<>();
        // The value comes from the same number field and goes under the "mobile" key, as in the
        // phone route.
        map.put("mobile", returnType.getText().replace(" ", ""));
        http.tempSessionRequest(
                new BaseComBusiness(""),
                "v1.0/users/sendBindEmail",
                1,
                map, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (!responese.optBoolean("success")) {
                            showToset(responese.optString("message"));
                            timer.onFinish();
                        } else {
                            timer.startCountdown();
                            if (returnVf.getDisplayedChild() != 1) {
                                returnVf.showNext();
                                mTitle.setTitle("重置密码");
                                // Same prompt template as the phone route, filled with "电子邮箱".
                                returnText.setText(String.format(getResources().getString(R.string.returnpasswordprompt), "电子邮箱"));
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        // A transport failure also resets the get-code button so the user can ask
                        // again.
                        timer.onFinish();
                        showToset(error.toString());
                    }
                }
        );
    }

    /**
     * 判断是否有安全问题
     */
    private void checkProblemState() {
        if (!MRegex.validation("[\\d]{11}", returnType.getText().replace(" ", ""))) {
            showToset("请输入正确的手机号码");
        } else {
            HashMap<String, String> param = new HashMap<>();
            param.put("mobile", returnType.getText().replace(" ", ""));
            http.tempSessionRequest(new BaseComBusiness(""), "v1.0/users/getSecurityQue", 0, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    // On success the flipper moves to the question page before the questions are
                    // filled in; the reply must hold at least three objects in "data", each with a
                    // "question" field.
                    if (responese.optBoolean("success")) {
                        JSONArray data = responese.optJSONArray("data");
                        returnVf.showNext();
                        try {
                            problem1.setCentertext(((JSONObject) data.get(0)).optString("question"));
                            problem2.setCentertext(((JSONObject) data.get(1)).optString("question"));
                            problem3.setCentertext(((JSONObject) data.get(2)).optString("question"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToset(responese.optString("message"));
                    }
                }
                @Override
                public void Failre(JSONObject error) {
                    showToset(error.toString());
                }
            });

        }
    }

    /**
     * Sends the number, the three question texts as the server returned them and the three typed
     * answers; a success flips to the new-password page.
     */
    private void sendForProblem() {
        HashMap<String, String> param = new HashMap<>();
        param.put("moblie", returnType.getText().replace(" ", ""));
        param.put("question1", problem1.getCentertext());
        param.put("question2", problem2.getCentertext());
        param.put("question3", problem3.getCentertext());
        param.put("answer1", answer1.getText());
        param.put("answer2", answer2.getText());
        param.put("answer3", answer3.getText());
        http.tempSessionRequest(new BaseComBusiness(""), "v1.0/users/checkSecurity", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    returnVf.showNext();
                } else {
                    showToset(responese.optString("message"));
                }
            }
            @Override
            public void Failre(JSONObject error) {
                showToset(error.toString());
            }
        });
    }


    public void resetPassword() {
        Map<String, String> param = new HashMap<>();
        String url = "v1.0/users/changePsw";
        // A null returnCode means the question layout is bound, so the question endpoint is used
        // and no code is required; otherwise an empty code stops here with a toast.
        if (returnCode == null) {
            url = "v1.0/users/passQuestion";
        } else {
            if (TextUtils.isEmpty(returnCode.getText())) {
                Toast.makeText(c, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else {
                param.put("code", returnCode.getText().toString());
            }
        }
        String newPassword = returnNewPassword.getText();
        String info = null;
        // Rules are checked in order and only the first failure is shown: empty, then CJK
        // characters (U+4E00–U+9FA5 or U+F900–U+FA2D), then emoji, then length; "abc12" fails
        // length, "abc 12345" fails it too because a space is not matched by \S.
        if (TextUtils.isEmpty(newPassword)) {
            info = "密码不能为空";
        } else if (MRegex.validation("^.*[\\u4E00-\\u9FA5\\uF900-\\uFA2D].*$", newPassword)) {
            info = ("密码不能含有中文");
        } else if (CalculateUtil.containsEmoji(newPassword)) {
            info = ("密码不能含有表情");
        } else if (!MRegex.validation("^\\S{6,16}$", newPassword)) {
            info = ("密码长度为6~16");
        }

        if (info != null) {
            CalculateUtil.showToastCenter(c, info);
        } else {

            // The number is taken from the same field used in the earlier step, so it must still
            // hold the number the code or questions were checked against.
            param.put("mobile", returnType.getText().toString().replace(" ", ""));
            param.put("newPwd", returnNewPassword.getText().toString());
            // This BaseComBusiness carries a waiting message, unlike the other requests, which
            // pass an empty string.
            http.tempSessionRequest(new BaseComBusiness("正在修改密码,请稍后"), url, 1, param, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    if (!responese.optBoolean("success")) {
                        showToset(responese.optString("message"));
                    } else {
                        showToset("修改成功,请用新密码登录");
                        // On success the login screen is opened and finish() removes this
                        // activity, so Back does not return to the reset form.
                        startActivity(new Intent(MReturnPassword.this, MLogin.class));
                        finish();

                    }
                }
                @Override
                public void Failre(JSONObject error) {
                    showToset("修改失败:" + error.optString("message"));
                }
            });
        }
    }

    /**
     * Short toast centred on screen; used for most user-facing messages here.
     */
    private void showToset(String info) {
        Toast message = Toast.makeText(this, info, Toast.LENGTH_SHORT);
        message.setGravity(Gravity.CENTER, 0, 0);
        message.show();
    }

    /**
     * Counts down the wait before a new code can be requested: with 60 000 ms and a 1 000 ms step
     * the button reads "59s", "58s" and so on.
     */
    private class MyTimer extends CountDownTimer {

        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Disables the button, then starts the countdown.
         */
        public void startCountdown() {
            returnGetCode.setEnabled(false);
            super.start();
        }

        /**
         * Re-enables the button and restores its label; the request callbacks also call it
         * directly to end a countdown early, and cancel() stops any ticks still scheduled.
         */
        @Override
        public void onFinish() {
            returnGetCode.setEnabled(true);
            returnGetCode.setText("获取验证码");
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59 400 ms remaining shows as "59s".
            returnGetCode.setText((millisUntilFinished / 1000) + "s");
        }
    }


}
