/*
 * Settings screen whose menu rows come from the MMenuConf arrays and depend on the user's
 * real-name verification status. The status request runs on creation and on every resume. Its
 * success and failure callbacks both rebuild the menu, which drops the first configured entry when
 * the status is 1. Rows are added in groups of three, each with a proxied action. The
 * change-phone-number row first asks for the login password and only opens its screen after the
 * server accepts it. The logout button is wired in InitListener and made visible once the menu is
 * built.
 */
package com.velrivel.tknown.mmine.msetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMenuConf;
import com.velrivel.tknown.entities.MStripesBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Access_Mechanism.ProxyHandler;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnframework.interfaces.ITypeAction;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**设置界面*/
public class MSetting extends TYBaseActivity {
    @InitView(id = R.id.g_msettingcontainer)
    private LinearLayout g_mcontainer;
    /**
     * Title text shown in the screen header.
     */
    private final String mtitle = "设置";
    @InitView(id = R.id.b_mloginout)
    private WaveButton b_mloginout;
    private HttpController http;
    /**
     * Starts at 1, so a response without a data object gives the shortened menu. The value also
     * carries over from one refresh to the next.
     */
    private int isAudit = 1;//认证状态，1认证通过

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, mtitle));
        setContentView(R.layout.a_msetting);
        FindViewByID(this);
        http = new HttpController(this);
        requestCertificationState();
    }

    private void requestCertificationState() {
        HashMap<String, String> params = new HashMap<>();
        // The status is requested for the logged-in user's id.
        params.put("userId", MLoginManager.Oauth.getMUser().getUserId() + "");
        http.Send(new NoComBusiness(), "v1.0/users/ifFealName", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                //0 没有实名认证
                //1:审核通过
                //2：待审核
                //3:审核未通过
                JSONObject result = responese.optJSONObject("data");
                // A missing data object keeps the previous isAudit value.
                if (result != null) {
                    isAudit = result.optInt("isAudit");
                }
                // The menu is rebuilt on both success and failure, so the screen always gets its
                // rows. On failure the last known status is used.
                initgrounp();
            }

            @Override
            public void Failre(JSONObject error) {
                initgrounp();
            }
        });

    }

    @Override
    protected void InitListener() {
        b_mloginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is handed to MLoginManager with this activity.
                MLoginManager.getInstance().logout(MSetting.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the status each time the screen comes to the foreground. On first open this
        // follows the request from InitViews, so the menu is built twice, and removeAllViews keeps
        // the rows from being duplicated.
        requestCertificationState();
    }

    //填充设置内容
    private void initgrounp() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows are 50 dp tall, converted to pixels for this device.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 50));
        // setMargins takes pixels, so these margins do not scale with screen density.
        lp.setMargins(0, 10, 0, 10);
        String[] t_setting;
        Class[] a_setting;
        int[] d_setting;
        LinearLayout clg = null;
        if (isAudit != 1) {//未认证通过时显示全部设置项
            t_setting = MMenuConf.t_setting;
            a_setting = MMenuConf.a_setting;
            d_setting = MMenuConf.d_setting;
        } else {
            // Copies entries 1 to n-1 of each config array, dropping entry 0. For example, 7
            // configured items become 6, and config index 5 becomes index 4.
            t_setting = new String[MMenuConf.t_setting.length - 1];
            a_setting = new Class[MMenuConf.a_setting.length - 1];
            d_setting = new int[MMenuConf.d_setting.length - 1];
            for (int i = 1; i < MMenuConf.t_setting.length; i++) {
                t_setting[i - 1] = MMenuConf.t_setting[i];
                d_setting[i - 1] = MMenuConf.d_setting[i];
                a_setting[i - 1] = MMenuConf.a_setting[i];
            }
        }
        // Clears the old rows because this method runs after every status response.
        g_mcontainer.removeAllViews();
        for (int i = 0; i < t_setting.length; i++) {
            boolean invisibleButtom = false;
            // Every third item (i = 0, 3, 6, …) starts a new group container. Because i = 0 always
            // creates one, clg is never null when a row is added.
            if (i % 3 == 0) {
                clg = (LinearLayout) View.inflate(this, R.layout.v_mlinearlayout, null);
                g_mcontainer.addView(clg, lp);
            }
            // The last row of each group (i = 2, 5, 8, …) gets invisibleButtom set to true.
            if ((i + 1) % 3 == 0) {
                invisibleButtom = true;
            }
            IAction ia ;
            if (isAudit != 1) {//未通过或没有通过
                // In the full list, index 5 is the change-phone-number entry, and it gets the
                // password-checking action.
                if (i == 5) {//修改手机号
                    ia = new changePhoneNumAction(this, new Intent(this, a_setting[i])).getProxyAction();
                }else if (i == 0) {//真实姓名
                    // Status 2 (under review) gives the real-name entry a null Intent instead of
                    // its activity.
                    if (isAudit == 2) {
                        ia = new NoLoginFilterAction(this, (Intent) null).getProxyAction();
                    } else {
                        ia = new NoLoginFilterAction(this, new Intent(this, a_setting[i])).getProxyAction();
                    }
                }else {
                    ia = new NoLoginFilterAction(this, new Intent(this, a_setting[i])).getProxyAction();
                }
            } else {
                // This branch uses the shortened list, where the phone-number entry is index 4.
                if (i == 4) {//修改手机号
                    ia = new changePhoneNumAction(this, new Intent(this, a_setting[i])).getProxyAction();
                } else {//正常启动activity
                    ia = new NoLoginFilterAction(this, new Intent(this, a_setting[i])).getProxyAction();
                }
            }
            // Each row is built from the icon, title, group-end flag and proxied action at the
            // same index.
            clg.addView(new MStripesButton(this, new MStripesBean(d_setting[i], t_setting[i], invisibleButtom, ia)), p);
        }
        // The logout button is shown only after the menu has been filled.
        b_mloginout.setVisibility(View.VISIBLE);
    }

    //修改手机号
    public class changePhoneNumAction extends ProxyHandler implements ITypeAction {
        private Activity activity;
        private Intent target;

        public changePhoneNumAction(Activity activity, Intent target) {
            this.activity = activity;
            this.target = target;
        }

        public IAction getProxyAction() {
            // Binds this handler's execute method and returns the result as an IAction for a menu
            // row.
            return (IAction) BindHandler(this, "execute");
        }

        @Override
        public boolean BeforeInvoke(Object... param) {
            return MLoginManager.getInstance().isLogin();
        }

        @Override
        public void breakInvoke(Object... param) {
            activity.startActivity(new Intent(activity, MLogin.class));
        }

        @Override
        public boolean isProxy() {
            return true;
        }

        @Override
        public Object execute(Object... params) {
            final MDialog m = new MDialog(MSetting.this, false);
            View subview = View.inflate(MSetting.this, R.layout.v_dialogsubview, null);
            final EditText bcardtext = (EditText) subview.findViewById(R.id.t_submmess);
            bcardtext.setHint("请输入当前登录密码");
            MQuestionAndAnswerView rv = new MQuestionAndAnswerView(MSetting.this, "登录密码", new MDialogViewAction() {
                @Override
                public void onCommitCallback(Object o) {
                    // An empty password is rejected locally, with no request sent.
                    String password = bcardtext.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(MSetting.this, "请输入密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("password", bcardtext.getText().toString());
                    // userName is sent as an empty string when no user is logged in.
                    params.put("userName", MLoginManager.Oauth.getMUser() != null ? MLoginManager.Oauth.getMUser().getUserName() : "");
                    new HttpController(MSetting.this).Send(new BaseComBusiness("正在验证密码,请稍后"), "v1.0/users/checkPassword", 1, params, null, new HttpController.OnRespone() {
                        @Override
                        public void Success(JSONObject responese) {
                            if (responese.optBoolean("success")) {
                                // The dialog is dismissed only after a successful check. A wrong
                                // password leaves it open for another try.
                                if (target != null) {
                                    activity.startActivity(target);
                                }
                                m.dismiss();
                            } else {
                                Toast.makeText(MSetting.this, "密码不正确", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Failre(JSONObject error) {
                            // On failure, the message field of the error response is shown.
                            Toast.makeText(MSetting.this, error.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancelCallback(Object o) {
                    m.dismiss();
                }
            });
            rv.addTabView(subview);
            m.setContentView(rv.get());
            m.setLayout(MSetting.this, 0.8f, 0.3f);
            m.show();
            // Shows the dialog and returns null, because the result is delivered through the
            // callbacks.
            return null;
        }

        @Override
        public Object getId() {
            // Returns no id.
            return null;
        }

    }
}
