/*
 * Shows one order's details to the buying user and lets them act on it. InitViews reads the order
 * id from the launching intent and calls loadOrderDetail. That request parses the response into
 * MUserOrderBean, fills the header through setBaseOrderMess and lists the goods through
 * ModelCollectionAdapter. Which buttons appear depends on the order state string. Paying reloads
 * the whole screen. Cancelling first checks the server-side state in cancelOrder, then calls
 * startCancelOrder. The result from the navigation screen is handled in onActivityResult. After
 * payment, cancellation or confirmed receipt, a code of 1 or 2 is recorded under
 * MMSahrePreferen.OrderActionCode.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.entities.cardentity.MSku;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MLinearLayoutOfListView;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.mmain.NavigationBuy;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.smartpay.MSmartPayUtil;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MOrderDetailUser extends TYBaseActivity {
    /**
     * Intent extra key for the order id; InitViews reads the same key through the literal
     * "ORDERID".
     */
    public static final String ORDERID = "ORDERID";
    private HttpController mhttp;

    @InitView(id = R.id.address_item_show)
    private View addressItemShow;
    @InitView(id = R.id.order_detail_state)
    private TextView orderState;
    @InitView(id = R.id.order_detail_time)
    private TextView orderTime;
    @InitView(id = R.id.order_detail_ordernum)
    private TextView orderNum;
    @InitView(id = R.id.order_detail_orderowner)
    private TextView orderOwner;
    @InitView(id = R.id.order_detail_buytype)
    private TextView orderbuytype;
    @InitView(id = R.id.address_name)
    private TextView orderRecName;
    @InitView(id = R.id.address_phone)
    private TextView orderRecPhone;
    @InitView(id = R.id.address_addressdetail)
    private TextView orderRecAddress;
    @InitView(id = R.id.order_detail_totalprice)
    private TextView orderTotalPrice;
    @InitView(id = R.id.order_detail_freight)
    private TextView orderfreight;
    @InitView(id = R.id.order_detail_preferential)
    private TextView orderPreferential;
    @InitView(id = R.id.order_detail_realpay)
    private TextView orderRealPay;
    @InitView(id = R.id.order_detail_collection)
    private MLinearLayoutOfListView orderModelCollection;
    @InitView(id = R.id.order_detail_cancelorder)
    private WaveButton orderCancelOrder;
    @InitView(id = R.id.order_detail_sureorder)
    private WaveButton orderSureOrder;
    @InitView(id = R.id.ll_order_action)
    private LinearLayout controllerAction;
    /**
     * Id of the order on this screen. It is -1 when the launching intent carries no "ORDERID"
     * extra, and that -1 is then sent in the detail request path.
     */
    private int orderID;

    /**
     * Same key that onActivityResult reads as a literal from the navigation screen's result
     * intent.
     */
    public static final String ResultData = "resultData";
    public static final String ResultDataType = "resultDataType";


    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "订单详情"));
        setContentView(R.layout.a_order_detail_user);
        FindViewByID(this);
        mhttp = new HttpController(this);
        orderID = getIntent().getIntExtra("ORDERID", -1);
        // An empty prefix leaves the loading message unchanged. The payment path passes a prefix
        // that is put in front of it.
        loadOrderDetail("");
    }


    /**
     * Asks for confirmation first. Only the commit callback goes on to cancelOrder, and both
     * callbacks close the dialog.
     */
    private void cancelOrderWarning() {
        final MDialog exitDialog = new MDialog(this, false);
        MConfirmView confirmView = new MConfirmView(this, "警告", "您确定取消该订单?", new MDialogViewAction() {
            public void onCommitCallback(Object object) {
                exitDialog.cancel();
                cancelOrder();
            }

            public void onCancelCallback(Object object) {
                exitDialog.cancel();
            }
        });
        exitDialog.setContentView(confirmView.get());
        exitDialog.show();
    }

    /**
     * changeMess is put in front of the loading text, so "支付成功," gives one combined message while
     * the order reloads after payment. Any request or parse failure only shows a toast and leaves
     * the views as they were.
     */
    private void loadOrderDetail(String changeMess) {
        mhttp.Send(new BaseComBusiness(changeMess + "正在加载订单详情,请稍后..."), "v1.0/orders/orderDetails/" + orderID, 0, null, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            try {
                                // Unknown JSON fields are ignored, so extra server fields do not
                                // cause an IOException. A malformed "data" string still ends in
                                // the catch below.
                                MUserOrderBean mData = (MUserOrderBean) new MObjectMapperFactory(MUserOrderBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                                setBaseOrderMess(mData.getOrder(), mData.getOrderGoods());
                                orderModelCollection.setAdapter(new ModelCollectionAdapter(MOrderDetailUser.this, mData.getOrderGoods()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(MOrderDetailUser.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A response whose success flag is false or missing is treated as a
                            // missing order.
                            Toast.makeText(MOrderDetailUser.this, "暂无此订单", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MOrderDetailUser.this, "加载失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Can run more than once on the same views, for example after payment reloads the order. The
     * state text's drawable and click listener are therefore cleared first, so a previous "导航中"
     * render does not leave them attached.
     */
    private void setBaseOrderMess(final MUserOrderBean.OrderEntity orderEntity, final List<MUserOrderBean.OrderGoodsEntity> mDatas) {
        orderState.setCompoundDrawables(null, null, null, null);
        orderState.setOnClickListener(null);
        // Both "导航中" and "等待送货" get the cancel and pay buttons. A "交易完成" order with allow equal to
        // 1 gets only the review button. Every other state hides the whole action row.
        if ("导航中".equals(orderEntity.getOrderState()) || "等待送货".equals(orderEntity.getOrderState())) {
            controllerAction.setVisibility(View.VISIBLE);
            orderCancelOrder.setVisibility(View.VISIBLE);
            orderSureOrder.setVisibility(View.VISIBLE);
            orderCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrderWarning();
                }
            });
            orderSureOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sum is formatted with pattern "0.00" and then parsed back, which limits
                    // the amount to two decimals; for example 19.999 becomes "20.00" and then
                    // 20.0. Locale.US keeps '.' as the separator, so parseDouble can read the
                    // result.
                    MSmartPayUtil.pay(MOrderDetailUser.this, String.valueOf(orderEntity.getOrderId()), Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(orderEntity.getSum())), orderEntity.getOrderNum(), "body", "销售", new MSmartPayUtil.PayCallBack() {
                        @Override
                        public void paySuccess(String outTradeNo) {
                            // Records code 1 and reloads the order, so the new state redraws the
                            // buttons through setBaseOrderMess.
                            SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode, 1);
                            loadOrderDetail("支付成功,");
                        }

                        @Override
                        public void payFailure(String errorMsg) {
                            Toast.makeText(MOrderDetailUser.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            // Only the "导航中" state gets the tappable state text with the address icon. Bounds must
            // be set for setCompoundDrawables to draw the drawable.
            if ("导航中".equals(orderEntity.getOrderState())) {
                Drawable drawable = getResources().getDrawable(R.mipmap.dr_yellow_address);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                orderState.setCompoundDrawables(drawable, null, null, null);
                orderState.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5.0F));
                orderState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent naviIntent = new Intent(MOrderDetailUser.this, NavigationBuy.class);
                        // getSku copies the goods into MSku objects for the navigation screen,
                        // together with the store, the amount and the order number.
                        naviIntent.putParcelableArrayListExtra("orderArray", getSku(mDatas));
                        naviIntent.putExtra("cardpackage", orderEntity.getFavorableText());
                        naviIntent.putExtra("storeid", orderEntity.getStoreId());
                        naviIntent.putExtra("realPaySum", orderEntity.getSum());
                        naviIntent.putExtra("orderId", String.valueOf(orderEntity.getOrderId()));
                        naviIntent.putExtra("orderNum", String.valueOf(orderEntity.getOrderNum()));
                        // Request code 601 is the only one that onActivityResult handles itself.
                        startActivityForResult(naviIntent, 601);
                    }
                });
            }
        } else if ("交易完成".equals(orderEntity.getOrderState()) && orderEntity.getAllow() == 1) {
            controllerAction.setVisibility(View.VISIBLE);
            orderSureOrder.setVisibility(View.VISIBLE);
            orderSureOrder.setText("马上评价");
            orderSureOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MOrderDetailUser.this, MCommentUser.class);
                    intent.putExtra("orderId", orderEntity.getOrderId());
                    startActivity(intent);
                }
            });
        } else {
            controllerAction.setVisibility(View.GONE);
        }
        orderState.setText(orderEntity.getOrderState());
        orderTime.setText(orderEntity.getOrderTime());
        orderNum.setText(orderEntity.getOrderNum());
        orderOwner.setText(orderEntity.getStoreName());
        // The store rank icon is drawn to the right of the store name. Tapping the name opens
        // StoreHome for that store id.
        BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(this, orderEntity.getStoreRank(), 8);
        bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
        orderOwner.setCompoundDrawables(null, null, bitmapDrawable, null);
        orderOwner.setCompoundDrawablePadding(CalculateUtil.dip2px(this, 4.0F));

        orderOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MOrderDetailUser.this, StoreHome.class);
                intent.putExtra("storeId", orderEntity.getStoreId());
                startActivity(intent);
            }
        });
        orderbuytype.setText(orderEntity.getBuyType());
        // For "导航购物" orders the address block is hidden. Otherwise the receiver's name, phone and
        // address fill it.
        if ("导航购物".equals(orderEntity.getBuyType())) {
            addressItemShow.setVisibility(View.GONE);
        } else {
            orderRecName.setText(orderEntity.getReceiveName());
            orderRecPhone.setText(orderEntity.getMobilphone());
            orderRecAddress.setText(orderEntity.getReceiveAddress());
        }
        orderTotalPrice.setText(String.valueOf(orderEntity.getTotal()));
        orderfreight.setText(String.valueOf(orderEntity.getServiceCharge()));
        orderPreferential.setText(orderEntity.getFavorableText());
        // An empty discount text is shown as "无" in the prompt colour. Any other text is shown in
        // yellow.
        orderPreferential.setTextColor(getResources().getColor(TextUtils.isEmpty(orderEntity.getFavorableText()) ? R.color.c_prompt_text : R.color.c_yellow));
        orderPreferential.setText(TextUtils.isEmpty(orderEntity.getFavorableText()) ? "无" : orderEntity.getFavorableText());
        // The paid sum is placed into the t_ordergoodsprice format string.
        orderRealPay.setText(String.format(getResources().getString(R.string.t_ordergoodsprice), String.valueOf(orderEntity.getSum())));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the superclass. For 601, any result code other than 602 is
        // ignored.
        switch (requestCode) {
            case 601:
                if (resultCode == 602) {
                    // A true flag, or false when the extra is absent, decides which branch runs.
                    // True marks receipt as confirmed and records code 1. False marks the order as
                    // cancelled and records code 2.
                    boolean isOk = data.getBooleanExtra("resultData", false);
                    if (isOk) {
                        orderCancelOrder.setVisibility(View.GONE);
                        orderSureOrder.setText("已确认收货");
                        orderSureOrder.setEnabled(false);
                        orderSureOrder.setBackgroundResource(R.color.c_btn_nouse);
                        SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode, 1);
                    } else {
                        orderSureOrder.setVisibility(View.GONE);
                        orderCancelOrder.setText("已取消订单");
                        orderCancelOrder.setEnabled(false);
                        orderCancelOrder.setBackgroundResource(R.color.c_btn_nouse);
                        SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode, 2);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds one MSku per goods entry in list order and copies colour, size, type, count, price
     * and name. An empty list gives an empty list.
     */
    private ArrayList<MSku> getSku(List<MUserOrderBean.OrderGoodsEntity> mDatas) {
        ArrayList<MSku> mMSingleGoodsData = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            MUserOrderBean.OrderGoodsEntity orderGoodsEntity = mDatas.get(i);
            MSku goodsMess = new MSku();
            goodsMess.setColor(orderGoodsEntity.getColor());
            goodsMess.setSize(orderGoodsEntity.getSize());
            goodsMess.setType(orderGoodsEntity.getType());
            goodsMess.setGoodsNum(orderGoodsEntity.getCount());
            goodsMess.setPrice(orderGoodsEntity.getPrice());
            goodsMess.setGoodsName(orderGoodsEntity.getGoodsName());
            mMSingleGoodsData.add(goodsMess);
        }
        return mMSingleGoodsData;
    }

    /**
     * The same param map, holding only orderId, is reused by startCancelOrder if cancelling goes
     * ahead.
     */
    private void cancelOrder() {
        final Map<String, String> param = new HashMap<>();
        param.put("orderId", String.valueOf(orderID));
        // Reads the current state from the server instead of trusting the state shown on screen,
        // so an order that has already changed is not cancelled.
        mhttp.Send(new NoComBusiness(), "v1.0/orders/getOrderState", 0, param, null,
                new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            // States other than the listed ones end without any message to the
                            // user.
                            switch (responese.optJSONObject("data").optString("orderState")) {
                                case "导航中":
                                case "等待送货":
                                    // Only these two states go on to the actual cancel request,
                                    // which matches the states that show the cancel button.
                                    startCancelOrder(param);
                                    break;
                                case "取消订单":
                                    Toast.makeText(MOrderDetailUser.this, "订单已被商家取消取消失败", Toast.LENGTH_SHORT).show();
                                    break;
                                case "交易完成":
                                    Toast.makeText(MOrderDetailUser.this, "订单已交易完成", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MOrderDetailUser.this, "订单取消失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Passes 1 where the other requests in this class pass 0, and uses the same orderId parameter
     * that cancelOrder checked.
     */
    private void startCancelOrder(Map<String, String> param) {
        mhttp.Send(new BaseComBusiness("正在取消订单,请稍后"), "v1.0/orders/cancelOrder", 1,
                param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            // Disables the cancel button, greys it out and relabels it, then hides
                            // the pay button. This updates the screen without reloading it.
                            orderCancelOrder
                                    .setBackgroundColor(getResources().getColor(
                                            R.color.c_prompt_text));
                            orderCancelOrder.setEnabled(false);
                            orderCancelOrder.setText(getResources().getString(
                                    R.string.t_cancelorder));
                            orderSureOrder.setVisibility(View.GONE);
                            // Code 2 marks a cancellation, the same value that onActivityResult
                            // records.
                            SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode, 2);
                        } else {
                            Toast.makeText(MOrderDetailUser.this,
                                    responese.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        Toast.makeText(MOrderDetailUser.this, "服务器无数据返回",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds each goods entry to one v_ordermanager_item_subitem row of the goods list.
     */
    private final class ModelCollectionAdapter extends CommomAdapter<MUserOrderBean.OrderGoodsEntity> {

        public ModelCollectionAdapter(Context ctx, List<MUserOrderBean.OrderGoodsEntity> mDatas) {
            super(ctx, mDatas, R.layout.v_ordermanager_item_subitem);
        }

        @Override
        public void convert(ViewHolder helper, final MUserOrderBean.OrderGoodsEntity item) {
            helper.getConvertView().setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_b_background2mask));
            // The image URL is the server base URL plus "imageView/" plus the item's main image
            // name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + item.getMainImage(), (ImageView) helper.getView(R.id.ordermanager_item_subitem_logo), null);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_state)).setText(item.getGoodsState());
            TextView mgoodsName = ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsname));
            mgoodsName.setText(item.getGoodsName());
            mgoodsName.setMaxLines(2);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsprice)).setText(String.format(getResources().getString(R.string.price), String.valueOf(item.getPrice())));
            // The colour, size and type are encoded into one spannable spec string, which goes
            // into the goodsnum view. The count goes into the goodstype view as "x" plus the
            // number, for example "x2".
            SpannableString spannableString = CalculateUtil.getSpanString(MOrderDetailUser.this, CalculateUtil.encodeGoodsModel(item.getColor(), item.getSize(), item.getType()));
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsnum)).setText(spannableString);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodstype)).setText("x" + item.getCount());
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleted goods show only a centred toast. All other goods open MGoodsDetail
                    // by goods id.
                    if (item.isIsDeleted()) {
                        Toast toast = Toast.makeText(MOrderDetailUser.this, "该商品已被下架", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent goodsdetail = new Intent(MOrderDetailUser.this, MGoodsDetail.class);
                        goodsdetail.putExtra("goodsid", item.getGoodsId());
                        startActivity(goodsdetail);
                    }
                }
            });
        }
    }
}
