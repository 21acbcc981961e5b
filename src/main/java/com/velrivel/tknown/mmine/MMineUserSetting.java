/*
 * Shows and edits the logged-in user's sex and birthday. InitViews fills both rows from the cached
 * user and splits the stored birthday into year, month and day, which become the picker's first
 * selection. Picking a sex in the popup or a date in the dialog updates the row, records the value
 * and calls commitData at once. commitData posts to v1.0/users/modify and, on success, copies the
 * values it sent into the cached user. The popup and the date dialog are each built once and
 * reused.
 */
package com.velrivel.tknown.mmine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.mmine.mopenstore.MyPickerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class MMineUserSetting extends TYBaseActivity implements View.OnClickListener{
    /**
     * Date dialog, built on the first showBirthday call.
     */
    private MDialog mDialogTime;

    @InitView(id = R.id.msb_selete_sex)
    private MStripesButton seleteSex;
    @InitView(id = R.id.msb_selete_birthday)
    private MStripesButton seleteBri;

    /**
     * First selections for the pickers; InitViews replaces them with the stored birthday's parts
     * when there is one.
     */
    private String year="1970",month="01",day="01";

    /**
     * -1 means no sex has been picked on this screen, so commitData leaves it out; the popup sets
     * 1 or 0.
     */
    private int sex=-1;
    /**
     * True once the birthday row holds a stored or picked date rather than its placeholder.
     */
    private boolean hasBirthday=false;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(MMineUserSetting.this,"个人资料"));
        setContentView(R.layout.a_user_setting);
        FindViewByID(this);
        String s=null;
        // Only the values 0 and 1 get a label; any other value leaves the row's right text
        // unchanged.
        if (MLoginManager.Oauth.getMUser().getSex()==0){
            s = "女";
        }else if (MLoginManager.Oauth.getMUser().getSex()==1){
            s = "男";
        }
        if (s!=null) seleteSex.setRighttext(s);
        String bornTime=MLoginManager.Oauth.getMUser().getBornTime();
        if(!(TextUtils.isEmpty(bornTime))){
            seleteBri.setRighttext(bornTime);
            hasBirthday=true;
            // The stored value is cut by position, so it must begin in yyyy-MM-dd form: characters
            // 0 to 4 give the year, 5 to 7 the month and 8 to 10 the day. A string shorter than 10
            // characters makes substring throw.
            year=bornTime.substring(0,4);
            month=bornTime.substring(5,7);
            day=bornTime.substring(8,10);
        }
    }
    private void commitData(){
        HashMap<String, String> param = new HashMap<>();
        // userId is sent on every commit, whichever field changed.
        param.put("userId",String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        if(sex!=-1){
            param.put("sex",String.valueOf(sex));
        }
        // Once a birthday is stored or picked, the date shown on the birthday row is sent with a
        // midnight time on every commit, including a change that only touches sex.
        if(hasBirthday){
            param.put("bornTime",seleteBri.getRighttext()+" 00:00:00");
        }
        new HttpController(MMineUserSetting.this).Send(new NoComBusiness(), "v1.0/users/modify",
                1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // The cached user is changed only after the server reports success, and only for
                // the fields that were sent.
                if(responese.optBoolean("success")){
                    if(hasBirthday){
                        MLoginManager.Oauth.getMUser().setBornTime(seleteBri.getRighttext());
                    }
                    if(sex!=-1){
                        MLoginManager.Oauth.getMUser().setSex(sex);
                    }
                }else{
                    // When success is false, the server's own message is shown.
                    Toast.makeText(MMineUserSetting.this,responese.optString("message"),Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure is reported to the user.
            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MMineUserSetting.this,"保存失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void InitListener() {
        seleteBri.setOnClickListener(this);
        seleteSex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msb_selete_sex:
                showPopupWindow(v);
                break;
            case R.id.msb_selete_birthday:
                showBirthday();
                break;

        }
    }
    /**
     * Sex popup, built on the first showPopupWindow call.
     */
    private PopupWindow popupWindow;
    private void showPopupWindow(View anchor){
        // The popup covers the whole screen, so a tap anywhere on its background reaches the
        // layout's listener and closes it.
        int width=this.getResources().getDisplayMetrics().widthPixels;
        int height=this.getResources().getDisplayMetrics().heightPixels;
        if(popupWindow==null){
            View popupLayout= LayoutInflater.from(this).inflate(R.layout.v_love_pop,null);
            popupWindow=new PopupWindow(popupLayout,width,height);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            ((TextView) popupLayout.findViewById(R.id.t_share_popup_love)).setText("男");
            popupLayout.findViewById(R.id.t_share_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each choice sets the row text and the sex field, then commits at once, so
                    // one tap sends one request.
                    seleteSex.setRighttext("男");
                    sex=1;
                    commitData();
                    popupWindow.dismiss();
                }
            });
            ((TextView) popupLayout.findViewById(R.id.t_delete_popup_love)).setText("女");
            popupLayout.findViewById(R.id.t_delete_popup_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seleteSex.setRighttext("女");
                    sex=0;
                    commitData();
                    popupWindow.dismiss();
                }
            });
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The y position is the anchor's top minus the popup's height; for example, a 1920-pixel
        // screen and an anchor top at 600 give -1320.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,location[0],location[1]-popupWindow.getHeight());
    }

    private void showBirthday(){
        // The selections are applied only when the dialog is built, so later openings show where
        // the pickers were left.
        if(mDialogTime==null)
        {
            mDialogTime = new MDialog(MMineUserSetting.this);
            View layour=LayoutInflater.from(MMineUserSetting.this).inflate(R.layout.pop_year_month_day,null);
            final MyPickerView yearTime=(MyPickerView)layour.findViewById(R.id.year_time);
            final MyPickerView monthTime=(MyPickerView)layour.findViewById(R.id.month_time);
            final MyPickerView dayTime=(MyPickerView)layour.findViewById(R.id.day_time);
            // The year range runs from 1910 to the current year, and every month offers 31 days;
            // a date such as 02-31 is rejected on commit.
            yearTime.setData(getTimeData(1910, Calendar.getInstance().get(Calendar.YEAR)));
            monthTime.setData(getTimeData(1, 12));
            dayTime.setData(getTimeData(1, 31));
            yearTime.setSelectItem(year);
            monthTime.setSelectItem(month);
            dayTime.setSelectItem(day);
            MQuestionAndAnswerView dialogView=new MQuestionAndAnswerView(MMineUserSetting.this, "设置营业时间", new MDialogViewAction()
            {
                @Override
                public void onCommitCallback(Object o) {
                    // clear() resets every field, and setting the first day of the picked month
                    // lets getActualMaximum return that month's length, leap years included. For
                    // example, 2001 and 02 give 28, so day 29 shows a toast and the dialog stays
                    // open.
                    Calendar picked=Calendar.getInstance();
                    picked.clear();
                    // Calendar months count from zero, so the picked month is reduced by 1.
                    picked.set(Integer.parseInt(yearTime.getSelect()), Integer.parseInt(monthTime.getSelect())-1, 1);
                    if(Integer.parseInt(dayTime.getSelect())>picked.getActualMaximum(Calendar.DAY_OF_MONTH)){
                        Toast.makeText(MMineUserSetting.this,"日期无效",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The padded picker values form yyyy-MM-dd, which commitData extends with a
                    // midnight time.
                    seleteBri.setRighttext(yearTime.getSelect()+"-"+monthTime.getSelect()+"-"+dayTime.getSelect());
                    hasBirthday=true;
                    commitData();
                    mDialogTime.cancel();
                }
                @Override
                public void onCancelCallback(Object o) {
                    mDialogTime.cancel();
                }
            });
            dialogView.addTabView(layour);
            mDialogTime.setContentView(dialogView.get());
            mDialogTime.setLayout(MMineUserSetting.this, 0.8f, 0.43f);
        }
        mDialogTime.show();
    }
    // Zero-padded values from startTime to endTime inclusive
    private ArrayList<String> getTimeData(int startTime,int endTime)
    {
        ArrayList<String> datas=new ArrayList<>();
        // For example, getTimeData(1, 12) gives 01 to 12; a start greater than the end gives an
        // empty list.
        for(int i=startTime;i<=endTime;i++){
            if(i<10)
                datas.add("0"+i);
            else
                datas.add(""+i);
        }
        return datas;
    }
}
