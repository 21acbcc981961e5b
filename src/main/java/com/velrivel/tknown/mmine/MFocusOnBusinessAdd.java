/*
 * Lets the user search stores by a keyword and follow or unfollow each result. The search title's
 * callback URL-encodes the text into key and asks for the first page. The list's load-more
 * listener asks for the next page, using the adapter's current row count as the offset, so key and
 * the adapter's rows are state shared by both paths. searchByStore replaces the rows for offset 0
 * and appends them otherwise. Each row's toggle calls FoucsControl and, on success, updates both
 * the shown fan count and the bound entry, so a later rebind shows the same state.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velrivel.tknown.Decoration.ItemSpanDecoration;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.entities.MFoucsStoreEntry;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.menuview.mrecyclerview.XRecyclerViewWater;
import com.velrivel.tknown.mfoucs.FoucsControl;
import com.velrivel.tknown.mstore.StoreHome;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.SearchTitle;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.MLatLonUtil;
import com.velrivel.tknown.utiltool.MObjectMapperFactory;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;
import com.velrivel.tnresource.adapter.CommomRecyclerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加关注
 */
public class MFocusOnBusinessAdd extends TYBaseActivity {


    private SearchTitle myTitle;
    @InitView(id = R.id.v_recyclerView)
    private XRecyclerViewWater storeSearch;
    @InitView(id = R.id.v_empty_view)
    private View emptyView;
    private HttpController http;
    private storeAdapter storeAdapter;
    /**
     * URL-encoded text of the last accepted search; searchByStore sends it as the key parameter
     * for the first page and for every later page.
     */
    private String key;


    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.v_recyclerview);
        setMyTitle(myTitle = new SearchTitle(this, false) {
            @Override
            public void search(String searchtext, int searchFlag) {
                // key is assigned the encoded search text below and kept for later pages. Empty or null
                // text only shows a toast and leaves the current list and key as they are.
                if (TextUtils.isEmpty(searchtext)) {
                    Toast.makeText(MFocusOnBusinessAdd.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // URLEncoder turns a space into + and each non-ASCII character into %XX
                        // escapes of its UTF-8 bytes, so the request carries only the encoded
                        // form.
                        key = URLEncoder.encode(searchtext, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(MFocusOnBusinessAdd.this, "请输入正确的关键字", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // requestFoucs(false) is called on the title's edit text before the request;
                    // offset 0 tells searchByStore to replace the list rather than append to it.
                    myTitle.getEditText().requestFoucs(false);
                    searchByStore(0);
                }
            }
        });
        FindViewByID(this);
        myTitle.getEditText().setHihtEdit("请输入店铺名称关键字");
        http = new HttpController(this);
        storeSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storeSearch.addItemDecoration(new ItemSpanDecoration(0, 0, 0, 5));
        storeSearch.setAdapter(storeAdapter = new storeAdapter(this, new ArrayList<MFoucsStoreEntry>()));
        storeSearch.setEmptyView(CalculateUtil.getEmptyView(this, emptyView, "暂无该店铺,请试试搜索其他店铺", null, null));
        storeSearch.setLoadingListener(new XRecyclerViewWater.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

                // The next page starts after the rows already shown. With 10 rows loaded, startNum
                // is 10 and the server is asked for up to 10 more from there.
                searchByStore(storeAdapter.getItemCount());
            }
        });

        // Pull-to-refresh is turned off, which is why onRefresh is left empty; only a new search
        // resets the list.
        storeSearch.setPullRefreshEnabled(false);
    }

    /**
     * Requests one page of up to 10 stores from v1.0/stores/search, starting at startNum. Offset 0
     * means a new search whose results replace the list; any other offset appends the results and
     * ends the load-more state.
     */
    private void searchByStore(final int startNum) {

        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("startNum", String.valueOf(startNum));
        // Page size only; later offsets advance by the number of rows actually held by the
        // adapter, not by this value.
        param.put("Num", String.valueOf(10));
        http.tempSessionRequest(new BaseComBusiness("正在搜索店铺..."), "v1.0/stores/search", 0,
                param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {

                        try {
                            // The data field is mapped into a list of entries with unknown
                            // properties ignored, so extra fields sent by the server do not make
                            // the parse fail.
                            ArrayList<MFoucsStoreEntry> datasource = (ArrayList<MFoucsStoreEntry>) new MObjectMapperFactory(ArrayList.class, MFoucsStoreEntry.class).setIgnoreUnknown().readValue(responese.optString("data"));
                            if (startNum == 0) {
                                storeAdapter.setDatas(datasource);
                            } else {
                                storeAdapter.addDatas(datasource);
                            }
                        } catch (Exception e) {
                            // A parse error is printed, and a new search clears the previous rows.
                            e.printStackTrace();
                            if (startNum == 0) {
                                storeAdapter.setDatas(new ArrayList<MFoucsStoreEntry>());
                            }
                        }
                        // Only later pages are started by the load-more listener, so only they
                        // need loadMoreComplete to end its loading state.
                        if (startNum != 0) {
                            storeSearch.loadMoreComplete();
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        // When a first-page search fails, the previous rows stay on screen; only
                        // the load-more state is reset.
                        Toast.makeText(MFocusOnBusinessAdd.this, "搜索店铺失败", Toast.LENGTH_SHORT).show();
                        if (startNum != 0) {
                            storeSearch.loadMoreComplete();
                        }
                    }
                });
    }

    /**
     * Binds one MFoucsStoreEntry to each row of v_focusstore_item. Its item count doubles as the
     * offset for the next page.
     */
    private class storeAdapter extends CommomRecyclerAdapter<MFoucsStoreEntry> {

        public storeAdapter(Context context, List<MFoucsStoreEntry> mDataSource) {
            super(context, mDataSource);
        }

        @Override
        public void onBindView(ViewHolder mViewHolder, final MFoucsStoreEntry data, int position) {

            // The logo URL is the server base URL, then imageView/, then the store's logo value.
            ImageLoaders.displayImages(com.velrivel.tknown.configuration.MEngineConf.serverUrl() + "imageView/" + data.getStoreLogo(), (ImageView) mViewHolder.getView(R.id.r_foucsstore_imagelogo), null);

            // With no known location, 0.0 is used for both latitude and longitude, and the
            // distance is measured from that point.
            double lat = MLoginManager.Oauth.getAMapLocation() == null ? 0.0 : MLoginManager.Oauth.getAMapLocation().getLatitude();
            double d = MLoginManager.Oauth.getAMapLocation() == null ? 0.0 : MLoginManager.Oauth.getAMapLocation().getLongitude();


            TextView textDistance = (TextView) mViewHolder.getView(R.id.r_foucsstore_distance);
            textDistance.setText(MLatLonUtil.getDistance(lat,
                    d, data.getLat(), data.getLng()));

            final TextView storeName = (TextView) mViewHolder.getView(R.id.r_foucsstore_name);
            storeName.setText(data.getStoreName());

            BitmapDrawable bitmapDrawable = CalculateUtil.getStoreRank(MFocusOnBusinessAdd.this, data.getStoreRank(), 8);
            // setCompoundDrawables draws nothing without bounds, so the rank image is first sized
            // to its own minimum width and height.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
            storeName.setCompoundDrawables(null, null, bitmapDrawable, null);
            storeName.setCompoundDrawablePadding(CalculateUtil.dip2px(MFocusOnBusinessAdd.this, 4));

            TextView textBrand = (TextView) mViewHolder.getView(R.id.r_foucsstore_brand);
            textBrand.setText(String.valueOf(data.getBrandLevel()));

            final TextView textFunsNum = (TextView) mViewHolder.getView(R.id.r_foucsstore_fansnum);
            textFunsNum.setText(String.valueOf(data.getFansCount()));

            // Tapping the row opens StoreHome for this store, passing its id as the storeId extra.
            mViewHolder.getView(R.id.ll_goodsStore_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MFocusOnBusinessAdd.this, StoreHome.class);
                    intent.putExtra("storeId", data.getStoreId());
                    startActivity(intent);
                }
            });

            final ToggleButton wb_foucs = (ToggleButton) mViewHolder.getView(R.id.b_foucscancelfoucs);
            // Rows are recycled, so the toggle is reset on every bind to the entry's last
            // confirmed follow state.
            wb_foucs.setChecked(data.isIsAttention());
            wb_foucs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A one-element array lets the anonymous callbacks change the fan count
                    // captured at click time, since locals they use must be effectively final.
                    final int[] tempFunsNum = new int[]{data.getFansCount()};
                    // The toggle stays disabled until the callback reports success or failure.
                    wb_foucs.setEnabled(false);
                    // ToggleButton flips its checked state before onClick runs, so checked here
                    // means the user has just asked to follow.
                    if (wb_foucs.isChecked()) {

                        FoucsControl.addFoucs(data.getStoreId(), MFocusOnBusinessAdd.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {

                                // isIsAttention is the state last confirmed for the row. If the
                                // store was already followed then, the count already includes this
                                // user. Otherwise, for example, 5 is shown as 6. The entry keeps the
                                // new state and count for the next bind.
                                textFunsNum.setText(data.isIsAttention() ? "" + tempFunsNum[0] : (++tempFunsNum[0]) + "");
                                data.setIsAttention(true);
                                data.setFansCount(tempFunsNum[0]);
                                wb_foucs.setEnabled(true);
                            }

                            @Override
                            public void failure() {
                                // On failure the toggle returns to the entry's unchanged follow
                                // state, which undoes the click.
                                wb_foucs.setChecked(data.isIsAttention());
                                wb_foucs.setEnabled(true);
                            }
                        });


                    } else {

                        FoucsControl.cancelFoucs(data.getStoreId(), MFocusOnBusinessAdd.this, new FoucsControl.FocusCallBack() {
                            @Override
                            public void success() {

                                // This mirrors the follow case. If the store was followed, 5 is
                                // shown as 4. If not, 5 stays 5.
                                textFunsNum.setText(data.isIsAttention() ? "" + (--tempFunsNum[0]) + "" : tempFunsNum[0] + "");
                                data.setIsAttention(false);
                                data.setFansCount(tempFunsNum[0]);
                                wb_foucs.setEnabled(true);
                            }

                            @Override
                            public void failure() {
                                // Same rollback as a failed follow: the toggle shows the state
                                // that was last confirmed.
                                wb_foucs.setChecked(data.isIsAttention());
                                wb_foucs.setEnabled(true);
                            }
                        });
                    }

                }
            });

        }

        @Override
        public int onBindViewResource(int viewType) {
            return R.layout.v_focusstore_item;
        }
    }
}
