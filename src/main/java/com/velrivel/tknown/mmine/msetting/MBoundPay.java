/*
 * Shows whether a payout account is bound and lets the user bind one. On start, the current
 * binding is loaded from the server; if it is an Alipay account, the alipay row shows the number
 * and locks. Clicking the alipay row opens a dialog that checks the input and calls bindPay, which
 * posts the account and on success locks the row the same way. The ViewFlipper holds a second page
 * with a bank-card form, and the title's close action returns from that page to the first one
 * instead of closing.
 */
package com.velrivel.tknown.mmine.msetting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授权支付平台界面
 */
public class MBoundPay extends TYBaseActivity implements View.OnClickListener {
    @InitView(id = R.id.alipay)
    private MStripesButton alipay;
    @InitView(id = R.id.bcard)
    private MStripesButton bcard;
    @InitView(id = R.id.payvf)
    private ViewFlipper vf;
    @InitView(id = R.id.bcardname)
    private MEditText bcardname;
    @InitView(id = R.id.bcardnum)
    private MEditText bcardnum;
    @InitView(id = R.id.bcardcommit)
    private WaveButton bcardcommit;
    private HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "绑定支付平台") {
            @Override
            protected void closeWindow() {
                // Child 1 is the bank-card form, so closing from there returns to the main page
                // rather than finishing the activity.
                if (vf.getDisplayedChild() == 1) {
                    vf.setDisplayedChild(0);
                } else {
                    super.closeWindow();
                }
            }
        });
        setContentView(R.layout.a_boundpay);
        FindViewByID(this);
        http = new HttpController(this);
        loadBindInfo();
    }

    private void loadBindInfo() {
        // Sends no parameters and relies on the server to know the current user.
        http.Send(new BaseComBusiness("正在加载数据"), "v1.0/users/accountInfo", 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    JSONObject data = responese.optJSONObject("data");
                    if (data != null) {
                        // Only an Alipay binding changes the UI; any other accountType, or a
                        // missing data object, leaves the alipay row clickable.
                        if ("支付宝".equals(data.optString("accountType"))) {
                            alipay.setLeftext("支付宝账号");
                            alipay.setCentertext(data.optString("accountNum"));
                            alipay.setEnabled(false);
                            alipay.hideRightGo(true);
                        }
                    }

                } else {
                    Toast.makeText(MBoundPay.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MBoundPay.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void InitListener() {
        alipay.setOnClickListener(this);
        bcard.setOnClickListener(this);
        bcardcommit.setOnClickListener(this);
        // The bank-card row is hidden after its listener is attached, so it stays wired but is not
        // shown.
        bcard.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay:
                final MDialog m = new MDialog(this);
                View subview = View.inflate(this, R.layout.v_dialogsubview, null);
                // The dialog's callbacks read this field when the user commits, so it must stay
                // final for the anonymous class.
                final EditText bcardtext = (EditText) subview.findViewById(R.id.t_submmess);
                bcardtext.setInputType(InputType.TYPE_CLASS_TEXT);
                bcardtext.setHint("请输入支付宝账号");
                MQuestionAndAnswerView rv = new MQuestionAndAnswerView(this, "支付绑定", new MDialogViewAction() {
                    @Override
                    public void onCommitCallback(Object cobj) {
                        // Returning before m.dismiss() keeps the dialog open, so the user can
                        // correct the input without retyping everything.
                        if (TextUtils.isEmpty(bcardtext.getText().toString())) {
                            Toast.makeText(MBoundPay.this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A 51-character account is rejected, while exactly 50 is accepted.
                        if (bcardtext.getText().toString().length() > 50) {
                            Toast.makeText(MBoundPay.this, "输入账号过长", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bindPay(bcardtext.getText().toString(), "支付宝");
                        m.dismiss();
                    }

                    @Override
                    public void onCancelCallback(Object cobj) {
                        m.dismiss();
                    }
                });
                rv.addTabView(subview);
                m.setContentView(rv.get());
                m.setLayout(this, 0.8f, 0.25f);
                m.show();
                break;
            case R.id.bcard:
                // Shows the bank-card form page; the title override above handles going back.
                vf.setDisplayedChild(1);
                break;
            case R.id.bcardcommit:
                // Both fields are checked only for emptiness before binding, with the card number
                // used as the account.
                if (TextUtils.isEmpty(bcardname.getText())) {
                    Toast.makeText(MBoundPay.this, "请输入银行卡真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(bcardnum.getText())) {
                    Toast.makeText(MBoundPay.this, "请输入银行卡卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                bindPay(bcardnum.getText(), "银行卡");
                break;
        }
    }

    /**
     * Posts the user id, account number and type. A missing user becomes an empty userId, and "" +
     * payNum turns a null number into the text "null".
     */
    private void bindPay(final String payNum, final String payType) {
        Map<String, String> param = new HashMap<>();
        param.put("userId", MLoginManager.Oauth.getMUser() == null ? "" : String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        param.put("accountNum", "" + payNum);
        param.put("accountType", "" + payType);
        http.Send(new BaseComBusiness("正在绑定" + payType + ",请稍后..."), "v1.0/users/addAccountNum", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // On success the alipay row is filled with payNum and locked whatever payType was,
                // the same way loadBindInfo shows a stored Alipay account. Failures show a fixed
                // message rather than the server's.
                if (responese.optBoolean("success")) {
                    Toast.makeText(MBoundPay.this, "绑定成功", Toast.LENGTH_LONG).show();
                    alipay.setLeftext("支付宝账号");
                    alipay.setCentertext(String.valueOf(payNum));
                    alipay.setEnabled(false);
                    alipay.hideRightGo(true);
                } else {
                    Toast.makeText(MBoundPay.this, "绑定失败,请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MBoundPay.this, "绑定失败,请重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
