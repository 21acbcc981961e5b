/*
 * Shows one store's orders as a paged list inside a fragment, optionally filtered by the orderType
 * argument. onCreate reads and URL-encodes that argument, then requests the first page.
 * onCreateView inflates the list, and initListener wires the adapter and the refresh and load-more
 * gestures, each of which calls initData. initData posts the store id, filter, offset and page
 * size to the order-manage endpoint, then either replaces or appends the parsed orders. myAdapter
 * binds each order's header row and nests an itemcollectionAdapter for its goods, and tapping a
 * row opens MOrderDetailStore for that order.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MOrderManagerShow extends Fragment {
    private XRecyclerViewWater recyclerView;
    private myAdapter adapter;
    private HttpController http;
    private View emptyView;
    /**
     * URL-encoded filter taken from the arguments; when it is null or empty, requests carry no
     * condition parameter.
     */
    private String orderType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpController(getActivity());
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle; a missing orderType key just yields null.
        orderType = getArguments().getString("orderType");
        try {
            if (!TextUtils.isEmpty(orderType)) {
                // Encoded once and stored, so every later initData call sends the already-encoded
                // value; blank values are left as they are.
                orderType = URLEncoder.encode(orderType, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The first page is requested with isMask true, so no refresh or load-more completion call
        // is made for it.
        initData(0, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.v_recyclerview, null);
        recyclerView = (XRecyclerViewWater) layoutView.findViewById(R.id.v_recyclerView);
        emptyView = layoutView.findViewById(R.id.v_empty_view);
        // initListener uses recyclerView and emptyView, so it has to run after both lookups.
        initListener();
        return layoutView;
    }

    private void initListener() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 20));
        // The adapter starts empty; in this class only initData changes its data.
        recyclerView.setAdapter(adapter = new myAdapter(getActivity(), new ArrayList<MUserOrderBean>()));
        recyclerView.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "暂时没有订单", null, null));
        recyclerView.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, false);
            }

            @Override
            public void onLoadMore() {
                // The next page's offset is the adapter's current item count; for example, after
                // two full pages of 10 the request asks for startNum 20.
                initData(adapter.getItemCount(), false);
            }
        });
    }

    /**
     * startNum is a row offset, with 0 meaning the first page. isMask is true only for the load
     * from onCreate; gesture-driven calls pass false, so the list's header or footer is told when
     * the request ends.
     */
    private void initData(final int startNum, final boolean isMask) {
        Map<String, String> param = new HashMap();
        // When there is no store entry, storeId is still sent, as an empty string.
        param.put("storeId", MLoginManager.Oauth.getMStoreEntry() != null ? String.valueOf((MLoginManager.Oauth.getMStoreEntry().getStoreId())) : "");
        if (!TextUtils.isEmpty(orderType)) {
            param.put("condition", orderType);
        }
        param.put("startNum", String.valueOf(startNum));
        // The page size is fixed at 10 rows per request.
        param.put("Num", String.valueOf(10));
        http.Send(new NoComBusiness(), "v1.0/orders/orderManage", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A response without success true leaves the list unchanged and shows no message,
                // but still reaches the completion calls below.
                if (responese.optBoolean("success")) {
                    try {
                        // The data field is read as a JSON string and mapped to a list of
                        // MUserOrderBean; a parse failure is only printed, and the current list
                        // stays as it was.
                        ArrayList<MUserOrderBean> mDatas = (ArrayList<MUserOrderBean>) new MObjectMapperFactory(ArrayList.class,
                                MUserOrderBean.class).setIgnoreUnknown().readValue(responese.optString("data"));
                        // Offset 0 replaces the whole list, as on the first load and on refresh;
                        // any other offset appends the page after the existing rows.
                        if (startNum == 0) {
                            adapter.setDatas(mDatas);
                        } else {
                            adapter.addDatas(mDatas);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Completion runs even when success is false or parsing failed, so a
                // gesture-started load is always ended.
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
                // A failed request shows a toast and leaves the list as it is. The refresh header
                // or load-more footer still gets its completion call.
                Toast.makeText(getActivity(), "加载出错,请重试", Toast.LENGTH_SHORT).show();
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
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first. The icon goes beside the state only when getOrderState()
            // equals the one literal checked below, and that state must be non-null for the equals
            // call.
            address.setBounds(0, 0, address.getIntrinsicWidth(), address.getIntrinsicHeight());

            SpannableString mspannableString = new SpannableString(orderNum);
            // Colors the formatted order-number text from index 3 to the end, leaving the first
            // three characters in the default color; the text must be at least three characters
            // long or setSpan rejects the range.
            mspannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_prompt_text)), 3, orderNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) mViewHolder.getView(R.id.ordermanager_ordernum)).setText(mspannableString);

            ((TextView) mViewHolder.getView(R.id.ordermanager_orderstate)).setText(data.getOrder().getOrderState());
            ((TextView) mViewHolder.getView(R.id.ordermanager_orderstate)).setCompoundDrawables(data.getOrder().getOrderState().equals("导航中") ? address : null, null, null, null);

            ((TextView) mViewHolder.getView(R.id.ordermanager_orderowner)).setText(data.getOrder().getUserName());
            ((TextView) mViewHolder.getView(R.id.ordermanager_orderownerlevel)).setText(String.valueOf(data.getOrder().getUserRank()));
            ((TextView) mViewHolder.getView(R.id.ordermanager_goodsnum)).setText(String.format(getResources().getString(R.string.t_ordergoodsnum), data.getOrder().getGoodsSpecies()));
            ((TextView) mViewHolder.getView(R.id.ordermanager_ordermoney)).setText(String.format(getResources().getString(R.string.t_ordergoodsprice), String.valueOf(data.getOrder().getSum())));

            // The nested list gets a one-element list holding this order, so itemcollectionAdapter
            // renders a single sub-row for it.
            ArrayList<MUserOrderBean> mUserOrderBeen = new ArrayList<MUserOrderBean>();
            mUserOrderBeen.add(data);
            ((MLinearLayoutOfListView) mViewHolder.getView(R.id.ordermanager_itemcollection)).setAdapter(new itemcollectionAdapter(getActivity(), mUserOrderBeen));
            // The listener is set again on every bind, so a recycled row always opens the order it
            // currently shows.
            mViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), MOrderDetailStore.class);
                    in.putExtra("ORDERID", data.getOrder().getOrderId());
                    // Started from the fragment, so the result for MOrderDetailRequestCode is
                    // routed back to this fragment.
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
     * Renders one sub-row for each order in its list, showing only that order's first goods entry.
     */
    private final class itemcollectionAdapter extends CommomAdapter<MUserOrderBean> {

        public itemcollectionAdapter(Context context, List<MUserOrderBean> mDatas) {
            super(context, mDatas, R.layout.v_ordermanager_item_subitem);
        }

        @Override
        public void convert(com.velrivel.tnresource.adapter.ViewHolder helper, MUserOrderBean itemP) {
            // Only the first goods entry is read; an order with an empty goods list would throw
            // here.
            MUserOrderBean.OrderGoodsEntity item = itemP.getOrderGoods().get(0);

            // The image URL is the server base URL, then "imageView/", then the goods' main image
            // name.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + item.getMainImage(), (ImageView) helper.getView(R.id.ordermanager_item_subitem_logo), null);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_state)).setText(item.getGoodsState());
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsname)).setText(item.getGoodsName());
            // encodeGoodsModel combines the color, size and type, and getSpanString turns the
            // result into styled text.
            SpannableString spannableString = CalculateUtil.getSpanString(getActivity(), CalculateUtil.encodeGoodsModel(item.getColor(), item.getSize(), item.getType()));
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodsnum)).setText(spannableString);
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_orderTime)).setText("订单时间 : " + itemP.getOrder().getOrderTime());
            ((TextView) helper.getView(R.id.ordermanager_item_subitem_goodstype)).setText("x" + item.getCount());
        }
    }
}
