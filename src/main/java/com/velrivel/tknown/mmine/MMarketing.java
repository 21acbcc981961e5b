/*
 * Lets a store owner build and submit one marketing activity. The type dialog sets the
 * ViewFlipper's displayed child, and that index decides which input panel is shown, which fields
 * PushActivities checks and which it sends. Start and end dates come from a date dialog that uses
 * compareDate to keep them in order. The image path comes back from LocalImage2ClipActivity and
 * the gift comes back from MRecommend, both through onActivityResult. The title's right button
 * calls PushActivities, which validates the form, builds the parameter map and uploads the image
 * as a multipart request, closing the screen when the server reports success.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MRecommedEntry;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.menuview.dialog.MListTextView;
import com.velrivel.tknown.menuview.dialog.MQuestionAndAnswerView;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MNumInputFilterNoZero;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Multipart.MForm;
import com.velrivel.tnframework.Multipart.MImageForm;
import com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView.LocalImage2ClipActivity;
import com.velrivel.tnresource.view.Picker.PickerValuation;
import com.velrivel.tnresource.view.Picker.PickerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MMarketing extends TYBaseActivity implements View.OnClickListener
{
    @InitView(id=R.id.marketing_vouchers)
    private MEditText vouchers;
    @InitView(id=R.id.marketing_coupons)
    private MEditText coupons;
    @InitView(id=R.id.marketing_buyfullmoney)
    private EditText buyfullmoney;
    @InitView(id=R.id.marketing_buyfullmoneyreduce)
    private EditText buyfullmoneyreduce;
    @InitView(id=R.id.marketing_buymoney)
    private EditText buymoney;
    @InitView(id=R.id.marketing_buymoneygive)
    private EditText buymoneygive;
    @InitView(id=R.id.marketing_giftcertificate)
    private MEditText giftcertificate;
    @InitView(id=R.id.marketing_type)
    private MStripesButton type;
    @InitView(id=R.id.marketing_starttime)
    private MStripesButton starttime;
    @InitView(id=R.id.marketing_endtime)
    private MStripesButton endtime;
    @InitView(id=R.id.marketing_instructions)
    private EditText instructions;
    @InitView(id=R.id.marketing_gift)
    private MStripesButton gift;
    /**
     * The displayed child index stands for the activity type from 0 to 4; the type dialog sets it
     * from the chosen entry's id, and PushActivities reads it to choose what to check and what to
     * send.
     */
    @InitView(id=R.id.marketing_vf)
    private ViewFlipper vf;

    @InitView(id=R.id.marketing_addimage)
    private TextView addimageText;
    @InitView(id=R.id.iv_marketing_activityImage)
    private ImageView addimageImage;

    /**
     * Type-picker dialog, built on the first click of the type row and reused after that.
     */
    private MDialog mDialog;
    /**
     * Local file path of the clipped activity image from request 108; PushActivities will not
     * submit while it is empty, and it becomes the upload's file part.
     */
    private String multiImageUrls;

    /**
     * Gift goods returned by MRecommend; it is required and sent only while panel 4 is shown.
     */
    private MRecommedEntry ecommedEntry;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(MMarketing.this, "营销推广", "推送"){
            @Override
            protected void clickOnRight() {
                // The title's right-hand button is the only place that submits the form.
                PushActivities();
            }
        });
        // The layout is set before FindViewByID so that the annotated view ids are looked up in
        // it.
        setContentView(R.layout.a_marketing);
        FindViewByID(this);
    }

    @Override
    protected void InitListener()
    {
        // All six clickable views send their clicks to onClick, which branches on the view id.
        type.setOnClickListener(this);
        starttime.setOnClickListener(this);
        endtime.setOnClickListener(this);
        gift.setOnClickListener(this);
        addimageText.setOnClickListener(this);
        addimageImage.setOnClickListener(this);
        //阻止父ScrollView 滑动判断
        instructions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after this call keeps the EditText's own touch handling, so the
                // description still scrolls and places the cursor normally.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // One filter array is shared by the buy-count and give-count fields; the filter is built
        // with a maximum of 10, and its over-max callback shows a centered toast asking for an
        // integer from 1 to 10.
        InputFilter[] filter = {new MNumInputFilterNoZero(10, new MNumInputFilterNoZero.OnOverMaxViewLintener() {
            @Override
            public void overMaxView(int maxValue) {
                Toast toast=Toast.makeText(MMarketing.this, "请输入1~10的整数", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        })};
        buymoney.setFilters(filter);
        buymoneygive.setFilters(filter);
    }

    //提交活动
    private void PushActivities()
    {
        // Checks run in a fixed order, and each failure shows a toast and returns: type first,
        // then the shown panel's fields, then both dates, the image and the description.
        if(TextUtils.isEmpty(type.getCentertext())) {
            Toast.makeText(MMarketing.this,"请选择活动类型",Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // Only the shown panel's fields are required, and panel 4 also needs a gift; an index
            // outside 0 to 4 matches no case, so no field is checked here.
            switch (vf.getDisplayedChild())
            {
                case 0:
                    if(TextUtils.isEmpty(vouchers.getText())){
                        Toast.makeText(MMarketing.this,"请输入代金券金额",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 1:
                    if(TextUtils.isEmpty(coupons.getText())){
                        Toast.makeText(MMarketing.this,"请输入折扣券数值",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 2:
                    if(TextUtils.isEmpty(buyfullmoney.getText())||TextUtils.isEmpty(buyfullmoneyreduce.getText())){
                        Toast.makeText(MMarketing.this,"请输入活动优惠",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 3:
                    if(TextUtils.isEmpty(buymoney.getText())||TextUtils.isEmpty(buymoneygive.getText())){
                        Toast.makeText(MMarketing.this,"请输入活动优惠",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 4:
                    if(TextUtils.isEmpty(giftcertificate.getText())){
                        Toast.makeText(MMarketing.this,"请输入礼品券购满金额",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ecommedEntry==null){
                        Toast.makeText(MMarketing.this,"请选择礼品",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
            }
        }
        if(TextUtils.isEmpty(starttime.getCentertext())||TextUtils.isEmpty(endtime.getCentertext())){
            Toast.makeText(MMarketing.this,"请完善活动时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(multiImageUrls)){
            Toast.makeText(MMarketing.this,"请添加活动图片",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(instructions.getText().toString())){
            Toast.makeText(MMarketing.this,"请添加活动描述",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> param=new HashMap<String,String>();
        // When the login holds no store entry, the storeId sent is -1.
        param.put("storeId",MLoginManager.Oauth.getMStoreEntry()!=null?String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()):"-1");
        // The dates are sent as the yyyy-MM-dd text that createTimeDialog put on the buttons.
        param.put("startTime", starttime.getCentertext());
        param.put("endTime", endtime.getCentertext());
        try {
            // Only the type name and the description are URL-encoded. If the utf-8 call throws,
            // the trace is printed and the request still goes out without both of these keys.
            param.put("ticketType", URLEncoder.encode(type.getCentertext(),"utf-8"));
            param.put("activityText", URLEncoder.encode(instructions.getText().toString()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the non-empty fields of the displayed type are sent. Values typed under a type
        // shown earlier are left out.
        int shown=vf.getDisplayedChild();
        if(shown==0&&!TextUtils.isEmpty(vouchers.getText()))param.put("voucherSum", String.valueOf(vouchers.getText()));
        if(shown==1&&!TextUtils.isEmpty(coupons.getText()))param.put("discount",String.valueOf(coupons.getText()));
        if(shown==2&&!TextUtils.isEmpty(buyfullmoney.getText().toString()))param.put("buyFull",buyfullmoney.getText().toString());
        if(shown==2&&!TextUtils.isEmpty(buyfullmoneyreduce.getText().toString()))param.put("favorable",buyfullmoneyreduce.getText().toString());
        if(shown==3&&!TextUtils.isEmpty(buymoney.getText().toString()))param.put("buyNum",buymoney.getText().toString());
        if(shown==3&&!TextUtils.isEmpty(buymoneygive.getText().toString()))param.put("giveNum",buymoneygive.getText().toString());
        // The gift certificate amount is sent as buyFull only for its own type.
        if(shown==4&&!TextUtils.isEmpty(giftcertificate.getText()))param.put("buyFull", String.valueOf(giftcertificate.getText()));
        if(shown==4&&ecommedEntry!=null)param.put("goodsId", String.valueOf(ecommedEntry.getGoodsId()));
        if(shown==4&&ecommedEntry!=null)param.put("goodsName", String.valueOf(ecommedEntry.getGoodsName()));
        // The chosen image path is the single file part, passed with the form name file.
        ArrayList<MForm> datas=new ArrayList<>();
        datas.add(new MImageForm(multiImageUrls,"file"));
        // The progress text given to BaseComBusiness goes with the upload to
        // v1.0/activityInforms/save, along with the parameter map and the one image part.
        new HttpController(MMarketing.this).ImageUploadConnection(new BaseComBusiness("正在推送活动,请稍后"),
                "v1.0/activityInforms/save", "activity", datas, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // Only a true success flag closes the screen; any other reply, or the failure
                // callback, keeps the form filled so it can be sent again.
                if(responese.optBoolean("success")){
                    Toast.makeText(MMarketing.this,"推送成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
                else Toast.makeText(MMarketing.this,"活动推送失败,请重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MMarketing.this,"活动推送失败,请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }


    //创建时间选择器
    private void createTimeDialog(final View v){
        // A new dialog and picker layout are built on every call, so each opening starts at
        // today's date, not at the last date picked.
        final MDialog mDialogTime=new MDialog(this);
        View timeview= View.inflate(this, R.layout.v_timepicker,null);
        final PickerView year=(PickerView) timeview.findViewById(R.id.year);
        final PickerView month=(PickerView) timeview.findViewById(R.id.month);
        final PickerView day=(PickerView) timeview.findViewById(R.id.day);
        int yearNum = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 turns March (2) into 3.
        int monthNum = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int dayNum = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        year.setData(PickerValuation.getYearValuation());
        month.setData(PickerValuation.getMonthValuation());
        day.setData(PickerValuation.getMonthDayValuation());
        year.setSelected(""+yearNum);
        // Month and day are padded to two digits before being selected, so 3 becomes 03 and 12
        // stays 12.
        month.setSelected(monthNum<10?String.valueOf("0"+monthNum):String.valueOf(monthNum));
        day.setSelected(dayNum<10?String.valueOf("0"+dayNum):String.valueOf(dayNum));
        MQuestionAndAnswerView dialogView=new MQuestionAndAnswerView(this, "设置日期", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object o) {
                // The parts are joined as year-month-day, the yyyy-MM-dd form that compareDate
                // parses.
                String time = year.getSelect() + "-" + month.getSelect() + "-" + day.getSelect();
                // Order is checked only when the other date is already set. A start later than the
                // end gives 1 and is refused, and an end earlier than the start gives -1 and is
                // refused. Equal dates give 0 and pass.
                if (v.getId() == R.id.marketing_starttime && !TextUtils.isEmpty(endtime.getCentertext()))//起始时间
                {
                    if (compareDate(time, endtime.getCentertext()) == 1) {
                        Toast.makeText(MMarketing.this, "起始时间不能超过结束时间", Toast.LENGTH_SHORT).show();
                        // Returning here skips cancel, so the dialog stays open for another pick.
                        return;
                    }
                }
                else if(v.getId()==R.id.marketing_endtime&&!TextUtils.isEmpty(starttime.getCentertext())){//结束时间
                    if(compareDate(time, starttime.getCentertext()) == -1){
                        Toast.makeText(MMarketing.this, "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ((MStripesButton)v).setCentertext(time);
                mDialogTime.cancel();
            }
            @Override
            public void onCancelCallback(Object o) {
                mDialogTime.cancel();
            }
        });
        dialogView.addTabView(timeview);
        mDialogTime.setContentView(dialogView.get());
        mDialogTime.setLayout(this, 0.7f, 0.45f);
        mDialogTime.show();
    }
    /**
     * Parses both strings as yyyy-MM-dd and returns 1, -1 or 0 when date1 is after, before or the
     * same day as date2. If either string fails to parse, the trace is printed and 0 is returned,
     * so the caller treats the dates as equal.
     */
    public int compareDate(String date1, String date2) {
        int i=0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                i=1;
            } else if (dt1.getTime() < dt2.getTime()) {
                i=-1;
            } else {
                i=0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.marketing_type://活动类型
                // The list is read from resources only on the first click; later clicks show the
                // same dialog.
                if(mDialog==null)
                {
                    mDialog=new MDialog(this);
                    List<String> list=Arrays.asList(getResources().getStringArray(R.array.activitytype));
                    MListTextView lview=new MListTextView(MMarketing.this, "活动类型", list, new MDialogViewAction() {
                        @Override
                        public void onCommitCallback(Object o) {
                            // The chosen entry's id is used directly as the flipper index and so
                            // as the type PushActivities checks; only id 4 makes the gift row
                            // visible.
                            MSectionEntry mactivityType=(MSectionEntry)o;
                            vf.setDisplayedChild(mactivityType.getId());
                            type.setCentertext(mactivityType.getName());
                            if(mactivityType.getId()==4){
                                gift.setVisibility(View.VISIBLE);
                            }
                            else{
                                gift.setVisibility(View.GONE);
                            }
                            mDialog.cancel();
                        }
                        @Override
                        public void onCancelCallback(Object o) {
                            mDialog.cancel();
                        }
                    });
                    mDialog.setContentView(lview.get());
                    mDialog.setLayout(MMarketing.this, 0.8f, 0.55f);
                }
                mDialog.show();
                break;
            case R.id.marketing_gift://选择礼品
                // The gift chooser's result comes back in onActivityResult under MRecommend's
                // request code.
                Intent re=new Intent(MMarketing.this,MRecommend.class);
                re.putExtra("recomtitle","选择礼品");
                startActivityForResult(re,MRecommend.MRecommendRequestCode);
                break;
            case R.id.marketing_starttime://开始时间
                createTimeDialog(starttime);
                break;
            case R.id.marketing_endtime://结束时间
                createTimeDialog(endtime);
                break;
            case R.id.marketing_addimage:
            case R.id.iv_marketing_activityImage:
                // Request code 108 is matched in onActivityResult, where only result code 109 is
                // accepted.
                startActivityForResult(new Intent(MMarketing.this,LocalImage2ClipActivity.class),108);
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case MRecommend.MRecommendRequestCode:
                // The gift is replaced only when MRecommend answers with its own result code and a
                // non-null Intent; any other result keeps the earlier choice.
                if(resultCode==MRecommend.MRecommendResultCode){
                    if(data!=null){
                        ecommedEntry=(MRecommedEntry)data.getSerializableExtra("MRecommendParams");
                        gift.setCentertext(ecommedEntry.getGoodsName());
                    }
                }
                break;
            case 108:
                // Result code 109 carries the image path under singleSelect. The preview drawable
                // is loaded from that file, and the label changes to offer a replacement.
                if(resultCode==109){
                    multiImageUrls=data.getStringExtra("singleSelect");
                    Drawable d = Drawable.createFromPath(multiImageUrls);
                    addimageText.setText("点击替换活动图片");
                    addimageImage.setImageDrawable(d);
                }
                break;
            default:
        }
    }
}
