/*
 * Shows the details of one promotion whose id comes in the starting intent, and lets the user
 * share it or open its store. InitViews builds the title, the layout and the annotated view
 * fields, reads the id and starts the request. On a successful reply the bean is parsed into data
 * and bindData fills the views. Until then data is null, and the share button and the store button
 * both do nothing.
 */
package com.velrivel.tknown.mfoucs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class SalesPromotionDetail extends TYBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the promotion id. SalesPromotion writes it when a row is tapped.
     */
    public static final String SALESPROMOTIONID="salesPromotionID";
    @InitView(id=R.id.irv_foucs_activity_detail_images)
    private ImageView shopImage;
    @InitView(id=R.id.t_foucs_activity_detail_name)
    private TextView shopName;
    @InitView(id=R.id.t_foucs_activity_detail_price)
    private TextView shopPrice;
    @InitView(id=R.id.t_foucs_activity_detail_level)
    private TextView shopLevel;
    @InitView(id=R.id.t_foucs_activity_detail_time)
    private TextView shopTime;
    @InitView(id=R.id.t_foucs_activity_detail_address)
    private TextView shopAddress;
    @InitView(id=R.id.t_foucs_activity_detail_phone)
    private TextView shopPhone;
    @InitView(id=R.id.t_foucs_activity_detail_timer)
    private TextView shopTimer;
    @InitView(id=R.id.t_foucs_activity_detail_activitycontent)
    private TextView activityContent;
    @InitView(id=R.id.wb_foucs_activity_detail_homediver)
    private WaveButton intoShop;
    private  HttpController http;
    private int activityId;
    /**
     * Null until a detail reply parses. Every action that reads it checks for null first.
     */
    private MSalesPromotionDetailBean data;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
     // The title's right icon shares the loaded promotion through MSharedActivity.
     setMyTitle(new BaseTitle(this,"活动详情",R.mipmap.dr_worth_buy_share) {
         @Override
         protected void clickOnRight() {
             if (data == null) return;
             //分享活动
             Intent intent=new Intent(SalesPromotionDetail.this, MSharedActivity.class);
             intent.putExtra("goodAndActiviatyId",data.getId());   //分享活动主键的id
             intent.putExtra("shareImageUrl",data.getActivityImage());
             intent.putExtra("shareTitle",data.getStoreName());
             // The share text joins the coupon and the activity text. For example, coupon "Half
             // price" and text "Weekend only" give "Half price - Weekend only".
             intent.putExtra("shareText",data.getCoupon() + " - " + data.getActivityText());
             startActivity(intent);
         }
     });
     setContentView(R.layout.a_foucs_activity_detail);
     // Runs after setContentView, because the @InitView ids refer to views in that layout.
     FindViewByID(this);
     //获得当前的活动的id
     activityId=(int) getIntent().getIntExtra(SALESPROMOTIONID,-1);
     http=new HttpController(this);
     initData();
    }
    private void initData(){
        HashMap params=new HashMap();
        params.put("Id",activityId);
        // Sends a single request with the "Id" parameter behind a blocking loading mask.
        http.Send(new BaseComBusiness("正在加载"), "v1.0/activityInforms/activityDetails", 0, params, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if(responese.optBoolean("success")){
                    String result=responese.optString("data");
                    try {
                     // bindData runs only when parsing succeeds. If parsing fails, a toast is
                     // shown and the views stay empty.
                     data=new MObjectMapperFactory<>(MSalesPromotionDetailBean.class).setIgnoreUnknown().readValue(result);
                        bindData();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(SalesPromotionDetail.this,"加载失败，请重新加载",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(SalesPromotionDetail.this,"加载失败，请重新加载",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void Failre(JSONObject error) {
             Toast.makeText(SalesPromotionDetail.this,"加载失败，请重新加载",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindData(){
        shopName.setText(data.getStoreName());
        // The rank is numeric, so it is turned into a string before it is shown.
        shopLevel.setText(data.getStoreRank()+"");
        shopPrice.setText(data.getTicketType());
        shopTime.setText("活动时间："+data.getStartTime()+" ~ "+data.getEndTime());
        shopAddress.setText(data.getBusinessAddress());
        shopPhone.setText(data.getMobile());
        shopTimer.setText("营业时间："+data.getOpenTime() + "-" + data.getCloseTime());
        activityContent.setText(data.getActivityText());
        //图片高度设为屏幕宽度
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams para = shopImage.getLayoutParams();
        // On a screen 1080 pixels wide the image becomes 1080 pixels tall, a square as wide as the
        // screen.
        para.height=width;

        //图片加载
        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getActivityImage(), shopImage, null);
    }
    @Override
    protected void InitListener() {
      //进入店铺的事件
        intoShop.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Only the enter-store button is registered with this listener. It opens StoreHome with the
      // store id of the loaded promotion.
      switch (v.getId()){
          case R.id.wb_foucs_activity_detail_homediver:
              if (data == null) break;
              Intent intent=new Intent(this, StoreHome.class);
              intent.putExtra("storeId",data.getStoreId());
              startActivity(intent);
              break;
      }
    }
}
