/*
 * Account security screen that shows the user's bound email and offers two entries: bound email
 * and security question. Both entries go through the same password prompt. The prompt posts the
 * typed password and the current user name to the checkPassword endpoint, and only a response with
 * success true opens the chosen screen. The email screen is started for result with request code
 * 280. When it returns result code 281 with the BoundEmailResultParam extra, onActivityResult puts
 * the new address on the button. The question screen is started without a result, so nothing comes
 * back from it.
 */
package com.velrivel.tknown.mmine.msetting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MAccountSecurity extends TYBaseActivity
{

    @InitView(id = R.id.accountse_boundemail)
    private MStripesButton boundemail;
    @InitView(id = R.id.accountse_safeproblem)
    private MStripesButton safeproblem;

    @Override
    protected void InitViews(Bundle savedInstanceState)
    {
        setMyTitle(new BaseTitle(MAccountSecurity.this, "账户安全"));

        setContentView(R.layout.a_accountsecurity);
        // The @InitView fields are filled here, after the layout is set; the email text below and
        // both listeners in InitListener read them.
        FindViewByID(MAccountSecurity.this);
        String mail = MLoginManager.Oauth.getMUser().getMail();
        // With no mail (null or empty), the button keeps the text from its layout.
        if ( !TextUtils.isEmpty(mail) )
        {
            boundemail.setCentertext(mail);
        }

    }

    @Override
    protected void InitListener()
    {
        boundemail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Request code 280 matches the case in onActivityResult, so a newly bound email is
                // shown on return.
                checkPsw(new Intent(MAccountSecurity.this,MBoundEmail.class),280);
            }
        });
        safeproblem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // A request code of -1 makes checkPsw use startActivity, so no result comes back
                // from this screen.
                checkPsw(new Intent(MAccountSecurity.this,MSafeProblem.class),-1);
            }
        });

    }

    /**
     * Asks for the current login password and opens the target once the server accepts it;
     * a request code of -1 starts it without waiting for a result.
     */
    private void checkPsw( final Intent target,final int requestCode )
    {
        final MDialog m = new MDialog(MAccountSecurity.this,false );
        View subview = View.inflate(MAccountSecurity.this, R.layout.v_dialogsubview, null);
        final EditText bcardtext = (EditText) subview.findViewById(R.id.t_submmess);
        bcardtext.setHint("请输入当前登录密码");
        MQuestionAndAnswerView rv = new MQuestionAndAnswerView(MAccountSecurity.this, "登录密码", new MDialogViewAction()
        {
            @Override
            public void onCommitCallback( Object o )
            {
                // Empty input only shows a toast; the dialog stays open so the user can type
                // again.
                if( TextUtils.isEmpty(bcardtext.getText().toString()) )
                {
                    Toast.makeText(MAccountSecurity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("password", bcardtext.getText().toString());
                    // With no logged-in user, the name is sent as an empty string.
                    params.put("userName", MLoginManager.Oauth.getMUser() != null ? MLoginManager.Oauth.getMUser().getUserName() : "");
                    // The outcome arrives in Success or Failre below, and in both cases the dialog
                    // is reached through the captured m.
                    new HttpController(MAccountSecurity.this).Send(new BaseComBusiness("正在验证密码,请稍后"), "v1.0/users/checkPassword",
                            1, params, null, new HttpController.OnRespone()
                            {
                                @Override
                                public void Success( JSONObject responese )
                                {
                                    // optBoolean yields false when the flag is missing, so a
                                    // missing flag or a false one keeps the dialog open with a
                                    // wrong-password toast.
                                    if( responese.optBoolean("success") )
                                    {
                                        // A null target still closes the dialog on success, but
                                        // nothing is opened.
                                        if(target!=null){
                                            if(requestCode==-1){
                                                startActivity(target);
                                            }else {
                                                startActivityForResult(target,requestCode);
                                            }

                                        }
                                        m.dismiss();
                                    }
                                    else
                                    {
                                        Toast.makeText(MAccountSecurity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void Failre( JSONObject error )
                                {
                                    // A transport or server failure shows the error's message
                                    // field and leaves the dialog open for another try.
                                    Toast.makeText(MAccountSecurity.this, error.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

            @Override
            public void onCancelCallback( Object o )
            {
                // Cancel closes the prompt without sending anything.
                m.dismiss();
            }
        });

        rv.addTabView(subview);
        m.setContentView(rv.get());
        m.setLayout(MAccountSecurity.this, 0.8F, 0.3F);
        m.show();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 280 with result 281 and a non-null Intent updates the button; every other
        // combination leaves the displayed email unchanged.
        switch (requestCode){
            case 280:
                if(resultCode==281){
                    if(data!=null){
                        boundemail.setCentertext(""+data.getStringExtra("BoundEmailResultParam"));
                    }
                }
                break;
            default:
                break;
        }
    }
}
