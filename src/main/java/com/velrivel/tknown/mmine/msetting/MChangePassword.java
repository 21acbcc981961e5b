/*
 * Changes the login password. On commit, the inputs are checked in a fixed order and the first
 * failure is shown as a centered toast. Only when every check passes is the old and new password
 * posted to the server. On success the locally saved password is replaced and the activity closes.
 */
package com.velrivel.tknown.mmine.msetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.AndroidUtil;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MChangePassword extends TYBaseActivity {

    @InitView(id = R.id.e_changepassword_OldPassword)
    private MEditText oldPassword;
    @InitView(id = R.id.e_changepassword_password)
    private MEditText password;
    @InitView(id = R.id.e_changepassword_repassword)
    private MEditText repassword;
    @InitView(id = R.id.b_changepassword_commit)
    private WaveButton commit;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "修改密码"));
        setContentView(R.layout.a_changepassword);
        FindViewByID(this);
        password.setRightClearStyle(101);
        repassword.setRightClearStyle(101);
    }

    @Override
    protected void InitListener() {
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //判断原始密码
                String info = null;
                final String op = MChangePassword.this.oldPassword.getText();
                final String np = MChangePassword.this.password.getText();
                // The first failing check wins. For example, an empty confirmation field is
                // reported before a mismatch or a length problem, and the old password is only
                // checked for being non-empty.
                if (TextUtils.isEmpty(op)) {
                    info = "请输入当前登录密码";
                } else if (TextUtils.isEmpty(np)) {
                    info = "请输入新密码";
                } else if (TextUtils.isEmpty(MChangePassword.this.repassword.getText())) {
                    info = "请确定新密码";
                } else if (!MChangePassword.this.repassword.getText().equals(np)) {
                    info = "两次密码输入不一致";
                }else if(MRegex.validation("^[\\s\\S]*[\\u4E00-\\u9FA5\\uF900-\\uFA2D][\\s\\S]*$", np)){
                    info = "密码不能含有中文";
                }else if(CalculateUtil.containsEmoji(np)){
                    info = "密码不能含有表情";
                }else if(!MRegex.validation("^\\S{6,16}$", np)){
                    info = "密码长度为6~16";
                }
                if (info != null) {
                    CalculateUtil.showToastCenter(mActivity, info);
                } else {
                    Map<String, String> param = new HashMap<>();
                    param.put("oldPwd", MChangePassword.this.oldPassword.getText());
                    // By this point the confirmation is known to equal np, so sending repassword
                    // sends the validated new password.
                    param.put("newPwd", MChangePassword.this.repassword.getText());
                    BaseComBusiness cm = new BaseComBusiness("正在修改密码,请稍后");
                    // A new controller is created for each commit instead of being held in a
                    // field.
                    HttpController ht = new HttpController(MChangePassword.this);
                    ht.Send(cm, "v1.0/users/changePwd", 1, param, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            if (responese.optBoolean("success")) {
                                //替换保存中的密码
                                AndroidUtil.savePreference(MChangePassword.this, "YOU&YM").putString("_?", MChangePassword.this.repassword.getText()).commit();
                                Toast.makeText(MChangePassword.this, "密码修改成功", Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                // Server-side rejections, such as a wrong old password, show the
                                // server's own message.
                                Toast.makeText(MChangePassword.this, responese.optString("message"), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            Toast.makeText(MChangePassword.this, "密码修改失败,请重试", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}
