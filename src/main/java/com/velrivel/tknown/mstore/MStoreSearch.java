/*
 * Lets the user search one store's goods, optionally within a sub-category, and shows the results
 * as a two-column grid of cards. The store and sub-category ids come from the launching intent. A
 * search typed in the title bar, or a sub-category id present at start, triggers loadData with
 * offset 0. loadData asks for up to 10 goods, turns the JSON data array into MStoreGoodsShow items
 * with Jackson, and either replaces or extends the adapter's list. Each card can open the goods
 * detail page, open the share screen, or toggle a like through LoveControl; the item and its label
 * change only when that call succeeds.
 */
package com.velrivel.tknown.mstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MStoreGoodsShow;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.mlove.LoveControl;
import com.velrivel.tknown.mmain.MGoodsDetail;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.wxapi.MSharedActivity;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;
import com.velrivel.tnresource.adapter.RecyclerOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MStoreSearch extends TYBaseActivity {
    /**
     * Intent extra keys. The sub-category and store ids are read with getIntExtra and default to
     * -1 when absent.
     */
    public static final String CATEGORYSONID = "categorySonId";
    public static final String STOREID = "storeId";
    public static final String SearchType = "searchType";
    @InitView(id = R.id.rc_store_goods_search)
    private RecyclerView recyclerView;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private myAdapter adapter;
    private HttpController http;
    /**
     * Last text submitted from the title bar. When it is empty or null, no key parameter is sent
     * and the empty message says the store has no goods.
     */
    private String searchKey;
    /**
     * -1 when the intent carries no sub-category. Then no categorySonId parameter is sent and
     * nothing loads until the user searches.
     */
    private int categorySonId;
    /**
     * Sent as the storeId parameter as it is, so -1 goes to the server when the extra is missing.
     */
    private int storeID;
    private SearchTitle myTitle;


    /**
     * Kept so the response callbacks can call onLoadingComplete on the same listener attached in
     * InitListener.
     */
    private RecyclerOnScrollListener recyclerOnScrollListener;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.v_store_search);
        // The title's search callback stores the text and restarts from offset 0, so each new
        // search replaces the shown list rather than adding to it.
        myTitle = new SearchTitle(this, false) {
            @Override
            public void search(String searchtext, int searchFlag) {
                searchKey = searchtext;
                loadData(0);
            }
        };
        myTitle.getEditText().setHihtEdit("请输入商品关键字");
        setMyTitle(myTitle);
        FindViewByID(this);
        http = new HttpController(this);
        categorySonId = getIntent().getIntExtra(CATEGORYSONID, -1);
        storeID = getIntent().getIntExtra(STOREID, -1);
        // Opening with a sub-category shows its goods at once without waiting for a search. The
        // edit text's focus call is then made with false.
        if (categorySonId != -1) {
            loadData(0);
            myTitle.getEditText().requestFoucs(false);
        }
    }


    @Override
    protected void InitListener() {
        recyclerView.setHasFixedSize(true);
        // Two cards per row. The scroll listener's load-more callback has an empty body, so
        // scrolling starts no further request.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(recyclerOnScrollListener = new RecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
            }
        });
        // The adapter starts with an empty list and is filled only by loadData.
        recyclerView.setAdapter(adapter = new myAdapter(this, new ArrayList<MStoreGoodsShow>()));

    }

    /**
     * startNum is the offset of the first item to fetch: 0 means a fresh list and any other value
     * appends. Each request asks for at most 10 items.
     */
    private void loadData(final int startNum) {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("storeId", String.valueOf(storeID));
        paras.put("startNum", String.valueOf(startNum));
        paras.put("Num", "10");
        if (categorySonId != -1) {
            paras.put("categorySonId", String.valueOf(categorySonId));
        }
        try {
            // The key is URL-encoded as UTF-8 before it goes into the parameter map. If that
            // encoding were refused, the empty view shows a prompt and no request is sent.
            if (!TextUtils.isEmpty(searchKey)) {
                paras.put("key", URLEncoder.encode(searchKey, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            CalculateUtil.initEmptyView(this, emptyView, "请输入正确的搜索条件");
            return;
        }
        http.tempSessionRequest(new NoComBusiness(),
                "v1.0/goods/goodsView", 0,
                paras, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        if (responese.optBoolean("success")) {
                            // Only an empty first page switches to the empty view; an empty later
                            // page falls through and appends nothing. The message depends on
                            // searchKey: with no key it says the store has no goods, with a key it
                            // says there are no similar goods.
                            if (responese.optInt("dataCount") == 0 && startNum == 0) {
                                CalculateUtil.initEmptyView(MStoreSearch.this, emptyView, TextUtils.isEmpty(searchKey) ? "本店暂时没有商品哦" : "没有相似商品");
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // data holds a JSON array. Jackson needs the parametric
                                // ArrayList<MStoreGoodsShow> type because a plain class literal
                                // would lose the element type to erasure.
                                String result = responese.optString("data");
                                ObjectMapper mapper = new ObjectMapper();
                                JavaType type = mapper.getTypeFactory().constructParametricType(ArrayList.class, MStoreGoodsShow.class);
                                try {
                                    ArrayList<MStoreGoodsShow> mData = mapper.readValue(result, type);
                                    // Offset 0 replaces the adapter's list, so a new search never
                                    // mixes with earlier results; other offsets append.
                                    if (startNum == 0) {
                                        adapter.setDatas(mData);
                                    } else {
                                        adapter.addDatas(mData);
                                    }
                                    // Compares the number of items now held with the server's
                                    // dataCount. For example, 10 items held against a dataCount of
                                    // 25 passes the test, and onLoadingComplete is called.
                                    if (adapter.getDatas().size() <= responese.optInt("dataCount")) {
                                        recyclerOnScrollListener.onLoadingComplete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    recyclerOnScrollListener.onLoadingComplete();
                                    Toast.makeText(MStoreSearch.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } else {
                            // A response with success false only shows the toast; the list and
                            // empty view stay as they were.
                            Toast.makeText(MStoreSearch.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        recyclerOnScrollListener.onLoadingComplete();
                        Toast.makeText(MStoreSearch.this, "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the goods detail screen with the id under the goodsid extra. Cards call this from both
     * the card body and its image.
     */
    private void jump(int goodsId) {
        Intent intent = new Intent(this, MGoodsDetail.class);
        intent.putExtra("goodsid", goodsId);
        startActivity(intent);

    }

    /**
     * Binds MStoreGoodsShow items into the shared goods card layout and adds share and like
     * actions to each card.
     */
    private class myAdapter extends CommomRecyclerAdapter<MStoreGoodsShow> {
        /**
         * Kept so click listeners can build intents and pass it to LoveControl calls.
         */
        private Context context;

        public myAdapter(Context context, List<MStoreGoodsShow> mDataSource) {
            super(context, mDataSource);
            this.context = context;
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MStoreGoodsShow data, int position) {
            // like counts to show once the item is liked or unliked
            final int likeNum = data.isIsLike()  ? data.getLikeCount() : data.getLikeCount() + 1;
            // Both counts are fixed at bind time from the item's count. Liked with 5: unliking
            // shows 4 and liking again shows 5. Not liked with 5: liking shows 6.
            final int i = data.isIsLike() ? data.getLikeCount() - 1 : data.getLikeCount();
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(data.getLikeCount() + "人喜欢");
            // The same card layout serves NewGoods, which shows this second price view. Here it is
            // hidden but keeps its space, since an INVISIBLE view, unlike a GONE one, still takes
            // part in layout.
            mViewHolder.getView(R.id.v_store_new_goods_price).setVisibility(View.INVISIBLE);
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_name)).setText(data.getGoodsName());
            ((TextView) mViewHolder.getView(R.id.v_store_goods_show_price)).setText("￥ " + CalculateUtil.editPrice(data.getPrice()));
            ((RatingBar) mViewHolder.getView(R.id.v_store_goods_show_rb)).setRating(data.getBusinessGrade());
            // Share passes the goods id, the main image name and the goods name to
            // MSharedActivity.
            mViewHolder.getView(R.id.v_store_goods_show_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MSharedActivity.class);
                    intent.putExtra("goodAndActiviatyId", data.getGoodsId());
                    intent.putExtra("shareImageUrl", data.getMainImage());
                    intent.putExtra("shareTitle", data.getGoodsName());
                    startActivity(intent);
                }
            });
            final CheckBox cbLike = (CheckBox) mViewHolder.getView(R.id.ib_store_goods_show_love);
            // The checkbox is set from the model's like flag on each bind, since a recycled holder
            // may carry the state of another item.
            cbLike.setChecked(data.isIsLike());
            mViewHolder.getView(R.id.v_store_goods_show_love).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the counts fixed at bind time. The checkbox's current state, not the
                    // model's flag, decides whether to cancel or add the like.
                    final int noLikeNum = i;
                    final int i2 = likeNum;
                    if (cbLike.isChecked()) {
                        // The checkbox and model change only in the success callback, so a failed
                        // call leaves both as they were. Writing the new flag and count back into
                        // data keeps a later rebind of this item consistent with what is shown.
                        LoveControl.cancelLoveGoods(data.getGoodsId(), context, new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                cbLike.setChecked(false);
                                data.setIsLike(false);
                                data.setLikeCount(noLikeNum);
                                ((TextView) mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(noLikeNum + "人喜欢");
                            }
                        });
                    } else {
                        LoveControl.addLoveGoods(data.getGoodsId(), context, new LoveControl.LoveResultCallBack() {
                            @Override
                            public void success() {
                                cbLike.setChecked(true);
                                data.setIsLike(true);
                                data.setLikeCount(i2);
                                ((TextView) mViewHolder.getView(R.id.v_store_goods_show_likeNum)).setText(i2 + "人喜欢");
                            }
                        });
                    }
                    cbLike.setChecked(cbLike.isChecked());

                }
            });
            ImageView iv = (ImageView) mViewHolder.getView(R.id.v_store_goods_show_bg);
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // Image height is half the screen width minus 26 dp. For example, a 1080-pixel-wide
            // screen where 26 dp is 78 px gives 540 - 78 = 462 px.
            params.height = context.getResources().getDisplayMetrics().widthPixels / 2 - CalculateUtil.dip2px(context, 26);
            iv.setLayoutParams(params);
            // The image URL is the server base URL, then imageView/, then the item's main image
            // name.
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
