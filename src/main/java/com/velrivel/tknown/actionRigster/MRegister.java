/*
 * Handles phone-number sign-up in two pages held in a ViewFlipper: the first page requests and
 * checks an SMS code, and the second collects a user name and password. onClick handles each
 * button. Requesting a code starts a 60-second MyTimer that locks the phone field and the button,
 * and a successful code check flips to the second page. A successful registration logs in with the
 * same credentials and opens NavigationAc. Server calls go through HttpController and report
 * problems as toasts, and the shared timer is cancelled in onDestroy.
 */
package com.velrivel.tknown.actionRigster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLogin;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MRegex;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.HashMap;

import org.json.JSONObject;

public class MRegister extends TYBaseActivity implements View.OnClickListener
{

    /**
     * The receiver below reads only SMS whose sender address starts with this number.
     */
    private final String  providerPhoneNum = "1069065498";

	// 注册页
	@InitView(id = R.id.f_rigster_vf)
	private ViewFlipper Vf;

	// 手机号注册
	@InitView(id = R.id.e_rigster_phone)
	private  MEditText Phone;

	@InitView(id = R.id.b_mgetVerificationCode)
	private  WaveButton getVerificationCode;

	@InitView(id = R.id.e_rigster_VerificationCode)
	private  MEditText VerificationCode;

	@InitView(id = R.id.b_next)
	private  WaveButton Next;

	// 密码
	@InitView(id = R.id.e_rigster_username)
	private  MEditText Rigster_Username;
	@InitView(id = R.id.e_rigster_password)
	private  MEditText Rigster_Password;
	@InitView(id = R.id.b_mregister)
	private  WaveButton Register;

	// 立即登录
	@InitView(id = R.id.b_LoginNow)
	private  TextView LoginNow;


	private BroadcastReceiver smsReceiver;
	private IntentFilter smsfilter;

	// 倒计时类
	private MyTimer timer;

	@Override
	protected void InitViews(Bundle savedInstanceState)
	{
		setMyTitle(new BaseTitle(this,"注册"));
		setContentView(R.layout.a_mregister);

		FindViewByID(this);

		Rigster_Password.setRightClearStyle(101);

	}


	@Override
	protected void InitListener()
	{
		getVerificationCode.setOnClickListener(this);
		Next.setOnClickListener(this);
		Register.setOnClickListener(this);
		LoginNow.setOnClickListener(this);
	}

	/**
	 * 在注册的时候,注册系统短信监听广播
	 */
	private void RegisterSmsReceiver(){

		smsfilter = new IntentFilter();
		smsfilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		//设置此值尽可能的大
		smsfilter.setPriority(Integer.MAX_VALUE);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				Object[] pdus = (Object[]) bundle.get("pdus");
				// Each PDU is one message part. The first part from another sender ends the loop,
				// so later parts in the same broadcast are skipped.
				for(Object pdu:pdus){
					SmsMessage sms = SmsMessage.createFromPdu((byte[])pdu);
					String address=sms.getOriginatingAddress();
					// 发送地址不是以providerPhoneNum开头时停止处理
					if(!address.startsWith(providerPhoneNum)){
						break;
					}
					final String message=sms.getMessageBody();
					// The field update is posted to the view instead of being done inside
					// onReceive, so the text change runs on the view's own thread.
					if(!TextUtils.isEmpty(address)){
						//更新短信
						VerificationCode.post(new Runnable() {
							@Override
							public void run() {
								// 过滤短信,截取出6位及以上的验证码
								if(!TextUtils.isEmpty(message)){
									VerificationCode.setText(MRegex.getValidationString("\\d{6,}", message));
								}
							}
						});
					}
				}


			}
		};
		registerReceiver(smsReceiver, smsfilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
         case R.id.b_mgetVerificationCode:
			//点击获取验证码按钮,倒计时开始,按钮为不可用状态,当倒计时结束,重新设置按钮为可用状态
            String phone = Phone.getText().replaceAll(" ","");
			// Spaces are stripped before the 11-digit check, so a number typed as "138 0000 0000"
			// is tested as 13800000000.
			if(!MRegex.validation("[\\d]{11}", phone)){
				Toast.makeText(MRegister.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				break;
			}
			// 参数1:总时长
			// 参数2:间隔时长
			if (timer==null) {
				// The timer is created once and reused on later requests: 60 000 ms in total, with
				// one tick every 1 000 ms.
				timer = new MyTimer(60*1000, 1000);
			}

			HashMap<String,String> pa = new HashMap<String, String>();
			pa.put("mobile",phone);

			new HttpController(this).tempSessionRequest(new NoComBusiness(), "v1.0/users/registerSMS", 1, pa, null, new HttpController.OnRespone() {
				@Override
				public void Success(JSONObject responese) {
					boolean stutas = responese.optBoolean("success");
					if (!stutas){
						Toast.makeText(MRegister.this,responese.optString("message"),Toast.LENGTH_SHORT).show();
					}else {
						// The countdown starts only after the server reports success, so a
						// rejected request leaves the button usable.
						timer.startCountdown();
					}
				}

				@Override
				public void Failre(JSONObject error) {
					Toast.makeText(MRegister.this,error.optString("message"),Toast.LENGTH_SHORT).show();
					// Calling onFinish directly restores the button label and re-enables both
					// fields. timer is non-null here because it is created before the request is
					// sent.
					timer.onFinish();
				}
			});


			break;

            // 点击下一步,显示注册的view
         case R.id.b_next:

			  // Both an 11-digit phone number and a non-empty code are required before the server
			  // is asked to check the code.
			  if (!MRegex.validation("[\\d]{11}",Phone.getText().replaceAll(" ","")) ||  VerificationCode.getText().equals("") ){

				  Toast.makeText(MRegister.this,"请通过正确的手机号输入验证码",Toast.LENGTH_SHORT).show();

				  break;
			  }
			 HashMap<String,String> checkSms = new HashMap<>();
			 checkSms.put("mobile",Phone.getText().replaceAll(" ",""));
			 checkSms.put("code",VerificationCode.getText());

			 new HttpController(this).tempSessionRequest(new BaseComBusiness(""), "v1.0/users/checkSMS", 1, checkSms, null, new HttpController.OnRespone() {
				 @Override
				 public void Success(JSONObject responese) {

                     if (responese.optBoolean("success")){
						 // Moves the flipper from the code page to the user-name and password
						 // page.
						 Vf.showNext();
					 }else {
						 Toast.makeText(MRegister.this,responese.optString("message"),Toast.LENGTH_SHORT).show();
					 }

				 }

				 @Override
				 public void Failre(JSONObject error) {
					 Toast.makeText(MRegister.this,"错误信息:"+error.optString("message"),Toast.LENGTH_SHORT).show();
				 }
			 });

			break;

			// 立即登录, 切换至登录界面
			case R.id.b_LoginNow:
               startActivity(new Intent(MRegister.this, MLogin.class));
			   finish();
			break;

		case R.id.b_mregister:
			//点击注册. 要注意判断账号密码是否合法
			if (MRegex.validation("^[0-9]*$",Rigster_Username.getText())){
				// The pattern ^[0-9]*$ also matches an empty string, so an empty user name gets
				// this same message.
				Toast.makeText(MRegister.this,"用户名不能全为数字",Toast.LENGTH_SHORT).show();
				break;
			}

			String newPassword  = Rigster_Password.getText();
			// The first failing check sets info, and the later checks are skipped. For example,
			// "abc12" passes the Chinese and emoji checks, then fails ^\S{6,16}$ because it has
			// only 5 characters.
			String info = null;

			if (TextUtils.isEmpty(newPassword)){
				info = "密码不能为空";
			}else if (MRegex.validation("^[\\s\\S]*[\\u4E00-\\u9FA5\\uF900-\\uFA2D][\\s\\S]*$",newPassword)){
				info = "密码不能含有中文";
			} else if (CalculateUtil.containsEmoji(newPassword)){
				info = "密码不能含有表情";
			}else if (!MRegex.validation("^\\S{6,16}$",newPassword)){
				info = "密码长度为6~16";
			}

			if (info != null){
				CalculateUtil.showToastCenter(mActivity,info);
				break;
			}


			HashMap<String,String> p = new HashMap<>();
			p.put("mobile", Phone.getText().replace(" ",""));
			p.put("userName", Rigster_Username.getText());
			p.put("password", newPassword);
			// The city from the stored location is sent when a location exists; otherwise an empty
			// string is sent.
			p.put("registerCity", MLoginManager.Oauth.getAMapLocation() != null ? MLoginManager.Oauth.getAMapLocation().getCity() : "");


			new HttpController(this).RequestRigister(p, new HttpController.OnRespone() {
				@Override
				public void Success(JSONObject responese) {
					if (responese.optBoolean("success")){
						// After the toast, the same user name and password fields are used to log
						// in. Only a successful login opens NavigationAc and closes this screen; a
						// failed login leaves the user on this page with a hint.
						Toast.makeText(MRegister.this,"注册成功",Toast.LENGTH_SHORT).show();
						//注册成功提示注册成功,并进行登录操作
						MLoginManager.getInstance().login(MRegister.this, new NoComBusiness(), 1, Rigster_Username.getText(), Rigster_Password.getText(), new HttpController.OnRespone() {
							@Override
							public void Success(JSONObject responese) {
								startActivity(new Intent(MRegister.this, NavigationAc.class));
								MRegister.this.finish();
							}

							@Override
							public void Failre(JSONObject error) {
								Toast.makeText(MRegister.this,"自动登录失败,请到登录界面再尝试登录",Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						Toast.makeText(MRegister.this,responese.optString("message"),Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void Failre(JSONObject error) {
					Toast.makeText(MRegister.this,"注册失败,请重新注册",Toast.LENGTH_SHORT).show();
				}
			});

			break;
		}
	}


	// 定时器,重写初始化等函数,用于改变按钮Text等
	private class MyTimer extends CountDownTimer
	{
		
		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Locks the phone field so the number cannot change while a code is pending.
		 */
		public void startCountdown() {
            // The button is disabled along with the phone field, so no second code request can be
            // sent until onFinish re-enables it.
            getVerificationCode.setEnabled(false);
            Phone.setEnabled(false);
			super.start();
		}
		// 倒计时结束后将按钮恢复为初始状态
		@Override
		public void onFinish() {
			getVerificationCode.setText(getResources().getString(R.string.t_mtime));
			getVerificationCode.setEnabled(true);
			Phone.setEnabled(true);
			// cancel stops further ticks when onFinish is called directly after a failed request,
			// before the countdown would have ended.
			cancel();
		}

		// 计时过程显示,设置按钮显示时间
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds remaining, truncated: 45 900 ms left is displayed as "45s".
			getVerificationCode.setText(millisUntilFinished / 1000 + "s");
		}

	}

	@Override
	protected void onDestroy() {
		// timer stays null if the code button was never pressed with a valid number. Cancelling it
		// here stops further onTick and onFinish calls from touching views after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
