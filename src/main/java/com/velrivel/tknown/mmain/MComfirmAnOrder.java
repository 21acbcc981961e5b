/*
 * Runs an order-confirmation screen. It loads a store's goods and their sku options from the
 * server, lets the user build a list of sku choices per goods row, applies an optional
 * card-package coupon, and submits the order. InitListener fetches and parses the data into datas,
 * sortSkuFlag tags every sku, and orderAdapter renders the rows. The confirm and delete callbacks
 * of MChooseModelDialog add, edit or remove item rows and entries in mMSingleGoodsData, and each
 * change recomputes totalSum and realPay through refreshMoney. submitOrder posts everything, and
 * on success mAction opens NavigationBuy and closes this screen.
 */
package com.velrivel.tknown.mmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MComfirmOrder;
import com.velrivel.tknown.entities.cardentity.MCardPackageEntry;
import com.velrivel.tknown.entities.cardentity.MSku;
import com.velrivel.tknown.entities.cardentity.MbuySendcoupon;
import com.velrivel.tknown.entities.cardentity.Mdiscount;
import com.velrivel.tknown.entities.cardentity.Mfullcoupons;
import com.velrivel.tknown.entities.cardentity.Mgiftcoupon;
import com.velrivel.tknown.entities.cardentity.Mvouchers;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MChooseModelDialog;
import com.velrivel.tknown.menuview.MLinearLayoutOfListView;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.menuview.dialog.MConfirmView;
import com.velrivel.tknown.menuview.dialog.MDialog;
import com.velrivel.tknown.menuview.dialog.MDialogViewAction;
import com.velrivel.tknown.mmine.MCardPackage;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.interfaces.IAction;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All order state lives in fields shared by the adapter callbacks, the money methods and
 * submitOrder, so every callback reads and writes the same selection list and coupon.
 */
public class MComfirmAnOrder extends TYBaseActivity implements View.OnClickListener {
    /**
     * Goods rows from the load response are shown here through orderAdapter, and each row's
     * order_collction group collects that row's chosen sku item rows.
     */
    @InitView(id = R.id.rc_model_collection)
    protected MLinearLayoutOfListView modelcollection;

    @InitView(id = R.id.b_cancelbuy)
    protected WaveButton cancelbuy;//取消购买

    @InitView(id = R.id.b_startnavigation)
    protected WaveButton startnavigation;//开始导航

    /**
     * Shows the plain goods sum, before any service charge or coupon.
     */
    @InitView(id = R.id.goods_detail_buy_totalnum)
    protected TextView totalnum; //商品总价
    /**
     * Tapping it opens MCardPackage for a result, and its centre text shows the applied coupon.
     */
    @InitView(id = R.id.goods_detail_buy_preferentials)
    protected MStripesButton preferentials;//优惠券选择
    /**
     * Visible only while a coupon is applied, and tapping it clears that coupon.
     */
    @InitView(id = R.id.ib_goods_detail_preferentials_close)
    protected ImageButton preferentials_close;
    /**
     * Shows realPay, the amount after service charge and coupon, clamped at zero.
     */
    @InitView(id = R.id.goods_detail_buy_pay)
    protected TextView buyPay;//支付金额

    /****************
     * 数据对象
     *****************/

    protected int StoreId;
    /**
     * Inserted verbatim into the load URL path after the store id.
     */
    protected String GoodsIds;
    /**
     * Every confirmed sku choice across all goods rows; the money totals, coupon checks, duplicate
     * check, exit prompt and submitted orderGoods all read this list.
     */
    protected ArrayList<MSku> mMSingleGoodsData;//所有的单个商品类型
    /**
     * Null until the load succeeds, and filterServiceCharge adds no service charge while it is
     * null.
     */
    protected MComfirmOrder datas;//下单时的数据源
    public static final String paramSTROEID = "STOREID";
    public static final String paramGOODSID = "GOODSID";
    protected HttpController http;

    /**
     * Sent twice by submitOrder, as order.orderState and as order.buyType.
     */
    protected int orderState;//用于标识提交订单时的支付方式
    protected final int NavicState = 1;//用于标识提交订单时的支付方式,当前状态为导航购买
    protected final int HomeState = 2;//订单状态,当前状态为送货上门

    /**
     * Run after a successful submit, receiving orderId then orderNum.
     */
    protected IAction mAction;
    protected int addressId;
    private List<MCardPackageEntry> cardData;
    private MDialog cardDialog;
    /**
     * Created lazily and used only to resolve a coupon's ticket type through getTickType.
     */
    private MCardPackage packages;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "确认订单") {
            @Override
            protected void closeWindow() {
                exeitOrder();
            }
        });
        setContentView(R.layout.a_goods_detail_buy);
        FindViewByID(this);
        // A missing extra yields -1, which then goes into the load URL and into order.storeId.
        StoreId = getIntent().getIntExtra(paramSTROEID, -1);
        GoodsIds = getIntent().getStringExtra(paramGOODSID);
        http = new HttpController(this);
        cancelbuy.setOnClickListener(this);
        startnavigation.setOnClickListener(this);
        preferentials.setOnClickListener(this);
        // Created here so refreshMoney, isSameSelectSkuId and exeitOrder can iterate it before any
        // choice is made.
        mMSingleGoodsData = new ArrayList<MSku>();
    }

    @Override
    protected void InitListener() {
        // Navigation purchase is the default buy mode, and submitOrder sends this value.
        orderState = NavicState;//商品购买默认选择导航购买
        // params[0] is the order id and params[1] the order number, matching the order in which
        // submitOrder passes them.
        mAction = new IAction() {
            @Override
            public Object execute(Object... params) {
                Intent naviIntent = new Intent(MComfirmAnOrder.this, NavigationBuy.class);
                naviIntent.putParcelableArrayListExtra("orderArray", mMSingleGoodsData);
                // The coupon text is passed only when a coupon is applied.
                if (mCardPackageEntry != null) {
                    naviIntent.putExtra("cardpackage", mCardPackageEntry.getCoupon());
                }
                naviIntent.putExtra("storeid", StoreId);
                naviIntent.putExtra("realPaySum", realPay);
                naviIntent.putExtra("orderId", (String) params[0]);
                naviIntent.putExtra("orderNum", (String) params[1]);
                startActivity(naviIntent);
                // Finishing here means back from NavigationBuy does not return to this screen.
                finish();
                return null;
            }

            @Override
            public Object getId() {
                return null;
            }
        };
        //获取确认订单界面地址,(初始数据)
        http.Send(new BaseComBusiness("正在加载商品"), "v1.0/goods/gpsBuy/" + StoreId + "/" + GoodsIds, 0, null, null, new HttpController.OnRespone() {
            // Handles the goods load for URL v1.0/goods/gpsBuy/{StoreId}/{GoodsIds}.
            @Override
            public void Success(JSONObject responese) {
                Log.i("cmf", responese.toString() + "导航购买");
                // Without the success flag only a toast is shown. A parse failure is logged with
                // the same toast, and no adapter is set.
                if (responese.optBoolean("success")) {
                    // The "data" field is read as a JSON string and mapped by Jackson onto
                    // MComfirmOrder.
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        datas = mapper.readValue(result, MComfirmOrder.class);
                        // Runs before the adapter is set, so every sku already carries its
                        // composite skuId when rows are built and handed to MChooseModelDialog.
                        sortSkuFlag(datas.getOrderForms());


                        modelcollection.setAdapter(new orderAdapter(MComfirmAnOrder.this, datas.getOrderForms()));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MComfirmAnOrder.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MComfirmAnOrder.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                // A network failure only toasts, and the screen stays without goods rows.
                Toast.makeText(MComfirmAnOrder.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_cancelbuy://取消购买时
                exeitOrder();
                break;
            case R.id.b_startnavigation://开始导航
                submitOrder();
                break;
            case R.id.goods_detail_buy_preferentials:
                Intent intent = new Intent(this, MCardPackage.class);
                // actionType 1 and the store id go to MCardPackage, and the chosen card comes back
                // through onActivityResult under MCardPackage.RequestCode.
                intent.putExtra("actionType", 1);
                intent.putExtra("ableStoreId",StoreId);
                startActivityForResult(intent, MCardPackage.RequestCode);
                break;
        }
    }

    /**
     * The applied coupon, or null when there is none; it is set only after checkUseAble passes and
     * cleared by the close button or a failed check.
     */
    protected MCardPackageEntry mCardPackageEntry;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case MCardPackage.RequestCode:
                // Any other result code leaves the current coupon untouched.
                if (resultCode == MCardPackage.ResultCode) {
                    setPackageInfo((MCardPackageEntry) data.getSerializableExtra("selectCard"));
                }
                break;
        }

    }

    /**
     * 对优惠券进行判断,是否可用
     *
     * @param tempPackageEntry
     */
    private void setPackageInfo(MCardPackageEntry tempPackageEntry) {
        // A null entry means there is nothing to check, and the current coupon and UI stay as they
        // are; the dialog confirm passes mCardPackageEntry, so with no coupon applied this does
        // nothing.
        if (tempPackageEntry != null) {
            if (checkUseAble(tempPackageEntry)) {
                mCardPackageEntry = tempPackageEntry;
                preferentials.setCentertext(mCardPackageEntry.getCoupon());
                preferentials.hideRightGo(true);
                preferentials_close.setVisibility(View.VISIBLE);
                // The close listener is replaced each time a coupon is applied.
                preferentials_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        preferentials_close.setVisibility(View.GONE);
                        preferentials.hideRightGo(false);
                        preferentials.setCentertext("点击选择卡券优惠");
                        mCardPackageEntry = null;
                        refreshMoney();
                    }
                });
                refreshMoney();
            } else {
                // A failing coupon is dropped and totals are recomputed before the toast,
                // including a previously applied coupon that is re-checked after a sku change.
                mCardPackageEntry = null;
                preferentials_close.setVisibility(View.GONE);
                preferentials.hideRightGo(false);
                preferentials.setCentertext("点击选择卡券优惠");
                refreshMoney();
                Toast.makeText(this, "不符合优惠条件", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 是否可用
     *
     * @param tempPackageEntry
     */
    private boolean checkUseAble(MCardPackageEntry tempPackageEntry) {
        // Any type id outside 0 to 4 leaves the result false.
        boolean value = false;
        if (packages == null) {
            packages = new MCardPackage();
        }
        // The type id picks the check, and the entry is then cast to the matching subclass, so the
        // id and the runtime class must agree or a ClassCastException is thrown.
        switch (packages.getTickType(tempPackageEntry.getTicketType()).typeID) {
            case 0://代金劵
                value = true;
                break;
            case 1://折扣券
                value = true;
                break;
            case 2://满减券
                // The threshold is compared with the raw goods sum, without service charge; for
                // example, 20×2 plus 15×1 gives 55, so a buyFull of 50 passes and 60 fails.
                double tempSum1 = 0d;
                for (MSku goods : mMSingleGoodsData) {
                    tempSum1 += goods.getPrice() * goods.getGoodsNum();
                }
                if (tempSum1 >= ((Mfullcoupons) tempPackageEntry).getBuyFull()) {
                    value = true;
                }
                break;
            case 3://满赠券
                double tempSum2 = 0d;
                for (MSku goods : mMSingleGoodsData) {
                    tempSum2 += goods.getPrice() * goods.getGoodsNum();
                }
                if (tempSum2 >= ((Mgiftcoupon) tempPackageEntry).getBuyFull()) {
                    value = true;
                }
                break;
            case 4://赠送券
                // Passes if any single selection's count reaches getBuyNum, and counts are not
                // summed; with buyNum 3, selections of 2 and 2 fail, while one selection of 3
                // passes.
                for (MSku goods : mMSingleGoodsData) {
                    if (goods.getGoodsNum() >= ((MbuySendcoupon) tempPackageEntry).getBuyNum()) {
                        value = true;
                        break;
                    }
                }
                break;
        }
        return value;
    }

    /**
     * 刷新金钱
     */
    protected double totalSum;
    protected double realPay;

    private void refreshMoney() {
        // Recomputed from scratch on every call, so adds, edits and deletes cannot leave a stale
        // sum.
        totalSum = 0;
        for (MSku goods : mMSingleGoodsData) {
            totalSum += goods.getPrice() * goods.getGoodsNum();
        }
        totalnum.setText(CalculateUtil.editPrice(totalSum));
        // The order is service charge first, then coupon, then a clamp at zero; total 40 with
        // buyFull 50 and charge 5 gives 45, and a voucher of 60 then gives -15, shown as 0.
        realPay = totalSum;
        realPay = filterServiceCharge(realPay);
        realPay = filterCardVouchers(realPay, mCardPackageEntry);
        realPay = Math.max(0d, realPay);
        buyPay.setText(CalculateUtil.editPrice(realPay));
    }

    /**
     * 过滤了服务费
     *
     * @param tempRealPay
     */
    private double filterServiceCharge(double tempRealPay) {
        if (datas == null) {
            return tempRealPay;
        }
        // The charge is added only below the threshold; with buyFull 50 and charge 5, 30 becomes
        // 35, while 60 stays 60.
        return tempRealPay < datas.getStoreService().getBuyFull() ? tempRealPay += datas.getStoreService().getServiceCharge() : tempRealPay;
    }

    /**
     * Only type ids 0, 1 and 2 change the amount here; any other id, or a null entry, returns it
     * unchanged.
     */
    public double filterCardVouchers(double tempRealPay, MCardPackageEntry mCardPackageEntry) {
        if (mCardPackageEntry != null) {
            if (packages == null) {
                packages = new MCardPackage();
            }
            MCardPackage.TickType type = packages.getTickType(mCardPackageEntry.getTicketType());
            switch (type.typeID) {
                case 0://代金劵
                    tempRealPay -= ((Mvouchers) mCardPackageEntry).getVoucherSum();
                    break;
                case 1://折扣券
                    // The discount is divided by 10, so 8.5 multiplies by 0.85 and turns 100 into
                    // 85.
                    tempRealPay *= ((Mdiscount) mCardPackageEntry).getDiscount() / 10d;
                    break;
                case 2://满减券
                    // Compared against the amount after service charge; goods of 45 plus a charge
                    // of 5 reach 50, so a buyFull of 50 applies here.
                    if (tempRealPay >= ((Mfullcoupons) mCardPackageEntry).getBuyFull()) {
                        tempRealPay -= ((Mfullcoupons) mCardPackageEntry).getFavorable();
                    }
                    break;
            }
        }
        return tempRealPay;
    }

    /**
     * 单个Item中组合的名称, 数量, 总价
     */
    public class singleModelHolder {
        /**
         * Text views of one item row, stored as that row's tag so a later tap can update the same
         * row.
         */
        public TextView modelName,
                modelNum,
                modelMoney;
    }

    /**
     * 刷新ItemView
     *
     * @param msingleModelHolder
     * @param mSingleGoods
     */
    private void refreshItemView(singleModelHolder msingleModelHolder, MSku mSingleGoods) {

        // The name is encoded from color, size and type, the count goes through the
        // t_order_addnumm format, and the line money is count times price.
        msingleModelHolder.modelName.setText(CalculateUtil.encodeGoodsModel(mSingleGoods.getColor(), mSingleGoods.getSize(), mSingleGoods.getType()));
        msingleModelHolder.modelNum.setText(String.format(getResources().getString(R.string.t_order_addnumm), mSingleGoods.getGoodsNum()));
        msingleModelHolder.modelMoney.setText("￥" + CalculateUtil.editPrice(mSingleGoods.getGoodsNum() * mSingleGoods.getPrice()));
        // Totals are refreshed because the list or a count may just have changed.
        refreshMoney();
    }

    /**
     * 判断是否是同一种规格的选择
     *
     * @param selectSkuId
     * @return
     */
    private boolean isSameSelectSkuId(int selectSkuId) {
        // Duplicates are judged by selectSkuId alone, and this check runs only before a new row is
        // added, not when an existing row is edited.
        boolean values = false;
        for (MSku mgoods : mMSingleGoodsData) {
            if (mgoods.getSelectSkuId() == selectSkuId) {
                values = true;
                break;
            }
        }
        return values;
    }


    /**
     * 适配器中显示的数据Model
     */
    protected class orderAdapter extends CommomAdapter<MComfirmOrder.MOrderForms> {
        /**
         * Each MOrderForms becomes one goods row laid out by v_order_items.
         */
        public orderAdapter(Context context, List<MComfirmOrder.MOrderForms> mDatas) {
            super(context, mDatas, R.layout.v_order_items);

        }

        @Override
        public void convert(ViewHolder mViewHolder, final MComfirmOrder.MOrderForms orderForms) {
            // The image URL is the server base, then "imageView/", then the goods' main image
            // name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + orderForms.getGoods().getMainImage(), ((ImageView) mViewHolder.getView(R.id.order_imagelogo)), null);
            ((TextView) mViewHolder.getView(R.id.order_title)).setText(orderForms.getGoods().getGoodsName());

            // This listener serves both the row's order_selectmodel view and, through the replay
            // in each item row's click, the item rows themselves; the tags on the touched view
            // decide between new and edit.
            mViewHolder.getView(R.id.order_selectmodel).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // order_selectmodel carries no SingleGoodsTag, so a fresh MSku is seeded
                        // with the goods name and price, while an item row supplies its own MSku
                        // to the dialog.
                        MSku mSingleGoods = (MSku) view.getTag(R.id.SingleGoodsTag);
                        if (mSingleGoods == null) {
                            mSingleGoods = new MSku();
                            mSingleGoods.setGoodsName(orderForms.getGoods().getGoodsName());
                            mSingleGoods.setPrice(orderForms.getGoods().getPrice());
                        }
                        //组合选择
                        new MChooseModelDialog(MComfirmAnOrder.this, orderForms.getSkuSize(), orderForms.getSkuColor(), orderForms.getSkuType(), orderForms.getSku(), mSingleGoods, new MChooseModelDialog.OnAfterComfirm() {
                            @Override
                            public void comfirm(MSku mSingleGoods) {
                                // The applied coupon is re-checked against the list as it stands
                                // before this choice is added.
                                setPackageInfo(mCardPackageEntry);
                                //获取之前有无选择的商品,没有则new,加入,否则修改
                                singleModelHolder msingleModelHolder = (singleModelHolder) view.getTag(R.id.SingleModelHolderTag);
                                // A null holder means the touch came from order_selectmodel, while
                                // a tagged item row skips ahead and is updated in place.
                                if (msingleModelHolder == null) {
                                    //判断和之前已经添加过的是否是相同的selectSkuId
                                    if (!isSameSelectSkuId(mSingleGoods.getSelectSkuId())) {
                                        // The row is inflated with no parent, and both tags are
                                        // written so later taps on it take the edit path.
                                        View itemview = LayoutInflater.from(MComfirmAnOrder.this).inflate(R.layout.v_order_item_model, null);
                                        msingleModelHolder = new singleModelHolder();
                                        msingleModelHolder.modelName = (TextView) itemview.findViewById(R.id.order_item_model);
                                        msingleModelHolder.modelNum = (TextView) itemview.findViewById(R.id.order_item_modelnum);
                                        msingleModelHolder.modelMoney = (TextView) itemview.findViewById(R.id.order_item_modelmoney);
                                        itemview.setTag(R.id.SingleModelHolderTag, msingleModelHolder);
                                        itemview.setTag(R.id.SingleGoodsTag, mSingleGoods);
                                        // The view kept here is the most recently added item
                                        // row.
                                        tempItemView = itemview;
                                        // tempItemView and collection point at the newest row
                                        // until a delete overwrites them.
                                        collection = (ViewGroup) mViewHolder.getView(R.id.order_collction);
                                        itemview.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The captured event is forced to ACTION_UP and
                                                // replayed with the row as the view, which reopens
                                                // the dialog for that row's MSku.
                                                event.setAction(MotionEvent.ACTION_UP);
                                                onTouch(v, event);

                                            }
                                        });
                                        ((ViewGroup) mViewHolder.getView(R.id.order_collction)).addView(itemview);
                                        //添加数据,addDgoods
                                        mMSingleGoodsData.add(mSingleGoods);
                                    } else {
                                        Toast.makeText(MComfirmAnOrder.this, "您之前已选择过相同的款式,请重新选择", Toast.LENGTH_SHORT).show();
                                        // Returns before refreshItemView, so nothing is added and
                                        // the totals stay the same.
                                        return;
                                    }
                                }
                                // Reached for a new row and for an edited row alike.
                                refreshItemView(msingleModelHolder, mSingleGoods);
                            }

                            @Override
                            public void delete(MSku mSingleGoods) {
                                // Only tagged item rows can be deleted, so a delete reached from
                                // order_selectmodel does nothing.
                                if (view.getTag(R.id.SingleModelHolderTag) == null) {
                                    return;
                                }
                                // Both shared fields are set immediately before deleteOrderItem
                                // reads them.
                                tempItemView = view;
                                collection = (ViewGroup) view.getParent();
                                deleteOrderItem(mSingleGoods);
                            }

                        }).show();
                    }
                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });
        }
    }

    /**
     * Shared with deleteOrderItem and set by the adapter callbacks just before use.
     */
    private View tempItemView;
    private ViewGroup collection;//容纳所有商品列表

    /**
     * 删除之前的
     *
     * @param MMSingleGoods
     */
    private void deleteOrderItem(MSku MMSingleGoods) {
        // Removes the view first, then the first list entry equal to the given MSku, then
        // recomputes the totals.
        collection.removeView(tempItemView);
        mMSingleGoodsData.remove(MMSingleGoods);
        refreshMoney();
    }

    /**
     * 取消订单
     */
    private void exeitOrder() {
        // Asks for confirmation only when selections exist; otherwise the screen closes at once.
        if (mMSingleGoodsData != null && mMSingleGoodsData.size() > 0) {
            final MDialog exitDialog = new MDialog(this, false);
            MConfirmView v = new MConfirmView(this, "提示", "您确定要放弃订单吗?", new MDialogViewAction() {
                @Override
                public void onCommitCallback(Object o) {
                    exitDialog.dismiss();
                    // Commit closes both the dialog and the screen, while cancel closes only the
                    // dialog.
                    finish();
                }

                @Override
                public void onCancelCallback(Object o) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.setContentView(v.get());
            exitDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same abandon prompt as the title close and the cancel button.
        exeitOrder();
    }

    /**
     * 颜色状态,尺寸,类型分类
     *
     * @param mOrderFormList
     */
    protected void sortSkuFlag(ArrayList<MComfirmOrder.MOrderForms> mOrderFormList) {
        // Each sku gets an id made of its color, size and type positions in the form's option
        // lists.
        for (MComfirmOrder.MOrderForms mform : mOrderFormList) {
            int i;
            ArrayList<MComfirmOrder.MSkuColor> mcolor = mform.getSkuColor();
            ArrayList<MComfirmOrder.MSkuSize> msize = mform.getSkuSize();
            ArrayList<MComfirmOrder.MSkuType> mtype = mform.getSkuType();
            ArrayList<MSku> mSku = mform.getSku();
            for (MSku msku : mSku) {
                String colorFlag = "-1";
                String sizeFlag = "-1";
                String typeFlag = "-1";
                // A null color or size skips the search and leaves -1.
                for (i = 0; i < mcolor.size() && msku.getColor() != null; i++) {
                    if (msku.getColor().equals(mcolor.get(i).getColor())) {
                        colorFlag = i + "";
                        break;
                    }
                }

                for (i = 0; i < msize.size() && msku.getSize() != null; i++) {
                    if (msku.getSize().equals(msize.get(i).getSize())) {
                        sizeFlag = i + "";
                        break;
                    }
                }

                for (i = 0; i < mtype.size(); i++) {
                    if (msku.getType().equals(mtype.get(i).getType())) {
                        typeFlag = i + "";
                        break;
                    }
                }
                // For example, color at index 0, no size match and type at index 2 give "0|-1|2".
                msku.setSkuId(colorFlag + "|" + sizeFlag + "|" + typeFlag);
            }
        }
    }

    public void submitOrder() {
        // With nothing selected, a toast is shown and no request is sent.
        if (mMSingleGoodsData == null || mMSingleGoodsData.size() == 0) {
            Toast.makeText(this, "请先选择商品型号,数量", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = new HashMap<String, String>();
        // With no logged-in user, an empty userId is sent.
        param.put("order.userId", MLoginManager.Oauth.getMUser() != null ? MLoginManager.Oauth.getMUser().getUserId() + "" : "");
        param.put("order.storeId", String.valueOf(StoreId));
        param.put("order.orderState", String.valueOf(orderState));
        // Uses the totals from the last refreshMoney, formatted to two decimals, so 45.5 is sent
        // as "45.50".
        param.put("order.total", String.valueOf(new DecimalFormat("0.00").format(totalSum)));
        param.put("order.sum", String.valueOf(new DecimalFormat("0.00").format(realPay)));
        // Sends the store's configured charge, whether or not realPay included it.
        param.put("order.serviceCharge", String.valueOf(datas.getStoreService().getServiceCharge()));
        param.put("order.buyType", String.valueOf(orderState));//购买方式
        param.put("order.addressId", String.valueOf(addressId));//地址id
        //发送商品数据
        for (int i = 0; i < mMSingleGoodsData.size(); i++) {
            // One selectSkuId, count and price triplet is sent per selection, indexed in list
            // order.
            param.put("orderGoods[" + i + "].selectSkuId", String.valueOf(mMSingleGoodsData.get(i).getSelectSkuId()));
            param.put("orderGoods[" + i + "].count", String.valueOf(mMSingleGoodsData.get(i).getGoodsNum()));
            param.put("orderGoods[" + i + "].price", String.valueOf(mMSingleGoodsData.get(i).getPrice()));
        }
        if (mCardPackageEntry != null) {
            // Ticket parameters are sent only when a coupon is applied.
            param.put("ticketType", mCardPackageEntry.getTicketType());
            param.put("ticketId", String.valueOf(mCardPackageEntry.getTicketId()));
        }
        http.Send(new BaseComBusiness("正在为您提交订单,请稍后..."), "v1.0/orders", 1, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // Needs both the success flag and mAction; orderId and orderNum are passed in the
                // order mAction expects.
                if (responese.optBoolean("success") && mAction != null) {
                    //订单提交成功,拿到订单号,订单id,传入
                    JSONObject data = responese.optJSONObject("data");
                    mAction.execute(data.optString("orderId"), data.optString("orderNum"));
                } else {
                    Toast.makeText(MComfirmAnOrder.this, "订单提交失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MComfirmAnOrder.this, "订单提交失败,请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
