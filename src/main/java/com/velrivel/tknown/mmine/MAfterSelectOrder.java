/*
 * Shows the logged-in user's orders in a pull-to-refresh, load-more list, fetched ten at a time
 * from the orders endpoint, and returns the order number the user taps to the activity that
 * started it. loadData decides from startNum whether a page replaces or extends the adapter's
 * list, and from isMask whether a blocking progress indicator is shown. Each order row nests one
 * inflated child view per ordered item, showing image, name, model, price and count.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类容:选择订单
 */

public class MAfterSelectOrder extends TYBaseActivity {

    /**
     * Request code MAfterActivist passes to startActivityForResult and matches in
     * onActivityResult.
     */
    public static final int MAfterSelectOrderRequest = 0x259;
    /**
     * Result code set when an order is chosen; the caller reads "orderNum" only for this code.
     */
    public static final int MAfterSelectOrderResult = 0x25A;

    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater recyclerView;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private HttpController http;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "选择订单"));
        setContentView(R.layout.v_recyclerview);
        FindViewByID(this);
        http = new HttpController(this);
        // The first page loads with the masking progress indicator; refresh and load-more below
        // load without it.
        loadData(0, true);
        recyclerView.addItemDecoration(new ItemSpanDecoration(20, 0, 0, 20));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new myAdapter(this, new ArrayList<MUserOrderBean>()));
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(MAfterSelectOrder.this, emptyView, "您还没有订单记录哦"));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(0, false);
            }

            @Override
            public void onLoadMore() {
                // The current item count is the offset of the next page; e.g. after two pages of
                // 10 the next request sends startNum 20.
                loadData(adapter.getItemCount(), false);
            }
        });
    }

    @Override
    protected void InitListener() {

    }

    private myAdapter adapter;

    class myAdapter extends CommomRecyclerAdapter<MUserOrderBean> {

        public myAdapter(Context context, List<MUserOrderBean> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.item_order;
        }

        @Override
        public void onBindView(CommomRecyclerAdapter.ViewHolder mViewHolder, final MUserOrderBean data, final int position) {
            ((TextView) mViewHolder.getView(R.id.t_item_order_num)).setText(data.getOrder().getOrderNum());
            ((TextView) mViewHolder.getView(R.id.t_item_order_time)).setText(data.getOrder().getOrderTime());
            ((TextView) mViewHolder.getView(R.id.t_item_order_count)).setText("共" + data.getOrderGoods().size() + "件商品");
            ((TextView) mViewHolder.getView(R.id.t_item_order_price)).setText(CalculateUtil.editPrice(data.getOrder().getSum()));
            LinearLayout ll = (LinearLayout) mViewHolder.getView(R.id.ll_item_order_container);
            setChildView(ll, data.getOrderGoods());
            // Tapping an order sets its number as the result and finishes, handing control back to
            // the caller's onActivityResult.
            mViewHolder.getView(R.id.ll_item_order_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("orderNum", data.getOrder().getOrderNum());
                    setResult(MAfterSelectOrderResult, i);
                    MAfterSelectOrder.this.finish();
                }
            });
        }

    }

    private void setChildView(LinearLayout ll, List<MUserOrderBean.OrderGoodsEntity> data) {
        // The container may still hold child views from an order previously bound to this recycled
        // row, so it is cleared before adding this order's items.
        ll.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(MAfterSelectOrder.this).inflate(R.layout.item_order_container, null);
            // The image URL is the configured server base followed by "imageView/" and the item's
            // main image name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.get(i).getMainImage(), (ImageView) view.findViewById(R.id.iv_order_goods_image), null);
            ((TextView) view.findViewById(R.id.t_order_goods_name)).setText(data.get(i).getGoodsName());
            SpannableString spanString = CalculateUtil.getSpanString(MAfterSelectOrder.this, CalculateUtil.encodeGoodsModel(data.get(i).getColor(), data.get(i).getSize(), data.get(i).getType()));
            ((TextView) view.findViewById(R.id.t_order_goods_buydetail)).setText(spanString);
            ((TextView) view.findViewById(R.id.t_order_goods_price)).setText("\uffe5" + CalculateUtil.editPrice(data.get(i).getPrice()));
            ((TextView) view.findViewById(R.id.t_order_goods_count)).setText("x" + data.get(i).getCount());
            ll.addView(view);
        }
    }

    private void loadData(final int startNum, final boolean isMask) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", String.valueOf(MLoginManager.Oauth.getMUser().getUserId()));
        param.put("startNum", String.valueOf(startNum));
        // Page size is fixed at 10, matching the step that onLoadMore's offset advances by when
        // full pages arrive.
        param.put("Num", "10");
        // isMask picks a BaseComBusiness with a message for the initial load, or NoComBusiness for
        // silent refresh and load-more.
        http.Send(isMask ? new BaseComBusiness("正在请求数据...") : new NoComBusiness(), "v1.0/orders/selectOrder", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    try {
                        // The "data" field is read as a JSON string and mapped into a list of
                        // MUserOrderBean with setIgnoreUnknown applied; a parse failure only shows
                        // a toast and leaves the list as it was.
                        ArrayList<MUserOrderBean> mData = (ArrayList<MUserOrderBean>) new MObjectMapperFactory(ArrayList.class, MUserOrderBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        // Offset 0 means a first load or refresh, so the page replaces the list;
                        // any other offset appends it.
                        if (startNum == 0) {
                            adapter.setDatas(mData);
                        } else {
                            adapter.addDatas(mData);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MAfterSelectOrder.this, "请求出错，请重新请求", Toast.LENGTH_SHORT).show();
                    }
                }
                // Only refresh and load-more start the list's indicators, so only they need
                // ending; this runs whether or not the server reported success.
                if (!isMask) {
                    if (startNum == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }

            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(MAfterSelectOrder.this, "请求出错，请重新请求", Toast.LENGTH_SHORT).show();
                // The same indicator ending on request failure, so a failed pull does not leave
                // the list stuck refreshing.
                if (!isMask) {
                    if (startNum == 0) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        });

    }

}
