/*
 * Login screen. It binds its views through InitView annotations and prefills the username and
 * password from the "YOU&YM" preference file. On the login button it checks that both fields are
 * filled and passes them to MLoginManager.login. A successful response clears the activity stack
 * and opens NavigationAc on page position 4, while a failure shows the server's message. The other
 * two buttons open the forgot-password and register screens.
 */
package com.velrivel.tknown.actionLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionRigster.MForgetPassword;
import com.velrivel.tknown.actionRigster.MRegister;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.ActivityManager;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class MLogin extends TYBaseActivity implements View.OnClickListener {
    @InitView(id = R.id.e_mloginuser)
    private MEditText mUsername;
    @InitView(id = R.id.e_mloginpass)
    private MEditText mUserPassword;
    @InitView(id = R.id.b_mloginbutoon)
    private WaveButton mLoginAction;
    @InitView(id = R.id.b_forgrtpassw)
    private Button mForgetPassword;
    @InitView(id = R.id.b_register)
    private Button mRegister;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_mlogin);
        // 这里用这个注解这个Activity,使成员变量的值为资源文件中的
        FindViewByID(this);

    }

    @Override
    protected void InitListener() {
        mLoginAction.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        //监听键盘
        mUsername.OnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Action id 5 moves focus to the password field and consumes the event. Any other
                // id returns false, so the default handling goes on.
                if (actionId == 5) {
                    mUserPassword.requestFoucs(true);
                    flag = true;
                }
                return flag;
            }
        });
        //隐藏键盘事件
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            }
        });

        try {
            // The username stored under key "_@" is URL-decoded as UTF-8. A missing key gives an
            // empty string, which decodes to empty.
            mUsername.setText(URLDecoder.decode(AndroidUtil.getPreference(this, "YOU&YM").getString("_@", ""), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            mUsername.setText("");
            e.printStackTrace();
        }
        // The password under key "_?" is used as stored, without decoding. MLoginManager.logout
        // removes this key but keeps "_@", so after a logout only the username comes back.
        mUserPassword.setText(AndroidUtil.getPreference(this, "YOU&YM").getString("_?", ""));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_mloginbutoon:
                String mess = null;
                // If either field is empty, this path stops with a toast and sends no request.
                if (mUsername.getText().equals("") || mUserPassword.getText().equals("")) {
                    mess = "用户名或密码不能为空";
                }
                if (mess != null) {
                    Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
                    break;
                }
                String name = mUsername.getText();
                String password = mUserPassword.getText();
                // Both values are non-null here, so login does not fall back to the stored
                // preferences. The 1 is passed through as the method argument.
                MLoginManager.getInstance().login(this, new BaseComBusiness("正在登陆"), 1, name, password, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject jo) {
                        // Clears the ActivityManager stack before opening NavigationAc with
                        // willShowPagePosition 4, and finish then closes this screen.
                        ActivityManager.getinstance().exitStack();
                        Intent it = new Intent(MLogin.this, NavigationAc.class);
                        it.putExtra("willShowPagePosition", 4);
                        startActivity(it);
                        finish();
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MLogin.this, error.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.b_forgrtpassw:
                Intent forpassindent = new Intent(this, MForgetPassword.class);
                // The forgot-password screen receives its mode through the actionType extra.
                forpassindent.putExtra("actionType", "忘记密码");
                startActivity(forpassindent);
                break;
            case R.id.b_register:
                Intent registerintent = new Intent(this, MRegister.class);
                startActivity(registerintent);
                break;
        }
    }


}
