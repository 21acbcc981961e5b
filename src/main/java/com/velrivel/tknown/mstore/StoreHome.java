/*
 * Shows one store's public page: header details, a three-tab pager of goods fragments, a follow
 * toggle and a popup for calling the seller. The store id arrives in the intent. It is used to
 * fetch the store details into data, and it is passed to every fragment and to the activities
 * opened from the buttons. A single onClick serves the header buttons and the popup's views, then
 * starts whatever intent a case built. tempFunNum tracks the follower count so following and
 * unfollowing can update the count without a reload.
 */
package com.velrivel.tknown.mstore;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MStoreDetailEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.mmain.MStoreNavigation;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreHome extends TYBaseActivity implements View.OnClickListener,MEditText.OnEditClickListener {
    @InitView(id = R.id.t_store_fansNum)
    private TextView storeFansNum;
    @InitView(id = R.id.t_store_name)
    private TextView storeName;
    @InitView(id = R.id.wb_store_foucs)
    private ToggleButton storeFocusState;
    @InitView(id = R.id.t_store_detail)
    private TextView storeDetail;
    @InitView(id = R.id.btn_sotre_type)
    private Button btnType;
    @InitView(id = R.id.btn_sotre_location)
    private Button btnLocation;
    @InitView(id = R.id.btn_sotre_seller)
    private Button btnSeller;
    @InitView(id = R.id.iv_store_icon)
    private ImageView storeImage;

    @InitView(id = R.id.store_tablayout)
    private TabLayout tabLayout;
    @InitView(id = R.id.v_store_viewpager)
    private ViewPager showPager;
    @InitView(id = R.id.v_title_store_back)
    private  ImageButton ib_back;
    private MTabPaperAdapter adapter;

    /**
     * Three tab labels, in the same order in which initFragment adds its three fragments.
     */
    private String[] titles = {"商品展示", "新品上市", "促销活动"};
    @InitView(id = R.id.v_title_store_map)
    private  TextView tMap;
    private ArrayList<Fragment> fragList;
    @InitView(id = R.id.v_title_store_search)
    private MEditText mEditText;

    private HttpController http;
    private MStoreDetailEntry data;
    private PopupWindow pop;
    /**
     * Local copy of the follower count; the follow callbacks step it by one and redraw the text
     * from it.
     */
    private int tempFunNum;
    /**
     * Holds -1 when the launching intent has no storeId extra, and that value is then used as is
     * in the request URL and the fragment arguments.
     */
    private int storeId;
    public final static String paramSTOREID="storeId";

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_store_detail);
        storeId = getIntent().getIntExtra(paramSTOREID,-1);
        http=new HttpController(this);
        FindViewByID(this);
        http=new HttpController(this);
        // The header is filled inside the request callback, while the fragments and pager below
        // are built right away without waiting for it.
        initData();
        initFragment();
        // Three pages have at most two neighbours, so a limit of 3 keeps all fragments alive while
        // switching tabs.
        showPager.setOffscreenPageLimit(3);
        showPager.setAdapter(adapter = new MTabPaperAdapter(getSupportFragmentManager(), titles, fragList));
        tabLayout.setupWithViewPager(showPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    private void initData() {
        http.tempSessionRequest(new BaseComBusiness("正在请求数据"), "v1.0/stores/" + storeId, 0, null, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {

                if (responese.optBoolean("success")){
                     String result = responese.optString("data");
                    try {
                        // Parses the data field into MStoreDetailEntry and ignores unknown keys.
                        // Any exception, from parsing or from view updates, is only printed and
                        // can leave the header partly filled and data null.
                        data=new MObjectMapperFactory<MStoreDetailEntry>(MStoreDetailEntry.class).setIgnoreUnknown().readValue(result);
                        storeName.setText(data.getStoreName());
                        BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(StoreHome.this, data.getStoreRank(), 8);
                        // setCompoundDrawables draws nothing without bounds, so the rank badge is
                        // first sized to its minimum width and height.
                        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
                        storeName.setCompoundDrawables(null,null,bitmapDrawable,null);
                        storeName.setCompoundDrawablePadding(CalculateUtil.dip2px(StoreHome.this,4f));
                        storeDetail.setText(data.getBrandLevel());
                        storeFansNum.setText(data.getFansCount()+"");
                        tempFunNum=data.getFansCount();
                        String distanceNum = CalculateUtil.getDistance(data.getLat(), data.getLng());
                        tMap.setText(distanceNum);
                        // Logo URL is the server base, then "imageView/", then the logo value from
                        // the entry.
                        ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/"+data.getStoreLogo(), storeImage, null);
                        // setChecked does not fire the click listener, so restoring the follow
                        // state here sends no request.
                        storeFocusState.setChecked(data.isIsAttention());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(StoreHome.this, "加载失败,请重新加载",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(StoreHome.this,"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    protected void InitListener() {
        btnType.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnSeller.setOnClickListener(this);
        storeFocusState.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        tMap.setOnClickListener(this);
        mEditText.setOnEditClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEditText.requestFoucs(false);
    }

    private void initFragment() {
        fragList = new ArrayList<>();
        GoodsShow goodsShow = new GoodsShow();
        NewGoods newGoods = new NewGoods();
        SalePromotion salePromotion = new SalePromotion();
        Bundle bundle = new Bundle();
        bundle.putInt("storeId", storeId);
        newGoods.setArguments(bundle);
        salePromotion.setArguments(bundle);
        goodsShow.setArguments(bundle);
        fragList.add(goodsShow);
        fragList.add(newGoods);
        fragList.add(salePromotion);
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.wb_store_foucs:
                // A ToggleButton flips its state before the click listener runs, so unchecked here
                // means the store was followed and the user is unfollowing. The box is set back to
                // checked and only turns unchecked when cancelFoucs reports success, which also
                // lowers the count by one, e.g. 10 to 9.
                if (!storeFocusState.isChecked()){
                    storeFocusState.setChecked(true);
                    FoucsControl.cancelFoucs(storeId,StoreHome.this,new FoucsControl.FocusCallBack() {
                        @Override
                        public void success() {
                            storeFansNum.setText(""+(--tempFunNum));
                            storeFocusState.setChecked(false);
                        }
                    });
                }else{
                    // The opposite case: the store was not followed. The box reverts to unchecked
                    // until addFoucs succeeds, and then the count rises by one.
                    storeFocusState.setChecked(false);
                    FoucsControl.addFoucs(storeId,StoreHome.this,new FoucsControl.FocusCallBack() {
                        @Override
                        public void success() {
                            storeFansNum.setText(""+(++tempFunNum));
                            storeFocusState.setChecked(true);
                        }
                    });
                }
                break;
          case R.id.btn_sotre_type:
              intent=new Intent(this,StoreProductType.class);
              intent.putExtra("storeId",storeId);
                break;
            case R.id.btn_sotre_location:
                intent=new Intent(this,MStoreNavigation.class);
                // MStoreNavigation receives the id under the lowercase key storeid.
                intent.putExtra("storeid",storeId);
                break;
            case R.id.btn_sotre_seller:
                requestCall();
                break;
            // Taps on the popup's root view close it.
            case R.id.rl_v_hpone_num_view:
                pop.dismiss();
                break;
            case R.id.t_store_saller_sure:
                   // Confirm builds a call intent for the loaded mobile number and falls through
                   // to the cancel case, so the popup is dismissed before the intent is started
                   // below.
                   intent=new Intent(Intent.ACTION_CALL);
                   intent.setData(Uri.parse("tel:"+data.getMobile()));
            case R.id.t_store_saller_cancle:
                pop.dismiss();
                break;
            // Returns right away because there is no intent to start after finish.
            case R.id.v_title_store_back:
                finish();
                return;
        }
        if(intent!=null){
            startActivity(intent);
        }
    }

    @Override
    public void OnEditClick() {
        // Opens the in-store search, scoped by the store id, with searchType 1.
        Intent intent = new Intent(this, MStoreSearch.class);
        intent.putExtra("storeId",storeId);
        intent.putExtra("searchType",1);
        startActivity(intent);
    }

    private void requestCall(){
        // Nothing is shown until initData has parsed the store, because the popup shows its mobile
        // number.
        if(data==null){
            return;
        }
        // The popup is built once and then reused, so its number text is written only at the first
        // tap, from data as it was then.
        if(pop==null){
            View view = LayoutInflater.from(this).inflate(R.layout.v_phone_num_view, null);
            // The popup is sized to the full screen so the translucent background covers the page;
            // focusable and outside-touchable let it close on back or on outside taps.
            pop=new PopupWindow(view,getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.c_tran_black)));
            view.findViewById(R.id.rl_v_hpone_num_view).setOnClickListener(this);
            view.findViewById(R.id.t_store_saller_sure).setOnClickListener(this);
            view.findViewById(R.id.t_store_saller_cancle).setOnClickListener(this);
            TextView phoneNumView= (TextView) view.findViewById(R.id.t_store_saller_phoneNum);
            phoneNumView.setText(data.getMobile());
        }
        pop.showAtLocation((View) findViewById(R.id.store_view), Gravity.TOP, 0, 0);
    }
}
