/*
 * Shows and edits four user preferences with toggle switches. Sound and vibration are kept on the
 * device through SpUtil and applied at once to the Umeng PushAgent notification settings. Push and
 * location are held in the isPush and isLocation fields and posted to the server, with the
 * logged-in user object serving as the last saved copy. Tapping a row flips its switch, so each
 * change, whether from a row or from a switch, goes through onCheckedChanged, and a failed save
 * puts the switch back without firing that listener again.
 */
package com.velrivel.tknown.mmine.msetting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class MCommonSetting extends TYBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    @InitView(id = R.id.tb_vibrator)
    private ToggleButton vibratorSwitch;//震动CheckBox
    @InitView(id = R.id.tb_sound)
    private ToggleButton soundSwitch;//声音CheckBox
    @InitView(id = R.id.tb_push)
    private ToggleButton pushSwitch;//消息推送CheckBox
    @InitView(id = R.id.tb_getLocation)
    private ToggleButton locationSwitch;//地理位置CheckBox

    private HttpController http;
    /**
     * Pending values, 1 for on and 0 for off; they can differ from the user object until a save
     * succeeds or fails.
     */
    private int isPush, isLocation;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "通用设置"));
        setContentView(R.layout.a_commonsetting);
        FindViewByID(this);
        initView();
        http = new HttpController(this);
    }

    private void initView() {
        soundSwitch.setChecked((boolean) SpUtil.getSpValue(this, MMSahrePreferen.SoundFlag));
        vibratorSwitch.setChecked((boolean) SpUtil.getSpValue(this, MMSahrePreferen.VibrationFlag));
        // Push and location start from the logged-in user's cached values, where 1 means on.
        isPush = MLoginManager.Oauth.getMUser().getIsPush();
        isLocation = MLoginManager.Oauth.getMUser().getIsLocation();
        pushSwitch.setChecked(isPush == 1);
        locationSwitch.setChecked(isLocation == 1);
    }

    @Override
    protected void InitListener() {
        // Each whole row is clickable as well as its switch; see onClick.
        findViewById(R.id.click_vibrator).setOnClickListener(this);
        findViewById(R.id.click_sound).setOnClickListener(this);
        findViewById(R.id.click_getLocation).setOnClickListener(this);
        findViewById(R.id.click_push).setOnClickListener(this);
        soundSwitch.setOnCheckedChangeListener(this);
        vibratorSwitch.setOnCheckedChangeListener(this);
        pushSwitch.setOnCheckedChangeListener(this);
        locationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_vibrator://震动开关
                SpUtil.setSpValue(this, MMSahrePreferen.VibrationFlag, isChecked);
                // The push library is given 1 to allow and 2 to block notification vibration; the
                // sound case below uses the same two values.
                if (isChecked)
                    PushAgent.getInstance(this).setNotificationPlayVibrate(1);//允许通知震动
                else
                    PushAgent.getInstance(this).setNotificationPlayVibrate(2);//禁止通知震动
                break;
            case R.id.tb_sound://声音开关
                SpUtil.setSpValue(this, MMSahrePreferen.SoundFlag, isChecked);
                if (isChecked)
                    PushAgent.getInstance(this).setNotificationPlaySound(1);//允许通知声音
                else
                    PushAgent.getInstance(this).setNotificationPlaySound(2);//禁止通知声音
                break;
            case R.id.tb_push://消息推送开关
                // param is declared in this case and reassigned in the location case, which
                // compiles because the whole switch body is one scope; each case still needs its
                // own new map.
                HashMap param = new HashMap<String, String>();
                // The field is set before the request so that the success callback can copy it
                // into the user object.
                isPush = !isChecked ? 0 : 1;
                param.put("isPush", String.valueOf(isPush));
                commitUserSetting(param);
                break;
            case R.id.tb_getLocation://地理位置开关
                param = new HashMap<String, String>();
                isLocation = !isChecked ? 0 : 1;
                param.put("isLocation", String.valueOf(isLocation));
                commitUserSetting(param);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the current userId and posts the change. On success, both cached flags are copied from
     * the fields, so the cache matches the switches. On a failure, the changed field and switch
     * return to the cached value.
     */
    private void commitUserSetting(HashMap param) {
        // Read before userId is added, because it decides which setting a failure rolls back; a
        // map without isPush is treated as a location change.
        final boolean pushChange = param.containsKey("isPush");
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        http.Send(new NoComBusiness(), "v1.0/users/userSet", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                boolean flag = responese.optBoolean("success");
                if (flag) {//设置保存成功
                    // Both fields are copied, not just the changed one; the unchanged field
                    // already equals the cached value unless another save is still pending.
                    MLoginManager.Oauth.getMUser().setIsPush(isPush);
                    MLoginManager.Oauth.getMUser().setIsLocation(isLocation);
                } else {
                    restoreUserSetting(pushChange);
                }
            }

            @Override
            public void Failre(JSONObject error) {
                restoreUserSetting(pushChange);
            }
        });
    }

    private void restoreUserSetting(boolean push) {
        if (push)
            isPush = MLoginManager.Oauth.getMUser().getIsPush();
        else
            isLocation = MLoginManager.Oauth.getMUser().getIsLocation();
        ToggleButton button = push ? pushSwitch : locationSwitch;
        // Removing the listener first keeps setChecked from calling onCheckedChanged, which would
        // post the old value back to the server.
        button.setOnCheckedChangeListener(null);
        // Example: the user turned push on, so isPush became 1. If the save fails while the cached
        // value is still 0, isPush returns to 0 and the switch goes back to off.
        button.setChecked((push ? isPush : isLocation) == 1);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_push://消息推送CheckBox
                // Changing the checked state fires onCheckedChanged, so a row tap saves exactly as
                // a tap on the switch does.
                pushSwitch.setChecked(pushSwitch.isChecked() ? false : true);
                break;
            case R.id.click_getLocation://地理位置CheckBox
                locationSwitch.setChecked(locationSwitch.isChecked() ? false : true);
                break;
            case R.id.click_sound://声音CheckBox
                soundSwitch.setChecked(soundSwitch.isChecked() ? false : true);
                break;
            case R.id.click_vibrator://震动CheckBox
                vibratorSwitch.setChecked(vibratorSwitch.isChecked() ? false : true);
                break;
            default:
                break;
        }
    }
}
