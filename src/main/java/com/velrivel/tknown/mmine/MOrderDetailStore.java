/*
 * Shows one store order: it reads an order id from the launching Intent, loads that order's
 * details, parses the "data" payload into MUserOrderBean, and fills the header fields and a goods
 * list. A cancel button appears only for orders in state "导航中" or "等待送货". Tapping it opens a
 * confirm dialog; the order's state is then fetched again, and if it can still be cancelled, a
 * cancel request is sent. A successful cancel hides the button and sets hasCancelOrder, so the
 * title's close action then returns MOrderDetailResultCode to the caller. InitListener uses the
 * HttpController created in InitViews, so InitViews must have run first.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MLinearLayoutOfListView;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MOrderDetailStore extends TYBaseActivity {

    @InitView(id = R.id.order_detail_orderowner)
    private TextView orderOwner;
    @InitView(id = R.id.order_detail_orderownerlevel)
    private TextView orderOwnerLevel;
    @InitView(id = R.id.order_detail_state)
    private TextView orderState;
    @InitView(id = R.id.order_detail_collection)
    private MLinearLayoutOfListView orderModelCollection;
    @InitView(id = R.id.order_detail_totalprice)
    private TextView orderTotalPrice;
    @InitView(id = R.id.order_detail_preferential)
    private TextView orderPreferential;
    @InitView(id = R.id.order_detail_freight)
    private TextView orderfreight;
    @InitView(id = R.id.order_detail_realpay)
    private TextView orderRealPay;
    @InitView(id = R.id.order_detail_ordernum)
    private TextView orderNum;
    @InitView(id = R.id.order_detail_buytype)
    private TextView orderbuytype;
    @InitView(id = R.id.order_detail_time)
    private TextView orderTime;
    @InitView(id = R.id.order_detail_cancelorder)
    private WaveButton orderCancelOrder;
    @InitView(id = R.id.address_item_show)
    private View addressItemShow;

    /**
     * Read in InitListener, with -1 when the Intent has no ORDERID extra. It is then used both in
     * the detail request path and as the "orderId" parameter of the state check and cancel calls.
     */
    private int orderID;
    /**
     * Intent extra key that callers use to pass the int order id into this screen.
     */
    public static final String ORDERID = "ORDERID";


    /**
     * MOrderDetailResultCode is passed to setResult only after a successful cancel; otherwise no
     * result is set here.
     */
    public static final int MOrderDetailRequestCode = 200;
    public static final int MOrderDetailResultCode = 201;
    @InitView(id = R.id.address_name)
    private TextView orderRecName;
    @InitView(id = R.id.address_phone)
    private TextView orderRecPhone;
    @InitView(id = R.id.address_addressdetail)
    private TextView orderRecAddress;
    /**
     * False until startCancelOrder gets a successful response. The title's closeWindow reads it to
     * decide whether to report a result.
     */
    private boolean hasCancelOrder;
    private HttpController mhttp;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        // setResult has to come before super.closeWindow so that the result is in place when the
        // screen closes. With no cancel, the result is left untouched.
        setMyTitle(new BaseTitle(this, "订单详情") {
            @Override
            protected void closeWindow() {
                if (hasCancelOrder) {
                    setResult(MOrderDetailResultCode);
                }
                super.closeWindow();
            }
        });
        setContentView(R.layout.a_order_detail_store);
        // Fills the @InitView fields. It runs after setContentView, because the ids it looks up
        // live in the layout that call inflates.
        FindViewByID(this);
        mhttp = new HttpController(this);
    }

    private void cancelOrderWarning() {
        // Both dialog buttons dismiss it, but only the commit button goes on to cancelOrder, which
        // still checks the server-side state before cancelling anything.
        final MDialog exitDialog = new MDialog(this, false);
        MConfirmView v;
        // The MConfirmView is kept in v only in passing; its get() result is what becomes the
        // dialog content.
        exitDialog.setContentView((v = new MConfirmView(this, "警告", "您确定取消该订单?", new MDialogViewAction() {
            @Override
            public void onCommitCallback(Object response) {
                exitDialog.cancel();
                cancelOrder();
            }

            @Override
            public void onCancelCallback(Object response) {
                exitDialog.cancel();
            }
        })).get());
        exitDialog.show();
    }

    @Override
    protected void InitListener() {
        // With no extra, orderID is -1, and the request path becomes
        // "v1.0/orders/storeOrderDetails/-1".
        orderID = getIntent().getIntExtra(ORDERID, -1);
        mhttp.Send(new BaseComBusiness("正在加载订单详情,请稍后..."),
                "v1.0/orders/storeOrderDetails/" + orderID, 0, null, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // A response with success false means the order was not found and shows
                        // "暂无此订单". A transport failure goes to Failre and shows the load-failure
                        // toast.
                        if (responese.optBoolean("success")) {
                            try {
                                // Unknown JSON fields are ignored. If parsing throws, the page
                                // stays unfilled and a load failure message is shown.
                                MUserOrderBean mData = (MUserOrderBean) new MObjectMapperFactory(MUserOrderBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                                // The header fields are filled before the goods adapter is
                                // attached, and both come from the same parsed bean.
                                setBaseOrderMess(mData.getOrder(), mData.getOrderGoods());
                                orderModelCollection.setAdapter(new ModelCollectionAdapter(MOrderDetailStore.this, mData.getOrderGoods()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(MOrderDetailStore.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MOrderDetailStore.this, "暂无此订单", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MOrderDetailStore.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setBaseOrderMess(final MUserOrderBean.OrderEntity orderEntity, List<MUserOrderBean.OrderGoodsEntity> mDatas) {

        // Calls equals on getOrderState, so the state must not be null. The status icon is cleared
        // for every state except "导航中". For "导航中" it is replaced below only when the buy type is
        // "导航购物"; otherwise the layout's own drawable stays.
        if (!orderEntity.getOrderState().equals("导航中")) {
            orderState.setCompoundDrawables(null, null, null, null);
        }
        // The cancel button is only made visible and wired here. For other states its visibility
        // is left as the layout sets it.
        if (orderEntity.getOrderState().equals("导航中") ||
                orderEntity.getOrderState().equals("等待送货")) {
            orderCancelOrder.setVisibility(View.VISIBLE);
            orderCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderWarning();
                }
            });
        }
        this.orderState.setText(orderEntity.getOrderState());
        this.orderTime.setText(orderEntity.getOrderTime());
        this.orderNum.setText(orderEntity.getOrderNum());
        this.orderOwner.setText(orderEntity.getUserName());
        this.orderOwnerLevel.setText(String.valueOf(orderEntity.getUserRank()));
        this.orderbuytype.setText(orderEntity.getBuyType());
        //导航购物无收货人
        if ("导航购物".equals(orderEntity.getBuyType())) {
            addressItemShow.setVisibility(View.GONE);
            if (orderEntity.getOrderState().equals("导航中")) {
                Drawable drawable = getResources().getDrawable(R.mipmap.dr_yellow_address);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its intrinsic minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderState.setCompoundDrawables(drawable, null, null, null);
                // Converts 5dp into pixels for the gap between the icon and the state text.
                orderState.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5));
            }
        } else {
            this.orderRecName.setText(orderEntity.getReceiveName());
            this.orderRecPhone.setText(orderEntity.getMobilphone());
            this.orderRecAddress.setText(orderEntity.getReceiveAddress());
        }

        this.orderTotalPrice.setText(String.valueOf(orderEntity.getTotal()));

        this.orderfreight.setText(String.valueOf(orderEntity.getServiceCharge()));
        // An empty or null favorable text gives the prompt color and the text "无". Any other value
        // is shown as-is in yellow.
        orderPreferential.setTextColor(getResources().getColor(TextUtils.isEmpty(orderEntity.getFavorableText()) ? R.color.c_prompt_text : R.color.c_yellow));
        orderPreferential.setText(TextUtils.isEmpty(orderEntity.getFavorableText()) ? "无" : orderEntity.getFavorableText());
        // The sum is turned into a string and placed into the t_ordergoodsprice format resource.
        orderRealPay.setText(String.format(getResources().getString(R.string.t_ordergoodsprice), String.valueOf(orderEntity.getSum())));
    }

    private void cancelOrder() {
        // The same map is reused by startCancelOrder, so the state check and the cancel both send
        // the same "orderId". For example, orderID 42 becomes "42".
        final Map<String, String> param = new HashMap<String, String>();
        param.put("orderId", String.valueOf(orderID));
        mhttp.Send(new NoComBusiness(), "v1.0/orders/getOrderState", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    // The state is fetched again before cancelling, because it may have changed
                    // since the page loaded. Only "等待送货" and "导航中" go on to cancel, two other
                    // states show a toast, and any other state or an unsuccessful response does nothing.
                    switch (responese.optJSONObject("data").optString("orderState")) {
                        case "等待送货":
                        case "导航中":
                            startCancelOrder(param);
                            break;
                        case "交易完成":
                            Toast.makeText(MOrderDetailStore.this, "买家已付款，您不能进行取消订单操作", Toast.LENGTH_SHORT).show();
                            break;
                        case "取消订单":
                            Toast.makeText(MOrderDetailStore.this, "买家已取消订单，您不能进行取消订单操作", Toast.LENGTH_SHORT).show();
                            break;
                    }

                }

            }

            @Override
            public void Failre(JSONObject error) {
                // Only a transport failure lands here. A response with success false does nothing
                // at all.
                Toast.makeText(MOrderDetailStore.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startCancelOrder(Map<String, String> param) {
        // Runs only after the fresh state check allowed it. Success gives no toast; the only
        // feedback is the hidden button.
        mhttp.Send(new BaseComBusiness("正在取消订单,请稍后"), "v1.0/orders/cancelOrder", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    // Hiding the button stops a second cancel attempt from this screen. The flag
                    // makes closing the screen report MOrderDetailResultCode.
                    orderCancelOrder.setVisibility(View.GONE);
                    hasCancelOrder = true;
                } else {
                    Toast.makeText(MOrderDetailStore.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MOrderDetailStore.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds each OrderGoodsEntity of the loaded order to a v_ordermanager_item_subitem row in
     * orderModelCollection.
     */
    private final class ModelCollectionAdapter extends CommomAdapter<MUserOrderBean.OrderGoodsEntity> {

        public ModelCollectionAdapter(Context context, List<MUserOrderBean.OrderGoodsEntity> mDatas) {
            super(context, mDatas, R.layout.v_ordermanager_item_subitem);
        }

        @Override
        public void convert(ViewHolder helper, final MUserOrderBean.OrderGoodsEntity item) {
            helper.getConvertView().setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_b_background2mask));
            // The image URL is the server base plus "imageView/" plus the entity's main image. For
            // example, main image "a.jpg" gives serverUrl() + "imageView/a.jpg".
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + item.getMainImage(), (ImageView) helper.getView(R.id.ordermanager_item_subitem_logo), null);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_state)).setText(item.getGoodsState());
            final TextView goodsName = (TextView) helper.getView(R.id.ordermanager_item_subitem_goodsname);
            goodsName.setText(item.getGoodsName());
            // Caps the goods name at two lines, whatever the row layout says.
            goodsName.setMaxLines(2);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsprice)).setText(String.format(getResources().getString(R.string.price), String.valueOf(item.getPrice())));
            // Color, size and type are first encoded together by CalculateUtil and then turned
            // into a styled span for display.
            SpannableString spannableString = CalculateUtil.getSpanString(MOrderDetailStore.this, CalculateUtil.encodeGoodsModel(item.getColor(), item.getSize(), item.getType()));
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsnum)).setText(spannableString);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodstype)).setText("x" + item.getCount());
            // The listener is set on each bind, so a reused row view always acts on its current
            // item and replaces any earlier listener.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleted goods show a centered "该商品已被下架" toast instead of opening. Other
                    // goods open MGoodsDetail with the goods id under the extra key "goodsid".
                    if (item.isIsDeleted()) {
                        Toast toast = Toast.makeText(MOrderDetailStore.this, "该商品已被下架", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent goodsdetail = new Intent(MOrderDetailStore.this, MGoodsDetail.class);
                        goodsdetail.putExtra("goodsid", item.getGoodsId());
                        startActivity(goodsdetail);
                    }
                }
            });
        }
    }

}
