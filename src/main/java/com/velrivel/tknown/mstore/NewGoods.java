/*
 * Shows one store's new goods in a two-column grid inside a fragment, with pull-to-refresh and
 * load-more. The store id comes from the fragment arguments, and onCreate starts the first load
 * before onCreateView builds the list. initData requests up to 10 goods from an offset, parses
 * them with Jackson, and replaces or extends the adapter's list. The first load passes a
 * BaseComBusiness with a loading text. Refresh and load-more pass NoComBusiness and, whatever the
 * outcome, tell the list to end its refresh or load-more state.
 */
package com.velrivel.tknown.mstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MNewProductStore;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewGoods extends Fragment {
    private HttpController http;
    private View emptyView;

    private XRecyclerViewWater rc;
    private myAdapter adapter;
    /**
     * Read from the storeId argument, so arguments must be set before onCreate runs.
     */
    private int storeId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        http = new HttpController(getActivity());
        storeId = getArguments().getInt("storeId");
        initData(0, true);
    }

    /**
     * startNum is the item offset, with 0 meaning a fresh list. isMask is true only for the first
     * load from onCreate and selects BaseComBusiness over NoComBusiness.
     */
    private void initData(int startNum, final boolean isMask) {
        HashMap<String, String> param = new HashMap<>();
        param.put("storeId", storeId + "");
        param.put("startNum", startNum + "");
        param.put("Num", "10");
        http.tempSessionRequest(isMask ? new BaseComBusiness("正在加载数据") : new NoComBusiness(), "v1.0/goods/selectGoodsByStore", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                if (responese.optBoolean("success")) {
                    String result = responese.optString("data");
                    ObjectMapper mapper = new ObjectMapper();
                    JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, MNewProductStore.class);
                    try {
                        ArrayList<MNewProductStore> mData = mapper.readValue(result, type);
                        // Offset 0 replaces the list; the first load and refresh both use it.
                        // Load-more passes the current item count, so the next page follows: for
                        // example, 20 after two pages of 10.
                        if (startNum == 0) {
                            adapter.setDatas(mData);
                        } else {
                            adapter.addDatas(mData);
                        }

                    } catch (Exception e) {
                        // A parse error is only logged. The list keeps its items and the
                        // completion calls below still run.
                        e.printStackTrace();
                    }
                    // Only refresh and load-more put the list into a loading state, so only they
                    // end it. The offset picks refreshComplete for 0 and loadMoreComplete
                    // otherwise.
                    if (!isMask) {
                        if (startNum == 0) {
                            rc.refreshComplete();
                        } else {
                            rc.loadMoreComplete();
                        }
                    }
                } else {
                    // A response with success false shows a toast and still ends the list's
                    // loading state, as the failure callback does.
                    Toast.makeText(getActivity(), "加载失败, 请重新加载", Toast.LENGTH_SHORT).show();
                    if (!isMask) {
                        if (startNum == 0) {
                            rc.refreshComplete();
                        } else {
                            rc.loadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void Failre(JSONObject error) {
                Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                if (!isMask) {
                    if (startNum == 0) {
                        rc.refreshComplete();
                    } else {
                        rc.loadMoreComplete();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v_store_goods_show, null);
        rc = (XRecyclerViewWater) view.findViewById(R.id.rc_store_goods_show);
        rc.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // An adapter made in an earlier onCreateView is reused, so a rebuilt view keeps the items
        // already loaded.
        rc.setAdapter(adapter = adapter != null ? adapter : new NewGoods.myAdapter(getActivity(), new ArrayList<MNewProductStore>()));
        rc.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(0, false);
            }

            @Override
            public void onLoadMore() {
                // Load-more uses the adapter's item count as the next offset.
                initData(adapter.getItemCount(), false);
            }
        });
        emptyView = view.findViewById(R.id.v_empty_view);
        // Hands the list an empty view built by CalculateUtil, carrying a message that the store
        // has no new goods.
        rc.setEmptyView(CalculateUtil.getEmptyView(getActivity(), emptyView, "本店暂时没有新品上架哦", null, null));
        return view;

    }

    /**
     * Opens the goods detail screen with the id under the goodsid extra. It is used by both the
     * card body and its image.
     */
    private void jump(int goodsId) {
        Intent intent = new Intent(getActivity(), MGoodsDetail.class);
        intent.putExtra("goodsid", goodsId);
        startActivity(intent);

    }

    /**
     * Binds MNewProductStore items into the card layout shared with MStoreSearch and reshapes it
     * for new goods.
     */
    private class myAdapter extends CommomRecyclerAdapter<MNewProductStore> {
        public myAdapter(Context context, List<MNewProductStore> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MNewProductStore data, int position) {
            // Hides the like count and shows the second price view, the reverse of what
            // MStoreSearch does with the same layout.
            mViewHolder.getView(R.id.v_store_goods_show_likeNum).setVisibility(View.INVISIBLE);
            mViewHolder.getView(R.id.v_store_new_goods_price).setVisibility(View.VISIBLE);
            ((TextView) mViewHolder.getView(R.id.v_store_new_goods_price)).setText("￥ " + CalculateUtil.editPrice(data.getPrice()));
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_name)).setText(data.getGoodsName());

            // The divider is removed, and the main price view instead shows the creation time from
            // getCreateTime in a 10 sp prompt-coloured font.
            mViewHolder.getView(R.id.v_store_divider).setVisibility(View.GONE);
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_price)).setText("上市时间" + data.getCreateTime());
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_price)).setTextColor(getActivity().getResources().getColor(R.color.c_prompt_text));
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_price)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            ((RatingBar) mViewHolder.getView(R.id.v_store_goods_show_rb)).setRating(data.getBusinessGrade());
            // Share and like buttons are hidden, so these cards only open the detail page.
            mViewHolder.getView(R.id.ib_store_goods_show_share).setVisibility(View.GONE);
            mViewHolder.getView(R.id.ib_store_goods_show_love).setVisibility(View.GONE);

            ImageView iv = (ImageView) mViewHolder.getView(R.id.v_store_goods_show_bg);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // Same image height rule as the search cards: half the screen width minus 26 dp.
            params.height = getActivity().getResources().getDisplayMetrics().widthPixels / 2 - CalculateUtil.dip2px(getActivity(), 26);
            iv.setLayoutParams(params);
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getMainImage(), iv, null);
            mViewHolder.getView(R.id.ll_store_show_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(data.getGoodsId());
                }
            });
            mViewHolder.getView(R.id.v_store_goods_show_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(data.getGoodsId());
                }
            });
        }

        @Override
        public int onBindViewResource(int viewType) {
            // Every item uses the same layout, so viewType is not read.
            return R.layout.v_store_goodsshow_item;
        }
    }
}
