/*
 * Fetches the logged-in store's statistics once, when the screen is built, and fills in today's
 * figures, the store total and two product cards: best seller and most liked. The request sends
 * storeId to the stores dataSearch endpoint. On success the data field is parsed into MStoreQuery
 * and bindData fills the views. A card whose goods id is 0 is hidden. Otherwise it is filled and
 * made clickable, and onClick opens MGoodsDetail with that card's goods id.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MStoreQuery;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for the two product cards, which bindData attaches.
 */
public class MDataQuery extends TYBaseActivity implements View.OnClickListener{
    @InitView(id = R.id.t_query_storeToday_buyNum)
    private TextView todayBuyNum;
    @InitView(id = R.id.t_query_storeToday_lookNum)
    private TextView todayLookNum;
    @InitView(id = R.id.t_query_storeTodaySum)
    private TextView todaySum;
    @InitView(id = R.id.t_query_storeAllSum)
    private TextView allSum;
    @InitView(id = R.id.iv_qureydata_goodImage_like)
    private ImageView likeGoodImage;
    @InitView(id = R.id.t_qureydata_goodName_like)
    private TextView likeGoodName;
    @InitView(id = R.id.t_qureydata_goodPrice_like)
    private TextView likeGoodPrice;
    @InitView(id = R.id.t_qureydata_good_likenum)
    private TextView likeGoodNnm;
    @InitView(id = R.id.goods_ratingbar_level_like)
    private RatingBar likeGoodLever;
    @InitView(id = R.id.iv_qureydata_goodImage_sales)
    private ImageView salesGoodImage;
    @InitView(id = R.id.t_qureydata_goodName_sales)
    private TextView salesGoodName;
    @InitView(id = R.id.t_qureydata_goodprice_sales)
    private TextView salesGoodPrice;
    @InitView(id = R.id.t_qureydata_sellSum)
    private TextView saleGoodNnm;
    @InitView(id = R.id.goods_ratingbar_level_sales)
    private RatingBar salesGoodLever;
    @InitView(id = R.id.sales_good_item)
    private View salesGoodItem;
    @InitView(id = R.id.like_good_item)
    private View likeGoodItem;


    private HttpController http;
    /**
     * Parsed statistics, null until a successful response. Click listeners are attached only in
     * bindData, after this field has been set.
     */
    private MStoreQuery data;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this,"数据查询"));
        setContentView(R.layout.a_dataquery);
        FindViewByID(this);
        http=new HttpController(this);
        // Loaded once per creation; there is no reload on resume.
        loadData();
    }

    private void loadData(){
        HashMap<String,String> param=new HashMap<>();
        param.put("storeId", String.valueOf(MLoginManager.Oauth.getMStoreEntry().getStoreId()));
        http.Send(new BaseComBusiness("正在加载数据"), "v1.0/stores/dataSearch", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                 try {
                     data = (MStoreQuery) new MObjectMapperFactory(MStoreQuery.class)
                             .setIgnoreUnknown()
                             .readValue(responese.optString("data"));
                     bindData();
                 } catch (IOException e){
                     // A parse failure only prints the stack trace, and the views keep their
                     // layout defaults.
                     e.printStackTrace();
                 }
            }

            // A failed request leaves the screen unchanged and shows no message.
            @Override
            public void Failre(JSONObject error) {

            }
        });
    }

    private void bindData(){
        todaySum.setText(data.getBusinessVolume());
        // Prefixed with a currency sign, so a total of 1200 shows as "¥ 1200".
        allSum.setText("¥ "+data.getStoreTotal());
        todayLookNum.setText(data.getVisitor());
        todayBuyNum.setText(data.getSingular());
        //判断热销产品对象的id是否等于0,
        if (data.getHighestGoods().getGoodsId()==0){
            // A goods id of 0 means there is no best seller; the card is hidden and gets no click
            // listener.
            salesGoodItem.setVisibility(View.GONE);
        }else{
            //增加热销产品的单击事件,让用户点击后进入该对应的产品详情界面
            salesGoodItem.setOnClickListener(this);
            salesGoodName.setText(data.getHighestGoods().getGoodsName());
            salesGoodPrice.setText("¥ "+data.getHighestGoods().getPrice());
            salesGoodLever.setRating(data.getHighestGoods().getBusinessGrade());
            saleGoodNnm.setText(data.getHighestGoods().getSellCount());
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getHighestGoods().getMainImage(),salesGoodImage,null);
        }
        //喜欢的产品
        if (data.getLikeGoods().getGoodsId()==0){
            likeGoodItem.setVisibility(View.GONE);
        }else{
            likeGoodItem.setOnClickListener(this);
            likeGoodName.setText(data.getLikeGoods().getGoodsName());
            likeGoodPrice.setText("¥ "+data.getLikeGoods().getPrice());
            // The like count is followed by a suffix, so 5 shows as "5人喜欢".
            likeGoodNnm.setText(data.getLikeGoods().getLikeCount()+"人喜欢");
            likeGoodLever.setRating(data.getLikeGoods().getBusinessGrade());
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getLikeGoods().getMainImage(),likeGoodImage,null);

        }

    }

    @Override
    protected void InitListener() {

    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id, so nothing is started.
        Intent intent=null;
        switch (v.getId()){
            case R.id.sales_good_item:
               intent=new Intent(this, MGoodsDetail.class);
                // MGoodsDetail receives the product id under the "goodsid" extra.
                intent.putExtra("goodsid",data.getHighestGoods().getGoodsId());
                break;
            case R.id.like_good_item:
                intent=new Intent(this,MGoodsDetail.class);
                intent.putExtra("goodsid",data.getLikeGoods().getGoodsId());
                break;
        }
        if (intent!=null){
            startActivity(intent);
        }
    }
}
