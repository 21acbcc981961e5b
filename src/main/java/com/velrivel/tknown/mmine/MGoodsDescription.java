/*
 * Shows one large text box used in one of two modes, picked by the AcId extra. Mode 0, also used
 * when the extra is missing, posts the text as feedback and, on success, shows a thank-you dialog
 * that closes the screen. Mode 1 edits a goods description and returns the text to the caller
 * through an activity result. Each mode fills the title, button text, empty-input toast, hint and
 * an IAction. The title's right button then runs that action, but only when the box is not empty.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.interfaces.IAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MGoodsDescription extends TYBaseActivity {

    /**
     * Codes and the extra key for the description mode: the result is sent with
     * MGoodsDescriptionResultCode and carries the text under MGoodsDescriptionResultParams.
     */
    public final static int MGoodsDescriptionRequestCode = 260;
    public final static int MGoodsDescriptionResultCode = 261;
    public final static String MGoodsDescriptionResultParams = "GoodsDescription";

    private String Title;
    private String button;
    /**
     * Set by the mode switch and run only from the right title button, after the empty-text check
     * has passed.
     */
    private IAction action;
    /**
     * Created near the end of InitViews, after the actions that use it; they read it only on a
     * button click, by which time it exists.
     */
    private EditText d;
    private String ToastMess;
    private String TextHiht;

    @Override
    protected void InitViews(Bundle savedInstanceState) {

        switch (getIntent().getIntExtra("AcId", 0)) {
            case 0:
                Title = "反馈";
                button = "提交";
                ToastMess = "请输入你的意见或建议";
                TextHiht = "请输入你的意见或建议...";
                action = new IAction() {
                    @Override
                    public Object execute(Object... params) {
                        Map<String, String> param = new HashMap<String, String>();
                        // With no logged-in user, userId is sent as 0.
                        param.put("userId", MLoginManager.Oauth.getMUser() == null ? 0 + "" : MLoginManager.Oauth.getMUser().getUserId() + "");
                        param.put("feedback", d.getText().toString());
                        new HttpController(MGoodsDescription.this).tempSessionRequest(new BaseComBusiness("正在提交你的反馈,请稍后.."),
                                "v1.0/feedbacks/save", 1, param, null, new HttpController.OnRespone() {
                                    @Override
                                    public void Success(JSONObject responese) {

                                        // A reply counts as success only if its success field is
                                        // true; optBoolean gives false when the field is missing.
                                        if (responese.optBoolean("success")) {
                                            FeedbackWarning();
                                        } else {
                                            Toast.makeText(MGoodsDescription.this, "反馈失败,请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void Failre(JSONObject error) {
                                        Toast.makeText(MGoodsDescription.this, "反馈失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        return null;
                    }

                    @Override
                    public Object getId() {
                        return null;
                    }
                };


                break;
            case 1:

                // Text passed as MESS becomes only the hint, not the box's content, so the box
                // starts empty and an empty submission is still refused.
                String exitMess = getIntent().getStringExtra("MESS");

                Title = "商品说明";
                button = "确定";
                ToastMess = "请输入商品说明";
                TextHiht = TextUtils.isEmpty(exitMess) ? "请输入商品说明(300字以内)" : exitMess;
                action = new IAction() {
                    @Override
                    public Object execute(Object... params) {

                        Intent i = new Intent();
                        i.putExtra(MGoodsDescriptionResultParams, d.getText().toString());
                        // The result uses code 261 rather than RESULT_OK, so the caller's
                        // onActivityResult has to check for MGoodsDescriptionResultCode.
                        setResult(MGoodsDescriptionResultCode, i);
                        MGoodsDescription.this.finish();
                        return null;
                    }

                    @Override
                    public Object getId() {
                        return null;
                    }
                };
                break;
        }


        setMyTitle(new BaseTitle(this, Title, button) {
            @Override
            protected void clickOnRight() {
                if (TextUtils.isEmpty(d.getText().toString())) {
                    Toast.makeText(MGoodsDescription.this, ToastMess, Toast.LENGTH_SHORT).show();
                } else {
                    action.execute();
                }
            }
        });

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())));
        p.setMargins(20, 15, 20, 0);

        d = new EditText(this);
        d.setBackgroundColor(getResources().getColor(R.color.c_while));
        d.setHintTextColor(getResources().getColor(R.color.c_prompt_text));
        // LengthFilter caps the text at 300 characters, the same limit the description hint
        // states.
        d.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        d.setHint(TextHiht);

        d.setGravity(Gravity.TOP);
        d.setLayoutParams(p);
        setContentView(d);
    }

    /**
     * Shows a confirm dialog with v.diableCancel() applied. Confirming closes the dialog and
     * finishes the screen, so after a successful submit the user leaves through this dialog.
     */
    private void FeedbackWarning() {

        MDialog exitDialog = new MDialog(this, false);
        // The anonymous callback can only capture a final local, so the dialog is copied into one
        // here.
        final MDialog finalExitDialog = exitDialog;
        MConfirmView v = new MConfirmView(this, "提示", "感谢您的反馈,我们会尽快处理您的问题。谢谢。", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                finalExitDialog.cancel();
                MGoodsDescription.this.finish();
            }

            @Override
            public void onCancelCallback(Object o) {

            }

        });
        v.diableCancel();
        exitDialog.setContentView(v.get());
        exitDialog.show();
    }
}
