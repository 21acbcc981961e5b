/*
 * Shows the walking or driving route from the user's location to a store on a map, and lets the
 * user pay for or cancel a pending order there. InitViews reads the order from the intent extras
 * and requests the store record over HTTP. When that succeeds, it fills the map info window, sets
 * the destination `nl` and starts route calculation, whose result is written to `navigationText`.
 * The title toggle and the reset button recalculate with the mode kept in `navigationMode`. Clicks
 * from the screen and from the lazily built order dialog share one onClick switch. Paying or
 * cancelling reports back to the caller through `setResult` with `RESULTDATA`.
 */
package com.velrivel.tknown.mmain;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreEntry;
import com.velrivel.tknown.entities.cardentity.MSku;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.map.NaviCustomActivity;
import com.velrivel.tknown.map.SpeechController;
import com.velrivel.tknown.menuview.MMapView;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.smartpay.MSmartPayUtil;
import com.velrivel.tknown.title.SwitchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Started for a result: a successful payment returns `RESULTCODE` with `RESULTDATA` true, while a
 * failed payment or a completed cancellation returns it with false.
 */
public class NavigationBuy extends TYBaseActivity implements View.OnClickListener {

    public static final int REQUESTCODE = 601;
    /**
     * The same result code is used for both paid and cancelled outcomes, so callers must read the
     * boolean under `RESULTDATA` to tell them apart.
     */
    public static final int RESULTCODE = 602;
    public static final String RESULTDATA = "resultData";

    /**
     * Intent extra keys read in InitViews to describe the order being paid for.
     */
    public static final String ORDERNUM = "orderNum";
    public static final String ORDERID = "orderId";
    public static final String PARAMSTORID = "storeid";
    public static final String PARAMORDERARRAY = "orderArray";
    public static final String PARAMCARDPACKAGE = "cardpackage";
    public static final String TOTALSUM = "realPaySum";

    private String orderNum;
    private String orderId;
    /**
     * Defaults to -1 when the extra is absent, which then becomes part of the store request path.
     */
    private int StoreId;
    /**
     * Amount charged and shown in the order dialog; it is 0 if the caller passed no total.
     */
    private double RealPayMoney;
    /**
     * Card package text for the order dialog; InitViews replaces it with the caller's value when
     * that value is non-empty.
     */
    private String NOPACKAGE = "无卡券优惠";
    private ArrayList<MSku> mMSingleGoodsData;
    /**
     * Order dialog, built on the first showOrderDialog call and reused afterwards.
     */
    private Dialog orderDialohnew;
    private SpeechController Speech;
    /**
     * Null until the store response has been parsed, so route requests made before then receive
     * null.
     */
    private NaviLatLng nl; // 导航目的地;
    /**
     * Updated by the title toggle so that the reset button recalculates with the last chosen mode.
     */
    private int navigationMode = 0;// 导航模式 0 步行 1 驾车
    @InitView(id = R.id.map_navigation_buy)
    protected MMapView mapView;
    @InitView(id = R.id.b_navigation_begin)
    protected View navigationBegin;
    @InitView(id = R.id.b_navigation_spantozoom)
    protected ImageButton spantozoom;
    @InitView(id = R.id.b_navigation_buy)
    protected WaveButton navigationBuy;
    @InitView(id = R.id.b_navigation_cancelbuy)
    protected WaveButton navigationCancelbuy;
    @InitView(id = R.id.i_navigation_resert)
    protected ImageButton navigationResert;
    @InitView(id = R.id.i_navigation_list)
    protected ImageButton navigationList;
    @InitView(id = R.id.t_navigation_text)
    private TextView navigationText;
    /**
     * Created in InitViews; cancelOrder and startCancelOrder also send their requests through it.
     */
    protected HttpController http;

    /**
     * Sets up the title, layout and order fields, then loads the store asynchronously; all map
     * setup waits for that response.
     */
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // The left and right halves of the title recalculate the route as walking or driving and
        // remember the choice for the reset button.
        setMyTitle(new SwitchTitle(this, "走路", "驾车") {
            @Override
            public void left() {
                mapView.requestCalculateRoute(nl, MMapView.RouteMode.Walk);
                navigationMode = 0;
            }

            @Override
            public void right() {
                mapView.requestCalculateRoute(nl, MMapView.RouteMode.Driver);
                navigationMode = 1;
            }
        });
        setContentView(R.layout.a_navigation_buy);
        // Fills the @InitView fields; it runs after setContentView so that their ids exist in the
        // inflated layout.
        FindViewByID(this);
        orderNum = getIntent().getStringExtra(ORDERNUM);
        orderId = getIntent().getStringExtra(ORDERID);
        StoreId = getIntent().getIntExtra(PARAMSTORID, -1);
        mMSingleGoodsData = getIntent().getParcelableArrayListExtra(PARAMORDERARRAY);
        RealPayMoney = getIntent().getDoubleExtra(TOTALSUM, 0);
        // A missing or empty card package extra falls back to the default text.
        NOPACKAGE = TextUtils.isEmpty(getIntent().getStringExtra(PARAMCARDPACKAGE)) ? "无卡券优惠" : getIntent().getStringExtra(PARAMCARDPACKAGE);
        // 获取店铺信息并初始化地图
        http = new HttpController(this);
        // Fetches the store record; its `data` field is parsed into MStoreEntry with Jackson
        // before anything on the map is drawn.
        http.tempSessionRequest(new NoComBusiness(),
                "v1.0/stores/" + StoreId, 0, null, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // When the response reports failure, the user only sees a toast and the
                        // map gets no destination.
                        if (responese.optBoolean("success")) {
                            String result = responese.optString("data");
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                final MStoreEntry store = mapper.readValue(result,
                                        MStoreEntry.class);
                                // 设置组默认弹窗信息
                                Bitmap defaultBitmap = BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.dr_loading_default);
                                BitmapDrawable drawable = new BitmapDrawable(
                                        getResources(), defaultBitmap);
                                MMapView.defaultWindowInfoMess windowinfo = mapView.new defaultWindowInfoMess(
                                        drawable, store.getStoreName(),
                                        store.getStoreGrade());
                                mapView.refreshDefaultWindowInfoMess(windowinfo);
                                // The logo URL is the server URL plus "imageView/" plus the logo
                                // name; once it loads, the info window is rebuilt with the real
                                // image and the same name and grade.
                                ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + store.getStoreLogo(),
                                        new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri, View view,
                                                    Bitmap loadedImage) {
                                                BitmapDrawable drawable = new BitmapDrawable(
                                                        getResources(),
                                                        loadedImage);
                                                mapView.refreshDefaultWindowInfoMess(mapView.new defaultWindowInfoMess(
                                                        drawable, store
                                                                .getStoreName(),
                                                        store.getStoreGrade()));
                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }
                                        });
                                // The destination comes from the store's latitude and longitude
                                // and is reused by every later route request.
                                nl = new NaviLatLng(store.getLat(),
                                        store.getLng());
                                // Initializes the map with the saved state and calculates the
                                // first route to the store.
                                mapView.MapInitAndCalculateRoute(savedInstanceState, nl, new MMapView.CalculateRoute() {

                                    @Override
                                    public void beforeCalculate() {
                                        // The speech controller is registered as the navigation
                                        // listener here, before any route exists; onDestroy
                                        // removes it again.
                                        Speech = SpeechController
                                                .getInstance(NavigationBuy.this);
                                        /** 初始化语音控制器*/
                                        Speech.init();
                                        AMapNavi.getInstance(NavigationBuy.this).setAMapNaviListener(Speech);
                                    }

                                    @Override
                                    public void CalculateSuccess(AMapNaviPath naviPath) {
                                        // Concatenating with "" turns a null road name into the
                                        // text "null" rather than throwing.
                                        String startL = mapView.getaMapLocation().getRoad()
                                                + "";
                                        String allleng;
                                        // Lengths below 1000 are shown in meters; longer ones in
                                        // kilometers truncated to two decimals, e.g. 2345 becomes
                                        // (int)(2.345*100)=234, then 234/100d = 2.34 km.
                                        if (naviPath.getAllLength() < 1000) {
                                            allleng = (naviPath.getAllLength()) + "米";
                                        } else {
                                            allleng = ((int) (naviPath.getAllLength() / 1000d * 100)) / 100d + "公里";
                                        }
                                        // Rounds seconds up to whole minutes: 61 s gives
                                        // (61+59)/60 = 2, 60 s gives 1, 0 s gives 0.
                                        int time = (naviPath.getAllTime() + 59) / 60;
                                        // The format string receives minutes, the distance text
                                        // and the starting road, in that order.
                                        navigationText.setText(String.format(getResources().getString(R.string.T_navigation_text), time, allleng, startL));
                                    }

                                    // On failure the summary text is left unchanged.
                                    @Override
                                    public void CalculateFailre() {

                                    }
                                });
                                // Tapping any marker opens the store's home page; returning true
                                // marks the click as handled.
                                mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker marker) {
                                        Intent storeIntent = new Intent(NavigationBuy.this, StoreHome.class);
                                        storeIntent.putExtra("storeId", store.getStoreId());
                                        startActivity(storeIntent);
                                        return true;
                                    }
                                });
                                // Tapping empty map space calls setStoreMark on the map view.
                                mapView.getMap().setOnMapClickListener(new AMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        mapView.setStoreMark();
                                    }
                                });

                            } catch (IOException e) {
                                // A parse error is only logged, which leaves `nl` null and the map
                                // without a route.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(NavigationBuy.this, "获取店铺失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                    }
                });
    }

    /**
     * All six screen buttons are routed to onClick; the dialog's buttons are attached in
     * showOrderDialog.
     */
    @Override
    protected void InitListener() {
        spantozoom.setOnClickListener(this);
        navigationBegin.setOnClickListener(this);
        navigationList.setOnClickListener(this);
        navigationResert.setOnClickListener(this);
        navigationCancelbuy.setOnClickListener(this);
        navigationBuy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the same lifecycle calls as the activity, so each one is forwarded.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the speech listener attached in beforeCalculate before the map view is
        // destroyed.
        AMapNavi.getInstance(this).removeAMapNaviListener(Speech);
        mapView.destory();
    }

    /**
     * A single dispatcher for the screen buttons and the order dialog buttons; the `navibuy_*` ids
     * share their cases with the matching screen buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_navigation_spantozoom:// 缩放
                // The route overlay can be null before any route has been drawn, so zooming is
                // skipped in that case.
                RouteOverLay rl = mapView.getmRouteOverLay();
                if (rl != null) {
                    rl.zoomToSpan();
                }
                break;
            // Both the screen's buy button and the dialog's take-goods button start payment for
            // the whole order, using orderBody as the description.
            case R.id.b_navigation_buy:
            case R.id.navibuy_takegoods:
                // 付款
                MSmartPayUtil.pay(this, orderId, RealPayMoney, orderNum, orderBody(),
                        "销售", new MSmartPayUtil.PayCallBack() {
                            @Override
                            public void paySuccess(String payType) {
                                // On success the caller gets true and the screen closes.
                                Toast.makeText(NavigationBuy.this, "支付成功", Toast.LENGTH_SHORT).show();
                                Intent data = new Intent();
                                data.putExtra(RESULTDATA, true);
                                setResult(RESULTCODE, data);
                                finish();
                            }

                            @Override
                            public void payFailure(String reason) {
                                // On failure the result is set to false but the screen stays open,
                                // so the user can retry; if they then leave, the caller receives
                                // false.
                                Intent data = new Intent();
                                data.putExtra(RESULTDATA, false);
                                setResult(RESULTCODE, data);
                                Toast.makeText(NavigationBuy.this, reason, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.b_navigation_begin:// 开始导航
                // Opens the turn-by-turn navigation screen without passing any extras.
                Intent goNavi = new Intent(this, NaviCustomActivity.class);
                startActivity(goNavi);
                break;
            case R.id.i_navigation_resert:// 重置
                if (mapView != null) {
                    // Shows the planning message, recalculates the route with the remembered mode,
                    // then calls showStoreMark.
                    navigationText.setText("正在规划路线...");
                    if (navigationMode == 0) {
                        mapView.requestCalculateRoute(nl, MMapView.RouteMode.Walk);
                    } else {
                        mapView.requestCalculateRoute(nl, MMapView.RouteMode.Driver);

                    }
                }
                mapView.showStoreMark();
                break;
            case R.id.i_navigation_list:// 订单数据
                // Opens the order summary; nothing happens when the order has no goods.
                showOrderDialog();
                break;
            case R.id.b_navigation_cancelbuy:// 取消购买
            case R.id.navibuy_cancelbuy:
                // Dismisses the order dialog if it is showing, then asks for confirmation before
                // any cancel request is sent.
                if (orderDialohnew != null && orderDialohnew.isShowing()) {
                    orderDialohnew.dismiss();
                }
                closeWarning();
                break;
            case R.id.navibuy_close:
                // Only hides the dialog; it is kept so that the next showOrderDialog call reuses
                // it.
                if (orderDialohnew != null) {
                    orderDialohnew.dismiss();
                }
                break;
        }
    }

    /**
     * Builds a bottom-aligned, full-width order dialog on first use and shows it. The package
     * text, total and list are bound only at creation, so later changes to these fields do not
     * reach the dialog.
     */
    @SuppressWarnings("deprecation")
    private void showOrderDialog() {
        // With no goods there is nothing to list, so no dialog is created or shown.
        if (mMSingleGoodsData == null || mMSingleGoodsData.size() == 0) {
            return;
        }
        if (orderDialohnew == null) {
            orderDialohnew = new Dialog(this, R.style.sty_mDialog);
            orderDialohnew.setCancelable(true);
            orderDialohnew.setContentView(R.layout.v_navigationbuy_order);
            orderDialohnew.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = orderDialohnew.getWindow()
                    .getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Applies the match-parent width and wrap-content height so the dialog spans the
            // screen width at the bottom.
            orderDialohnew.onWindowAttributesChanged(wl);

            ListView orderlist = (ListView) orderDialohnew
                    .findViewById(R.id.navibuy_orderList);
            ImageButton close = (ImageButton) orderDialohnew
                    .findViewById(R.id.navibuy_close);
            TextView cardpackage = (TextView) orderDialohnew
                    .findViewById(R.id.navibuy_cardpackage);
            TextView totalmoney = (TextView) orderDialohnew
                    .findViewById(R.id.navibuy_totalmoney);
            WaveButton cancelbuy = (WaveButton) orderDialohnew
                    .findViewById(R.id.navibuy_cancelbuy);
            WaveButton takegoods = (WaveButton) orderDialohnew
                    .findViewById(R.id.navibuy_takegoods);
            cardpackage.setText(NOPACKAGE);
            // The total is shown with exactly two decimals, e.g. 12.5 becomes "12.50".
            totalmoney.setText(String.valueOf(new DecimalFormat("0.00")
                    .format(RealPayMoney)));

            // The dialog buttons use the activity's onClick, which handles close, cancel and
            // take-goods by their ids.
            close.setOnClickListener(this);
            cancelbuy.setOnClickListener(this);
            takegoods.setOnClickListener(this);
            // Each row shows the item name, its formatted price, its quantity, and a model string
            // built from color, size and type.
            orderlist.setAdapter(new CommomAdapter<MSku>(this,
                    mMSingleGoodsData, R.layout.v_navibuy_oederlist_item) {
                @Override
                public void convert(ViewHolder helper, MSku item) {
                    ((TextView) helper.getView(R.id.navibuy_orderList_item_name))
                            .setText(item.getGoodsName());
                    ((TextView) helper.getView(R.id.navibuy_orderList_item_price))
                            .setText(String.format(getResources().getString(
                                            R.string.t_order_money),
                                    String.valueOf(item.getPrice())));
                    ((TextView) helper.getView(R.id.navibuy_orderList_item_num))
                            .setText(String.format(getResources().getString(
                                            R.string.t_order_addnumm),
                                    item.getGoodsNum()));
                    ((TextView) helper.getView(R.id.navibuy_orderList_item_size))
                            .setText(CalculateUtil.encodeGoodsModel(
                                    item.getColor(), item.getSize(),
                                    item.getType()));
                }
            });
        }
        orderDialohnew.show();
    }

    /**
     * Payment description made of each goods name followed by "-", e.g. ["A","B"] gives "A-B-"; an
     * empty list gives "".
     */
    private String orderBody() {
        StringBuffer body = new StringBuffer();
        for (MSku msku : mMSingleGoodsData) {
            body.append(msku.getGoodsName()).append("-");
        }
        return body.toString();
    }

    /**
     * Confirmation dialog: confirming dismisses it and starts cancelOrder, and cancelling only
     * dismisses it.
     */
    protected void closeWarning() {
        final MDialog exitDialog = new MDialog(this, false);
        MConfirmView v = new MConfirmView(this, "温馨提醒", "您还没确定收货,您确定要取消购买?", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object actionCode) {
                exitDialog.dismiss();
                cancelOrder();
            }

            @Override
            public void onCancelCallback(Object actionCode) {
                exitDialog.dismiss();
            }
        });
        exitDialog.setContentView(v.get());
        exitDialog.show();
    }

    /**
     * Checks the order's current state before cancelling it. Only the two states matched below
     * lead to the cancel request, and the two after them show a toast. Any other state, an
     * unsuccessful response or a request failure does nothing.
     */
    private void cancelOrder() {
        final Map<String, String> param = new HashMap<>();
        // String.valueOf turns a null order id into the text "null"; the same map is later passed
        // to startCancelOrder, so both requests carry the same id.
        param.put("orderId", String.valueOf(orderId));
        http.Send(new NoComBusiness(), "v1.0/orders/getOrderState", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    JSONObject data = responese.optJSONObject("data");
                    // Dispatches on the returned order state text.
                    switch (data.optString("orderState")) {
                        case "导航中":
                        case "等待送货":
                            // The order can still be cancelled, so the actual cancel request is
                            // sent.
                            startCancelOrder(param);
                            break;
                        case "取消订单":
                        case "交易完成":
                            // The order was already cancelled or completed elsewhere, so it is not
                            // cancelled again.
                            Toast.makeText(NavigationBuy.this, "订单取消失败,订单状态发生改变", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {

            }
        });

    }

    /**
     * Sends the cancel request with a progress message. On success the caller receives false and
     * the screen closes; an unsuccessful response or a request failure keeps the screen open with
     * a retry toast.
     */
    private void startCancelOrder(Map<String, String> param) {
        http.Send(new BaseComBusiness("正在取消订单,请稍后"), "v1.0/orders/cancelOrder",
                1, param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            Toast.makeText(NavigationBuy.this, "订单取消成功", Toast.LENGTH_SHORT).show();
                            Intent data = new Intent();
                            // A cancelled order reports false to the caller, the same value as a
                            // failed payment.
                            data.putExtra(RESULTDATA, false);
                            setResult(RESULTCODE, data);
                            finish();
                        } else {
                            Toast.makeText(NavigationBuy.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(NavigationBuy.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
