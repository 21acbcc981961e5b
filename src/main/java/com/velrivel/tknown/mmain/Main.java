/*
 * Builds a home screen that shows a location-based promotion card above a paged, pull-to-refresh
 * list of recommended goods. After the views are wired in onActivityCreated, RequestOneDayOneSale
 * tries the promotion first, using the location stored in MLoginManager.Oauth. When there is no
 * location, no promotion, a parse error or a failed request, it falls back to RequestWorthBuy(0,
 * true) and shows the list directly. When a promotion arrives, the card is filled, the pull-down
 * front view is shown and may be rolled up automatically once, and the list's first page is
 * requested only after that view's layout animation ends. RequestWorthBuy and the adapter share
 * one list, which a start offset of 0 replaces and any other offset appends to.
 */
package com.velrivel.tknown.mmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MOneDayOneSale;
import com.velrivel.tknown.entities.MWorthBuy;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MyScrollView;
import com.velrivel.tknown.menuview.PullFrontView;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mlove.LoveControl;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields are filled in onActivityCreated and the response callbacks, so they are only usable after
 * that method has run.
 */
public class Main extends Fragment {
    private HttpController mhttpController;
    private ImageView mainView;
    private TextView t_onesale_shopname;
    private TextView t_onesale_level;

    private TextView t_onesale_advan;

    private TextView t_onesale_time;

    private TextView t_onesale_addadvan;

    private TextView t_onesale_address;

    private Button t_onesale_share;

    private View emptyView;
    private View v;
    private PullFrontView pv;
    private LinearLayout llExpandBtn;
    private XRecyclerViewWater rc;
    /**
     * The same instance is handed to the adapter; RequestWorthBuy clears or appends to it and then
     * calls notifyDataSetChanged.
     */
    private List<MWorthBuy> list;
    private RecycleViewAdapter adapter;
    /**
     * Spacer inserted at the front of llExpandBtn after a scroll ends, sized to pv's bottom arrow;
     * tapping it rolls pv up or expands it down.
     */
    private View defaultBottomView;
    private MyScrollView sv;
    /**
     * Taken from pv.isCansSroll() when the card is shown and at each scroll end; hidePullFrontView
     * acts only while it is true and clears it.
     */
    private boolean isPullFrontViewShow = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.a_mmain, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before any request, since RequestOneDayOneSale, RequestWorthBuy and
        // getTickerCard all send through it.
        mhttpController = new HttpController(getActivity());
        mainView = (ImageView) v.findViewById(R.id.i_mian_image);
        // 设置广告栏为正方形
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        // The height is set to the screen width in pixels, so on a 1080 px wide screen the banner
        // is 1080 px tall.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        mainView.setLayoutParams(layoutParams);
        t_onesale_shopname = (TextView) v.findViewById(R.id.t_onesale_shopname);
        t_onesale_level = (TextView) v.findViewById(R.id.t_onesale_level);
        t_onesale_advan = (TextView) v.findViewById(R.id.t_onesale_advan);
        t_onesale_time = (TextView) v.findViewById(R.id.t_onesale_time);
        t_onesale_addadvan = (TextView) v.findViewById(R.id.t_onesale_addadvan);
        t_onesale_address = (TextView) v.findViewById(R.id.t_onesale_address);
        t_onesale_share = (Button) v.findViewById(R.id.t_onesale_share);
        emptyView = v.findViewById(R.id.v_empty_view);


        sv = (MyScrollView) v.findViewById(R.id.sv_pv_cantain);
        // Starts white; onScrollEnd later switches it between white and transparent depending on
        // whether pv can scroll.
        sv.setBackgroundColor(getResources().getColor(R.color.c_while));
        pv = (PullFrontView) v.findViewById(R.id.p_main_pv);
        pv.setOnScrollListeren(new PullFrontView.ScrollListeren() {
            @Override
            public void onSrolling(float factorSrolled) {
                // On the first scroll the list is made visible and its pivot is centred, so the
                // scaling below shrinks it toward its middle; the pivot is set only when rc turns
                // visible.
                if (rc.getVisibility() != View.VISIBLE) {
                    rc.setVisibility(View.VISIBLE);
                    ViewCompat.setPivotX(rc, rc.getMeasuredWidth() / 2);
                    ViewCompat.setPivotY(rc, rc.getHeight() / 2);
                }
                // Alpha and scale grow linearly with the scroll factor: 0 gives alpha 0.3 and
                // scale 0.8, and 0.5 gives alpha 0.65 and scale 0.9.
                ViewCompat.setAlpha(rc, (float) (0.3 + factorSrolled * 0.7));
                ViewCompat.setScaleX(rc, (float) (0.8 + factorSrolled * 0.2));
                ViewCompat.setScaleY(rc, (float) (0.8 + factorSrolled * 0.2));
            }

            @Override
            public void onScrollEnd(View BottomArrow) {
                // Once scrolling stops, the shown state is read again from pv, the background
                // follows it, and the scroll view is reset to the top.
                isPullFrontViewShow = pv.isCansSroll();
                if (isPullFrontViewShow) {
                    sv.setBackgroundColor(getResources().getColor(R.color.c_while));
                } else {
                    sv.setBackgroundColor(getResources().getColor(R.color.c_transparent));
                }
                sv.scrollTo(0, 0);

                // The spacer is inserted at index 0 only while the container holds two children or
                // fewer; its height matches pv's bottom arrow.
                if (llExpandBtn.getChildCount() <= 2) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = pv.getBottomArrowHeight();
                    defaultBottomView.setLayoutParams(layoutParams);
                    llExpandBtn.addView(defaultBottomView, 0);
                }
                // The scroll view passes touches on only while pv can scroll, and the spacer is
                // hidden in exactly that state.
                sv.setDispatchTouchEvent(pv.isCansSroll());
                defaultBottomView.setVisibility(pv.isCansSroll() ? View.GONE : View.VISIBLE);
            }
        });

        // Asking the parent not to intercept keeps the enclosing scroll view from taking the
        // gesture; returning false still lets pv handle the event itself.
        pv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        llExpandBtn = (LinearLayout) v.findViewById(R.id.v_worth_buy_expandBtnContain);
        defaultBottomView = new View(getActivity());
        defaultBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spacer toggles pv: it rolls up when the scroll view is dispatching touches
                // and expands down otherwise, both with the argument 1000.
                if (sv.isDispatchTouchEvent()) {
                    pv.rollUp(1000);

                } else {
                    pv.expandDown(1000);
                }
            }
        });

        // The list must exist before the adapter is built on the next lines; the scroll listener
        // above reads rc only when scrolling happens, after this method has assigned it.
        list = new ArrayList<>();
        rc = (XRecyclerViewWater) v.findViewById(R.id.r_worth_buy_gridview);
        rc.setAdapter(adapter = new RecycleViewAdapter(getActivity(), list));
        rc.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 2));
        rc.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same as for pv: the parent is told not to intercept, so vertical drags stay with
                // the list.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // A refresh requests offset 0, which clears the list; load more uses the adapter's item
        // count as the offset, so with 20 items it asks for startNum 20.
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                RequestWorthBuy(0, false);
            }

            @Override
            public void onLoadMore() {
                RequestWorthBuy(adapter.getItemCount(), false);
            }
        });
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "还没有商品推荐哦", null, null));

        // Starts the loading chain; a null location skips the promotion and loads only the list.
        RequestOneDayOneSale(MLoginManager.Oauth.getAMapLocation());

    }


    /**
     * Chooses between showing the promotion card and going straight to the goods list, and in
     * every branch ends by requesting the list's first page.
     */
    private void RequestOneDayOneSale(AMapLocation aMapLocation) {
        // Without a location the card's scroll view is hidden and the first page is loaded with
        // isMask true, so no refresh-complete call follows.
        if (aMapLocation == null) {
            rc.setVisibility(View.VISIBLE);
            sv.setVisibility(View.GONE);
            RequestWorthBuy(0, true);
            return;
        } else {
            // The coordinates are sent as decimal strings produced by String.valueOf.
            final Map<String, String> pa = new HashMap<String, String>();
            pa.put("lat", String.valueOf(aMapLocation.getLatitude()));
            pa.put("lng", String.valueOf(aMapLocation.getLongitude()));
            mhttpController.tempSessionRequest(new NoComBusiness(), "v1.0/salesPromotions/getByStreet", 0, pa, null, new HttpController.OnRespone() {
                @Override
                public void Success(JSONObject responese) {
                    // A JSON null in "data" comes back from optString as the text "null" and is
                    // treated as no promotion for this street.
                    if ("null".equals(responese.optString("data"))) {
                        rc.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        RequestWorthBuy(0, true);
                        return;
                    }
                    try {
                        // Unknown fields are ignored while parsing; a read failure lands in the
                        // IOException branch below, which falls back to the list.
                        final MOneDayOneSale mMOneDayOneSale = (MOneDayOneSale) new MObjectMapperFactory(MOneDayOneSale.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        if (mMOneDayOneSale != null) {
                            // The image URL is the server URL followed by "imageView/" and the
                            // promotion's image name.
                            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + mMOneDayOneSale.getActivityImage(), mainView, null);
                            t_onesale_shopname.setText(mMOneDayOneSale.getStoreName());
                            t_onesale_level.setText(String.valueOf(mMOneDayOneSale.getStoreRank()));
                            t_onesale_advan.setText(mMOneDayOneSale.getCoupon());
                            t_onesale_time.setText("活动时间：" + mMOneDayOneSale.getActivityTime());
                            t_onesale_addadvan.setText(mMOneDayOneSale.getActivityText());
                            t_onesale_address.setText(mMOneDayOneSale.getBusinessAddress());
                            // Sharing passes the promotion id, image, store name, and the coupon
                            // plus the activity text, joined by two spaces, to MSharedActivity.
                            t_onesale_share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), MSharedActivity.class);
                                    intent.putExtra("goodAndActiviatyId", mMOneDayOneSale.getId());
                                    intent.putExtra("shareImageUrl", mMOneDayOneSale.getActivityImage());
                                    intent.putExtra("shareTitle", mMOneDayOneSale.getStoreName());
                                    intent.putExtra("shareText", mMOneDayOneSale.getCoupon() + "  " + mMOneDayOneSale.getActivityText());
                                    startActivity(intent);
                                }
                            });

                            // For logged-in users a ticket claim is sent first, without waiting
                            // for its result; the store page opens whether or not a user is logged
                            // in.
                            mainView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (MLoginManager.Oauth.getMUser() != null) {
                                        getTickerCard(mMOneDayOneSale.getTicketId(), mMOneDayOneSale.getTicketType());
                                    }
                                    Intent intent = new Intent(getActivity(), StoreHome.class);
                                    intent.putExtra("storeId", mMOneDayOneSale.getStoreId());
                                    startActivity(intent);

                                }
                            });

                            // The shop name behaves exactly like the banner image.
                            t_onesale_shopname.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (MLoginManager.Oauth.getMUser() != null) {
                                        getTickerCard(mMOneDayOneSale.getTicketId(), mMOneDayOneSale.getTicketType());
                                    }
                                    Intent intent = new Intent(getActivity(), StoreHome.class);
                                    intent.putExtra("storeId", mMOneDayOneSale.getStoreId());
                                    startActivity(intent);

                                }
                            });
                            // The shown state is read before calling hidePullFrontView, so the
                            // one-time automatic roll-up can act on it.
                            pv.setVisibility(View.VISIBLE);
                            isPullFrontViewShow = pv.isCansSroll();
                            hidePullFrontView();
                            // On this path the first list page is requested only when pv's layout
                            // animation ends.
                            pv.setLayoutAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    rc.setVisibility(View.VISIBLE);
                                    RequestWorthBuy(0, true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            // When parsing yields null, the card's scroll view is left visible,
                            // unlike the other fallbacks, which hide it.
                            rc.setVisibility(View.VISIBLE);
                            RequestWorthBuy(0, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        rc.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        RequestWorthBuy(0, true);
                    }
                }

                // On failure the list is loaded without hiding the card's scroll view.
                @Override
                public void Failre(JSONObject error) {
                    rc.setVisibility(View.VISIBLE);
                    RequestWorthBuy(0, true);
                }
            });
        }


    }


    /**
     * Each resume retries the automatic roll-up; it does nothing unless both the stored flag and
     * the shown state are true.
     */
    @Override
    public void onResume() {
        super.onResume();
        hidePullFrontView();

    }

    private void hidePullFrontView() {
        // With both conditions true, after 11 ms pv is rolled up with argument 11, the state is
        // cleared and the preference is written false, so this happens once until the preference
        // is set again.
        if (((boolean) SpUtil.getSpValue(getActivity(), MMSahrePreferen.PushUpWIndow)) && isPullFrontViewShow) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            pv.rollUp(11);
                            isPullFrontViewShow = false;
                            SpUtil.setSpValue(getActivity(), MMSahrePreferen.PushUpWIndow, false);
                        }
                    }, 11);
        }
    }

    /**
     * Claims a promotion ticket through Send with mode 1; the responses are converted to strings
     * and not used further. A null ticketType is sent as "null".
     */
    private void getTickerCard(int ticketId, String ticketType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("ticketId", String.valueOf(ticketId));
        param.put("ticketType", String.valueOf(ticketType));
        mhttpController.Send(new NoComBusiness(), "v1.0/salesPromotions/addTicket", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                responese.toString();
            }

            @Override
            public void Failre(JSONObject error) {
                error.toString();
            }
        });
    }

    /**
     * Requests a page of 10 goods starting at startnum, sending "0" for lat and lng when no
     * location is known. isMask marks loads not started by the list's own gestures.
     */
    private void RequestWorthBuy(final int startnum, final boolean isMask) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("startNum", String.valueOf(startnum));
        param.put("Num", "10");
        param.put("lat", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLatitude()) : "0");
        param.put("lng", MLoginManager.Oauth.getAMapLocation() != null ? String.valueOf(MLoginManager.Oauth.getAMapLocation().getLongitude()) : "0");
        mhttpController.tempSessionRequest(new NoComBusiness(), "v1.0/salesPromotions/worthBuy", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // "data" is parsed as ArrayList<MWorthBuy> with a plain ObjectMapper, which,
                // unlike the promotion parse, fails on unknown fields by Jackson's default; on any
                // exception the list is left as it was.
                String result = responese.optString("data");
                ObjectMapper mapper = new ObjectMapper();
                JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, MWorthBuy.class);
                List<MWorthBuy> mdata = null;
                try {
                    mdata = mapper.readValue(result, javaType);
                    // Offset 0 replaces the contents; otherwise the page is appended, so loading
                    // at offset 10 adds items 11 to 20 after the first ten.
                    if (startnum == 0) {
                        list.clear();
                    }
                    list.addAll(mdata);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only refresh and load-more gestures from rc need their progress ended, which is
                // why masked initial loads skip this.
                if (!isMask) {
                    if (startnum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // The failure toast asks the user to pull down to reload, and the same completion
                // rules as on success apply.
                Toast.makeText(getActivity(), "请下拉重新加载", Toast.LENGTH_SHORT).show();
                if (!isMask) {
                    if (startnum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Binds each MWorthBuy into a v_worthbuy_item row, with navigation to the goods detail and a
     * like toggle.
     */
    private class RecycleViewAdapter extends CommomRecyclerAdapter<MWorthBuy> {

        public RecycleViewAdapter(Context context, List<MWorthBuy> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_worthbuy_item;
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MWorthBuy data, int position) {
            try {
                // The loading drawable is used for all three placeholder states; an exception is
                // only printed, so the rest of the row still binds.
                ImageLoaders.displayImages(R.drawable.dr_loading_default, R.drawable.dr_loading_default, R.drawable.dr_loading_default,
                        com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getMainImage(), (ImageView) mViewHolder.getView(R.id.r_worthbuy_imagelogo), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A tap on the whole row opens MGoodsDetail with the goods id.
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), MGoodsDetail.class);
                    in.putExtra("goodsid", data.getGoodsId());
                    startActivity(in);
                }
            });
            RatingBar rb = (RatingBar) mViewHolder.getView(R.id.r_worthbuy_shoplevel);
            // The rating is capped at 5 stars, so a grade of 7 shows as 5.
            rb.setRating(Math.min(data.getBusinessGrade(), 5));

            // The distance text is computed by CalculateUtil from the item's coordinates.
            String distanceNum = CalculateUtil.getDistance(data.getLat(), data.getLng());
            TextView distance = (TextView) mViewHolder.getView(R.id.b_worthbuy_distance);
            distance.setText(distanceNum);

            // 配置名称
            TextView goodsname = (TextView) mViewHolder.getView(R.id.r_worthbuy_name);
            goodsname.setText(data.getGoodsName());
            // 配置商店名称
            TextView storename = (TextView) mViewHolder.getView(R.id.r_worthbuy_storename);
            storename.setText(data.getStoreName());
            // 配置价格显示
            TextView price = (TextView) mViewHolder.getView(R.id.r_worthbuy_price);
            // The price is formatted by editPrice and prefixed with the yuan sign.
            price.setText("￥" + CalculateUtil.editPrice(data.getPrice()));

            // 配置喜欢状态
            final CheckBox checkbox = (CheckBox) mViewHolder.getView(R.id.b_worthbuy_love);
            // The checkbox is set from the model on every bind, so a recycled row shows the like
            // state of its new item.
            checkbox.setChecked(data.isLike());
            // A separate click area drives the toggle: a checked box cancels the like and an
            // unchecked one adds it. The model and the checkbox change only in the success
            // callback, so a failed call leaves both as they were.
            mViewHolder.getView(R.id.b_worthbuy_loveClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkbox.isChecked()) {
                        LoveControl.cancelLoveGoods(data.getGoodsId(), getActivity(), new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                data.setIsLike(false);
                                checkbox.setChecked(false);
                            }
                        });
                    } else {
                        LoveControl.addLoveGoods(data.getGoodsId(), getActivity(), new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                data.setIsLike(true);
                                checkbox.setChecked(true);
                            }
                        });
                    }
                }
            });
        }
    }
}
