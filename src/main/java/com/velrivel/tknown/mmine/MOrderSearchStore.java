/*
 * Lets a store search its orders by order number and shows the matches in a paged list. InitViews
 * sets the layout and installs a search title, whose callback stores the text in searchNum and
 * loads the first page. It then binds the annotated views. InitListener wires the adapter and the
 * refresh and load-more gestures to loadData, which posts the store id, optional order number,
 * offset and page size to the order-manage endpoint. loadData then replaces or appends the parsed
 * orders. Rows show a nested goods sub-list, and tapping one opens MOrderDetailStore.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.MLinearLayoutOfListView;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MOrderSearchStore extends TYBaseActivity {
    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater recyclerView;
    private myAdapter adapter;
    private HttpController http;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    /**
     * The last non-empty search text. It is null until the first search, and while it is null,
     * requests carry no orderNum.
     */
    private String searchNum;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        http = new HttpController(this);
        // The layout must be set before FindViewByID, which resolves the @InitView fields from the
        // inflated views.
        setContentView(R.layout.v_recyclerview);
        setMyTitle(new SearchTitle(this, false) {
            @Override
            public void search(String searchtext, int searchFlag) {
                // An empty query is rejected with a toast and leaves searchNum and the list
                // unchanged.
                if (TextUtils.isEmpty(searchtext)) {
                    Toast.makeText(MOrderSearchStore.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    searchNum = searchtext;
                    // A new search restarts at offset 0 and replaces any earlier results. It
                    // passes isMask true, so no refresh or load-more completion call is made for
                    // it.
                    loadData(0, true);
                }
            }
        });
        // Fills recyclerView and emptyView from their @InitView ids; InitListener uses both, so
        // they have to be bound before it runs.
        FindViewByID(this);
    }

    @Override
    protected void InitListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 20, 0, 0));
        recyclerView.setAdapter(adapter = new myAdapter(this, new ArrayList<MUserOrderBean>()));

        recyclerView.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "没有找到该订单", null, null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the last search from offset 0; before any search, it
                // asks for the store's orders without an orderNum.
                loadData(0, false);
            }

            @Override
            public void onLoadMore() {
                // The next page's offset is the adapter's current item count, for example 10 after
                // one full page.
                loadData(adapter.getItemCount(), false);
            }
        });
    }

    /**
     * startNum is the row offset. isMask is true for calls not started by a gesture, and those
     * calls skip the completion calls.
     */
    private void loadData(final int startNum, final boolean isMask) {
        Map<String, String> param = new HashMap();
        // When there is no store entry, storeId is sent as an empty string.
        param.put("storeId", MLoginManager.Oauth.getMStoreEntry() != null ? String.valueOf((MLoginManager.Oauth.getMStoreEntry().getStoreId())) : "");
        if (!TextUtils.isEmpty(searchNum)) {
            param.put("orderNum", searchNum);
        }
        param.put("startNum", String.valueOf(startNum));
        // The page size is fixed at 10 rows per request.
        param.put("Num", String.valueOf(10));
        http.Send(new NoComBusiness(), "v1.0/orders/orderManage", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A response without success true shows no message and leaves the list unchanged.
                if (responese.optBoolean("success")) {
                    try {
                        // The data field is parsed as a JSON list of MUserOrderBean; on a parse
                        // failure the error is only printed and the list keeps its rows.
                        ArrayList<MUserOrderBean> mDatas = (ArrayList<MUserOrderBean>) new MObjectMapperFactory(ArrayList.class,
                                MUserOrderBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        // Offset 0 replaces the list, as on a new search or refresh; any other
                        // offset appends the page after the existing rows.
                        if (startNum == 0) {
                            adapter.setDatas(mDatas);
                        } else {
                            adapter.addDatas(mDatas);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // These completion calls run whether or not the server reports success.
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
                // A failed request shows a toast and ends any refresh or load-more in progress.
                Toast.makeText(MOrderSearchStore.this, "加载出错,请重试", Toast.LENGTH_SHORT).show();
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

    private class myAdapter extends CommomRecyclerAdapter<MUserOrderBean> {


        public myAdapter(Context context, List<MUserOrderBean> mDataSource) {
            super(context, mDataSource);
        }


        @Override
        public void onBindView(ViewHolder mViewHolder, final MUserOrderBean data, int position) {
            String orderNum = String.format(getResources().getString(R.string.t_ordernum), data.getOrder().getOrderNum());
            Drawable address = getResources().getDrawable(R.mipmap.dr_yellow_address);
            // Bounds are required because setCompoundDrawables uses them as set. The icon appears
            // only for the one state literal compared below, and that state must be non-null.
            address.setBounds(0, 0, address.getIntrinsicWidth(), address.getIntrinsicHeight());

            SpannableString mspannableString = new SpannableString(orderNum);
            // Colors the order-number text from index 3 to the end; the formatted string must be
            // at least three characters long for this range.
            mspannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_prompt_text)), 3, orderNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) mViewHolder.getView(R.id.ordermanager_ordernum)).setText(mspannableString);

            ((TextView) mViewHolder.getView(R.id.ordermanager_orderstate)).setText(data.getOrder().getOrderState());
            ((TextView) mViewHolder.getView(R.id.ordermanager_orderstate)).setCompoundDrawables(data.getOrder().getOrderState().equals("导航中") ? address : null, null, null, null);

            ((TextView) mViewHolder.getView(R.id.ordermanager_orderowner)).setText(data.getOrder().getUserName());
            ((TextView) mViewHolder.getView(R.id.ordermanager_orderownerlevel)).setText(String.valueOf(data.getOrder().getUserRank()));
            ((TextView) mViewHolder.getView(R.id.ordermanager_goodsnum)).setText(String.format(getResources().getString(R.string.t_ordergoodsnum), data.getOrder().getGoodsSpecies()));
            ((TextView) mViewHolder.getView(R.id.ordermanager_ordermoney)).setText(String.format(getResources().getString(R.string.t_ordergoodsprice), String.valueOf(data.getOrder().getSum())));

            // A one-element list, so the nested list shows a single sub-row for this order.
            ArrayList<MUserOrderBean> mUserOrderBeen = new ArrayList<MUserOrderBean>();
            mUserOrderBeen.add(data);
            ((MLinearLayoutOfListView) mViewHolder.getView(R.id.ordermanager_itemcollection)).setAdapter(new itemcollectionAdapter(MOrderSearchStore.this, mUserOrderBeen));
            // Set again on each bind, so a recycled row opens the order it currently shows.
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MOrderSearchStore.this, MOrderDetailStore.class);
                    in.putExtra("ORDERID", data.getOrder().getOrderId());
                    startActivityForResult(in, MOrderDetailStore.MOrderDetailRequestCode);
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_ordermanager_item;
        }
    }

    /**
     * Renders one sub-row for each order, using only that order's first goods entry.
     */
    private final class itemcollectionAdapter extends CommomAdapter<MUserOrderBean> {

        public itemcollectionAdapter(Context context, List<MUserOrderBean> mDatas) {
            super(context, mDatas, R.layout.v_ordermanager_item_subitem);
        }

        @Override
        public void convert(com.velrivel.tnresource.adapter.ViewHolder helper, MUserOrderBean itemP) {
            // An order with no goods entries would throw here.
            MUserOrderBean.OrderGoodsEntity item = itemP.getOrderGoods().get(0);

            // The URL is the server base URL, then "imageView/", then the main image name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + item.getMainImage(), (ImageView) helper.getView(R.id.ordermanager_item_subitem_logo), null);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_state)).setText(item.getGoodsState());
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsname)).setText(item.getGoodsName());
            SpannableString spannableString = CalculateUtil.getSpanString(MOrderSearchStore.this, CalculateUtil.encodeGoodsModel(item.getColor(), item.getSize(), item.getType()));
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsnum)).setText(spannableString);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_orderTime)).setText("订单时间 : " + itemP.getOrder().getOrderTime());
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodstype)).setText("x" + item.getCount());
        }
    }
}
