/*
 * Shows three buttons (phone, email, and the one with id b_getPasswordFromEncrypted) and,
 * depending on the action type passed in the launching Intent, acts on the button the user
 * presses. InitViews reads the action type before any click. onClick then turns the pressed button
 * into a numeric code and starts MReturnPassword with that code only for the password action.
 */
package com.velrivel.tknown.actionRigster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MReturnPassword;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

public class MForgetPassword extends TYBaseActivity implements View.OnClickListener{

    /**
     * These values serve as the title text and as the value compared against the ACTIONTYPE extra,
     * so callers must pass one of them exactly.
     */
    public static final String EMAIL = "换绑邮箱";
    public static final String QUESTION = "修改问题";
    public static final String PASSWORD = "忘记密码";
    public static final String ACTIONTYPE = "actionType";

    private String actionType;

	@InitView(id = R.id.b_getPasswordFromPhone)
	private  MStripesButton getPasswordFromPhone;

    @InitView(id = R.id.b_getPasswordFromEmail)
	private  MStripesButton getPasswordFromEmail;

    @InitView(id = R.id.b_getPasswordFromEncrypted)
	private  MStripesButton getPasswordFromEncrypted;

	@Override
	protected void InitViews(Bundle savedInstanceState) {

        actionType = getIntent().getStringExtra(ACTIONTYPE);

        setMyTitle(new BaseTitle(this, actionType));

        setContentView(R.layout.a_forgetpassword);

		FindViewByID(this);
	}

	@Override
	protected void InitListener() {
		  getPasswordFromPhone.setOnClickListener(this);
		  getPasswordFromEmail.setOnClickListener(this);
		  getPasswordFromEncrypted.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

        // Codes passed on as the "type" extra: 0 for phone, 10 for email, 100 for the encrypted
        // option, and any other view keeps 0.
        int type = 0;
        switch (v.getId())
		{
			case R.id.b_getPasswordFromPhone:

			    type = 0;

				break;
			case R.id.b_getPasswordFromEmail:

                type = 10;

				break;
			case R.id.b_getPasswordFromEncrypted:

                type = 100;

				break;
		}

        // Only PASSWORD leads to a follow-up screen; the EMAIL and QUESTION branches do nothing
        // here.
        switch (actionType){

            case EMAIL:

                break;

            case PASSWORD:

                Intent it = new Intent(this, MReturnPassword.class);

                it.putExtra("type", type);

                startActivity(it);

                break;

            case QUESTION:

                break;

        }


		// This runs for every action type, so the screen closes even when no follow-up screen was
		// started.
		finish();
	}
	
}
