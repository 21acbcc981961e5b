/*
 * Shows one goods item fetched from the server by the id in the GoodsId extra. InitViews binds the
 * annotated views, creates the HTTP controller and routes every tap to onClick. InitListener then
 * sends the detail request. On success it maps the response into data, fills the header views and
 * calls initValueData, which builds four pager pages tied to the tab bar. data, storeId and the
 * like counts are set only on that success path, so taps before a load see null data or a zero
 * store id.
 */
package com.velrivel.tknown.mmain;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velrivel.tknown.R;
import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MGenerralAttr;
import com.velrivel.tknown.entities.MGoodsDetailEntry;
import com.velrivel.tknown.entities.MGradeHistories;
import com.velrivel.tknown.entities.MSpecialValues;
import com.velrivel.tknown.entities.MUser;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MViewPaper;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.mlove.LoveControl;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MLatLonUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.view.CommView.WaveButton;
import com.velrivel.tnresource.view.ImageCycleView.ImageCycleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情页面
 */
public class MGoodsDetail extends TYBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the goods id. It is read here and also used as the key when passing the
     * id on to MEvaluation.
     */
    public static final String GoodsId = "goodsid";
    /**
     * Tab titles from the t_goods_details array. getPageTitle indexes this array by page position,
     * so it needs one entry for each of the four pages.
     */
    private String[] mTitles;
    /**
     * The pager pages in display order: specifications, description, delivery promise,
     * evaluations. They are built once by initValueData.
     */
    private List<View> mView;
    @InitView(id = R.id.irv_goods_detail_images)
    private ImageCycleView imageCycleView;//轮播
    @InitView(id = R.id.t_goods_detail_name)
    private TextView goodname;//商品名
    @InitView(id = R.id.r_goods_detail_shoplevel)
    private RatingBar goodlevel;//商品等级
    @InitView(id = R.id.t_goods_detail_price)
    private TextView price;//商品价格
    @InitView(id = R.id.cb_goods_detail_love)
    private CheckBox love;//喜欢
    @InitView(id = R.id.t_goods_detail_love)
    private TextView lovenum;//喜欢的个数
    @InitView(id = R.id.t_goods_detail_brand)
    private TextView brand;//品牌
    @InitView(id = R.id.t_goods_detail_shopname)
    private TextView shopname;//商铺名
    @InitView(id = R.id.t_goods_detail_address)
    private TextView address;//地址
    @InitView(id = R.id.t_goods_detail_phone)
    private TextView phone;//电话
    @InitView(id = R.id.tl_goods_detail_tablayout)
    private TabLayout tabLayout;//导航
    @InitView(id = R.id.v_goods_detail_viewpager)
    private MViewPaper viewPager;//详情界面
    @InitView(id = R.id.iv_goods_detail_back)
    private ImageButton back;
    @InitView(id = R.id.ib_goods_detail_share)
    private ImageButton share;//分享
    @InitView(id = R.id.rl_goods_detail_foucs)
    private RelativeLayout rl_foucs;//关注
    @InitView(id = R.id.t_goods_detail_foucs)
    private ToggleButton foucs;//关注
    @InitView(id = R.id.t_goods_detail_timer)
    private TextView timer;//营业时间
    @InitView(id = R.id.b_navigation_buy)
    private WaveButton navigationbuy;//立即购买
    @InitView(id = R.id.b_navigation_homediver)
    private WaveButton homediver;//送货上门
    /**
     * Parsed server response. It stays null until a detail load succeeds, so click branches that
     * build intents check it first.
     */
    private MGoodsDetailEntry data;
    private HttpController mhttp;
    /**
     * Copied from data on a successful load and used by the focus and navigation taps. It is 0
     * before that.
     */
    private int storeId;
    // 喜欢与取消喜欢之后显示的人数
    private int likeNum;
    /**
     * Precomputed once after the load, so repeated toggles always show the same two numbers.
     */
    private int noLikeNum;

    /**
     * Must run before InitListener, because the request there uses mhttp created here.
     */
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_goods_details);
        // Fills the @InitView fields from the layout. It has to come after setContentView and
        // before any field is touched below.
        this.FindViewByID(this);
        mhttp = new HttpController(this);
        shopname.setOnClickListener(this);
        brand.setOnClickListener(this);
        phone.setOnClickListener(this);
        homediver.setOnClickListener(this);
        navigationbuy.setOnClickListener(this);
        address.setOnClickListener(this);
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        rl_foucs.setOnClickListener(this);
        // Every tap, including the popup's buttons, goes to the single onClick dispatcher.
        love.setOnClickListener(this);

    }


    /**
     * Requests the details. A missing extra sends goodsId as the string -1.
     */
    @Override
    protected void InitListener() {
        Map<String, String> param = new HashMap<>();
        param.put("goodsId", String.valueOf(getIntent().getIntExtra(GoodsId, -1)));
        mhttp.tempSessionRequest(new BaseComBusiness("正在加载商品详情..."), "v1.0/goods/goodsDetails", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A reply without success=true is treated like a failed request: a toast is shown
                // and nothing is filled.
                if (responese.optBoolean("success")) {
                    try {
                        // Unknown JSON fields are ignored. On an IOException the trace is printed
                        // and a load failure message is shown: no view is filled and the tabs are
                        // never built.
                        data = (MGoodsDetailEntry) new MObjectMapperFactory(MGoodsDetailEntry.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        // Slides are the main image at index 0, then the detail images at 1..n.
                        // For example, a main image plus two details gives indexes 0, 1, 2. The
                        // index is later used as the start page in MGoodsDetailImage.
                        ArrayList<ImageCycleView.ImageInfo> l = new ArrayList<>();
                        l.add(new ImageCycleView.ImageInfo(data.getMainImage(), 0));
                        for (int i = 0; i < data.getDetailImages().size(); i++) {
                            l.add(new ImageCycleView.ImageInfo((String) data.getDetailImages().get(i), i + 1));
                        }
                        imageCycleView.loadData(l, new ImageCycleView.LoadImageCallBack() {
                            @Override
                            public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                                // Each slide loads serverUrl + "imageView/" + the image name.
                                // Tapping it opens the full gallery with the whole list, starting
                                // at that slide's index.
                                ImageView imageView = new ImageView(mActivity);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + imageInfo.image, imageView, null);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MGoodsDetail.this, MGoodsDetailImage.class);
                                        intent.putParcelableArrayListExtra(MGoodsDetailImage.IMAGEDATAS, l);
                                        intent.putExtra(MGoodsDetailImage.PAGERPOSITION, imageInfo.index);
                                        startActivity(intent);
                                    }
                                });
                                return imageView;
                            }
                        });
                        // Seeds the heart box from the server state. The click handler relies on
                        // this to know the current state.
                        love.setChecked(data.isLike());
                        imageCycleView.setIndicationStyle(ImageCycleView.IndicationStyle.COLOR, -1, getResources().getColor(R.color.c_yellow), 1);
                        imageCycleView.setAutoCycle(false);
                        // Sets the banner height to the screen width so it is square. On a screen
                        // 1080 px wide, the banner is 1080 px high.
                        ViewGroup.LayoutParams layoutParams = imageCycleView.getLayoutParams();
                        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
                        imageCycleView.setLayoutParams(layoutParams);
                        goodname.setText(data.getGoodsName());
                        // Caps the star rating at 5. A business grade of 7 shows as 5 stars.
                        goodlevel.setRating(Math.min(5, data.getBusinessGrade()));
                        price.setText(String.format(getResources().getString(R.string.price), CalculateUtil.editPrice(data.getPrice())));
                        // Counts to show after a like or an unlike. Liked with 10 likes gives
                        // likeNum 10 and noLikeNum 9. Not liked with 10 likes gives likeNum 11 and
                        // noLikeNum 10.
                        likeNum = data.isLike()?data.getLikeCount():data.getLikeCount()+1;
                        noLikeNum = data.isLike()?data.getLikeCount()-1:data.getLikeCount();
                        // The first display uses the server count through the lovenum format
                        // string.
                        lovenum.setText(String.format(getResources().getString(R.string.lovenum), data.getLikeCount()));
                        // A null or empty brand hides the view. It then takes no space and cannot
                        // receive its click.
                        if (TextUtils.isEmpty(data.getBrandLevel())) {
                            brand.setVisibility(View.GONE);
                        } else {
                            brand.setText(data.getBrandLevel());
                        }
                        shopname.setText(data.getStoreName());
                        // Distance text comes from CalculateUtil for the store's lat/lng and is
                        // appended in parentheses after the address.
                        String distance = "(" + CalculateUtil.getDistance(data.getLat(), data.getLng()) + ")";
                        address.setText(data.getBusinessAddress() + distance);
                        phone.setText(data.getMobile());
                        timer.setText(String.format(getResources().getString(R.string.shophours), data.getOpenTime(), data.getCloseTime()));
                        // Delivery stays enabled only if the store delivers and MLatLonUtil
                        // accepts the store position against its critical point. Otherwise the
                        // button is disabled and greyed, and nothing shown re-enables it.
                        if (!(data.isdeliver() && MLatLonUtil.isToHomeAble(data.getLat(), data.getLng(), data.getCriticalPoint()))) {
                            homediver.setEnabled(false);
                            homediver.setBackgroundColor(getResources().getColor(R.color.c_btn_nouse));
                        }
                        foucs.setChecked(data.isAttention());
                        storeId = data.getStoreId();
                        // Must run after data is set, since it reads data's attributes, texts and
                        // grade histories.
                        initValueData();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MGoodsDetail.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MGoodsDetail.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MGoodsDetail.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the four pager pages from data and then binds the pager and the tab bar.
     */
    private void initValueData() {
        mTitles = this.getResources().getStringArray(R.array.t_goods_details);
        mView = new ArrayList<>();
        ArrayList<MSpecialValues> al = data.getSpecialValues();
        MGenerralAttr generralAttr = data.getGeneralAttr();
        // Each insert goes to the front, so the rows end up as unit, brand, producing area, then
        // the server's own special values.
        al.add(0, new MSpecialValues("产地", generralAttr.getProducingArea()));
        al.add(0, new MSpecialValues("品牌", generralAttr.getBrand()));
        al.add(0, new MSpecialValues("单位", generralAttr.getUnit()));
        LinearLayout specialValuesView = (LinearLayout) View.inflate(this, R.layout.v_expandsub, null);
        // One "key : value" row per attribute, stacked in the specifications container.
        for (MSpecialValues mvalue : al) {
            View specialLayout = View.inflate(this, R.layout.v_expandsubitem, null);
            ((TextView) specialLayout.findViewById(R.id.expandsub_key)).setText(mvalue.getAttrField() + " : ");
            ((TextView) specialLayout.findViewById(R.id.expandsub_value)).setText(mvalue.getAttrValue());
            specialValuesView.addView(specialLayout);
        }
        // The description page reuses the row layout and puts the whole text into its key view.
        View descriptionView = View.inflate(this, R.layout.v_expandsubitem, null);
        TextView description = (TextView) descriptionView.findViewById(R.id.expandsub_key);
        description.setText(data.getGoodsText());
        String Commitment = "";
        // String concatenation turns a null promise into the text "null" instead of failing.
        Commitment = Commitment + data.getPromise();
        View DeliveryCommitmentView = View.inflate(this, R.layout.v_expandsubitem, null);
        TextView DeliveryCommitment = (TextView) DeliveryCommitmentView.findViewById(R.id.expandsub_key);
        DeliveryCommitment.setText(Commitment);
        View evaluation = View.inflate(this, R.layout.v_evaluation_linearlayout, null);
        LinearLayout evaluationl = (LinearLayout) evaluation.findViewById(R.id.evaluation_linearitem);
        // One row per grade history, in the order the server returned them. Avatars use the same
        // imageView URL scheme as the slides.
        for (MGradeHistories item : data.getGradeHistories()) {
            View v = View.inflate(this, R.layout.v_evaluation_item, null);
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + item.getHeadThumb(), (ImageView) v.findViewById(R.id.evaluation_myico), null);
            ((TextView) v.findViewById(R.id.evaluation_myname)).setText(item.getUserName());
            ((TextView) v.findViewById(R.id.evaluation_mylevel)).setText(String.valueOf(item.getUserRank()));
            ((TextView) v.findViewById(R.id.evaluation_evaluationtime)).setText(item.getGradeTime());
            ((TextView) v.findViewById(R.id.evaluation_evaluation)).setText(item.getTextGrade());
            evaluationl.addView(v);
        }
        // The "more" link appears only when commentCount is above 5. A count of 6 adds it; a count
        // of 5 does not.
        if (data.getCommentCount() > 5) {
            View moreevaluationl = View.inflate(this, R.layout.v_expandsubitem, null);
            TextView v = ((TextView) moreevaluationl.findViewById(R.id.expandsub_key));
            // Stretches the row's key view to full width and centres its text, so the link reads
            // as a centred button.
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            v.setLayoutParams(layoutParams);
            v.setGravity(Gravity.CENTER);
            v.setText("查看更多评价");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MGoodsDetail.this, MEvaluation.class);
                    // Passes the goods id to MEvaluation under the same GoodsId key this screen
                    // reads.
                    intent.putExtra(GoodsId, data != null ? data.getGoodsId() : -1);
                    startActivity(intent);
                }
            });
            evaluationl.addView(moreevaluationl);
        }
        // The add order must match the title order, because tab i takes mTitles[i] for page i.
        mView.add(specialValuesView);
        mView.add(descriptionView);
        mView.add(DeliveryCommitmentView);
        mView.add(evaluation);
        mAdapter adapter = new mAdapter(mTitles, mView);
        //viewpapger绑定adapter
        viewPager.setAdapter(adapter);
        //滑动到某一页，是否显示所有的界面
        viewPager.setOffscreenPageLimit(4);
        //将表绑定到viewpager
        tabLayout.setupWithViewPager(viewPager);
        //使用默认的的布局方式
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Handles this screen's views and the phone popup's views, which requestCall registers with
     * this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goods_detail_back:
                // Guards against calling finish twice while the activity is already closing.
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.ib_goods_detail_share:
                //分享
                if (data == null) {
                    // Share needs the loaded data, so before a load the tap does nothing.
                    break;
                }
                Intent intent = new Intent(this, MSharedActivity.class);
                intent.putExtra("goodAndActiviatyId", data.getGoodsId());
                intent.putExtra("shareImageUrl", data.getMainImage());
                intent.putExtra("shareTitle", data.getGoodsName());
                startActivity(intent);
                break;
            // CompoundButton toggles itself before onClick runs, so isChecked already holds the
            // new state. Each branch undoes that toggle and changes the box again only when the
            // server reports success.
            case R.id.cb_goods_detail_love:
                final MUser mUser = MLoginManager.Oauth.getMUser();
                // A logged-out user's box is cleared and the tap is handed to NoLoginFilterAction
                // with empty callbacks.
                if (mUser == null) {
                    love.setChecked(false);
                    new NoLoginFilterAction(MGoodsDetail.this, new NoLoginFilterAction.FilterActionLister() {
                        @Override
                        public void beforeBreakInvoke() {

                        }

                        @Override
                        public void ActionExecute() {

                        }
                    }).getProxyAction().execute();
                }else if (!love.isChecked()){
                    // Holds the box checked until the cancel request succeeds.
                    love.setChecked(true);
                    LoveControl.cancelLoveGoods(data.getGoodsId(), this, new LoveControl.LoveResultCallBack() {
                        @Override
                        public void success() {
                            // The box, count and isLike change only when the server reports success.
                            love.setChecked(false);
                            // Builds the count text directly instead of using the lovenum format.
                            // With 10 likes while liked, this shows 9.
                            lovenum.setText(noLikeNum+"人喜欢");
                            data.setIsLike(false);
                        }

                    });
                }else {
                    // Holds the box unchecked until the add request succeeds.
                    love.setChecked(false);
                    LoveControl.addLoveGoods(data.getGoodsId(), this, new LoveControl.LoveResultCallBack() {
                        @Override
                        public void success() {
                            love.setChecked(true);
                            lovenum.setText(likeNum+"人喜欢");
                            data.setIsLike(true);
                        }
                    });
                }
                break;
            // Both the brand and the shop name open the store home. The store id is -1 if the item
            // never loaded.
            case R.id.t_goods_detail_brand:
            case R.id.t_goods_detail_shopname:
                //店铺
                Intent shop = new Intent(this, StoreHome.class);
                shop.putExtra("storeId", data != null ? data.getStoreId() : -1);
                startActivity(shop);
                break;
            // The tap lands on the surrounding layout, not on the ToggleButton, so its checked
            // state changes only in these success callbacks. Before a load, storeId is 0.
            case R.id.rl_goods_detail_foucs:
                //关注
                if (foucs.isChecked()) {
                    FoucsControl.cancelFoucs(storeId, this, new FoucsControl.FocusCallBack() {
                        @Override
                        public void success() {
                            foucs.setChecked(false);
                        }
                    });
                } else {
                    FoucsControl.addFoucs(storeId, this, new FoucsControl.FocusCallBack() {
                        @Override
                        public void success() {
                            foucs.setChecked(true);
                        }
                    });
                }
                break;
            case R.id.t_goods_detail_address:
                //导航
                Intent intent1 = new Intent(this, MStoreNavigation.class);
                intent1.putExtra("storeid", storeId);
                startActivity(intent1);
                break;
            case R.id.t_goods_detail_phone:
                //拨打电话
                requestCall();
                break;
            // This button is disabled when delivery is not possible. The local intent shadows the
            // homediver field inside this case.
            case R.id.b_navigation_homediver:
                //送货上门，去到确认订单页面
                Intent homediver = new Intent(this, MComfirmAnOrderOfHome.class);
                homediver.putExtra("STOREID", data != null ? data.getStoreId() : -1);
                homediver.putExtra("GOODSID", data != null ? String.valueOf(data.getGoodsId()) : "");
                // The intent is handed to NoLoginFilterAction instead of being started directly.
                new NoLoginFilterAction(MGoodsDetail.this, homediver).getProxyAction().execute();
                break;
            case R.id.b_navigation_buy:
                //购买，去到确认订单页面
                Intent buy = new Intent(this, MComfirmAnOrder.class);
                buy.putExtra("STOREID", data != null ? data.getStoreId() : -1);
                buy.putExtra("GOODSID", data != null ? String.valueOf(data.getGoodsId()) : "");
                // Same extras as home delivery: STOREID as an int and GOODSID as a string, which
                // is empty before a load.
                new NoLoginFilterAction(MGoodsDetail.this, buy).getProxyAction().execute();
                break;
            // The popup's root area and its cancel button both close the popup.
            case R.id.rl_v_hpone_num_view:
            case R.id.t_store_saller_cancle:
                pop.dismiss();
                break;
            // The number comes from data.getMobile at tap time.
            case R.id.t_store_saller_sure:
                //拨打电话
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + data.getMobile()));
                // Without the CALL_PHONE permission, the permission is requested and the method
                // returns, leaving the popup open.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(call);
                // The popup is dismissed only after the call has been started.
                pop.dismiss();
                break;
        }
    }

    /**
     * Created on the first phone tap and reused afterwards. Its number text is set only when it is
     * created.
     */
    private PopupWindow pop;

    /**
     * Shows a full-screen, translucent phone confirmation popup. It is focusable and has a
     * background drawable, so the back key and outside touches can dismiss it.
     */
    private void requestCall() {
        if (pop == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.v_phone_num_view, null);
            pop = new PopupWindow(view, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.c_tran_black)));
            view.findViewById(R.id.rl_v_hpone_num_view).setOnClickListener(this);
            view.findViewById(R.id.t_store_saller_sure).setOnClickListener(this);
            view.findViewById(R.id.t_store_saller_cancle).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.t_store_saller_phoneNum)).setText(data.getMobile());
        }
        pop.showAtLocation(getContentView(), Gravity.TOP, 0, 0);
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page's view is also its key object.
     */
    private class mAdapter extends PagerAdapter {
        private List<View> mViews;
        private String[] mTitles;

        public mAdapter(String[] vTitles, List<View> views) {
            this.mTitles = vTitles;
            this.mViews = views;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mViews != null ? mViews.size() : 0;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so a page matches only its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view rather than inflating a new one. With an offscreen limit of 4
            // and four pages, all pages stay attached.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same stored view, so it can be added again later.
            container.removeView(mViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
