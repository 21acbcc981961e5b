/*
 * Shows the new-product list one page at a time. onCreateView sends the first request with a
 * loading mask and attaches an ExpandableAdapter. The scroll callbacks ask for the next page once
 * scrolling stops near the end. Each response is parsed with Jackson into MNewProduct objects,
 * which are appended to datas before the whole list is passed to the adapter again. isFreshen,
 * isEnd and isLoadingMore decide when the list is cleared and when another page may be requested.
 */
package com.velrivel.tknown.mfoucs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.entities.MNewProduct;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;
import com.velrivel.tknown.utiltool.CalculateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新品上市
 */
public class NewProduct extends Fragment implements AbsListView.OnScrollListener {

    private View emptyView;
    private ExpandableAdapter adapter;
    private ArrayList<MNewProduct> datas = new ArrayList<>();
    private HttpController http;
    /**
     * Stays true only until the first page parses; that page clears datas and later pages append.
     */
    private boolean isFreshen = true;
    /**
     * Page size, sent as the "Num" parameter.
     */
    private int requestNum = 10;
    /**
     * Starts true, so scrolling requests nothing until a parsed page recomputes it.
     */
    private boolean isEnd = true;
    /**
     * Acts as a gate: cleared when a next-page request is sent, set again after a page
     * parses or the request fails.
     */
    private boolean isLoadingMore = true;
    ExpandableListView expandableListView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.a_salepromotion2,null);
        http = new HttpController(getActivity());
        // The callback uses adapter and emptyView, which are assigned below, so it relies on the
        // response arriving after onCreateView returns.
        initDatas(0,true);
        expandableListView = (ExpandableListView) v.findViewById(R.id.elv_salepromotion_rc);
        adapter = new ExpandableAdapter(getActivity());
        expandableListView.setAdapter(adapter);
        expandableListView.setOnScrollListener(this);
        emptyView = v.findViewById(R.id.v_empty_view);
        return v;

    }

    /**
     * startNum is the offset of the first store to fetch; later pages pass
     * adapter.getGroupCount(), the number of stores already loaded. needLoadMask chooses a
     * BaseComBusiness with a loading message or a NoComBusiness.
     */
    private void initDatas(int startNum,boolean needLoadMask) {
        HashMap<String,String> param = new HashMap<>();
        param.put("userId",MLoginManager.Oauth.getMUser().getUserId() + "");
        param.put("startNum",startNum + "");
        param.put("Num",requestNum + "");
        http.Send(needLoadMask?new BaseComBusiness("正在加载新品上市活动"):new NoComBusiness(), "v1.0/goods/newProduct", 0, param, null, new HttpController.OnRespone() {
            @Override
            public void Success(JSONObject responese) {
                // A dataCount of 0 is checked before the success flag; the empty view then links
                // to the search screen with "searchflag" 1, and the adapter is emptied.
                if (responese.optInt("dataCount") == 0){
                    Intent intent = new Intent(getActivity(),MGoodsStoreSearch.class);
                    intent.putExtra("searchflag",1);
                    CalculateUtil.initEmptyView(getActivity(),emptyView,"暂时还没有新品上市","快去关注商家吧",intent);
                    datas.clear();
                    adapter.setDatas(datas);
                }else {
                    emptyView.setVisibility(View.GONE);
                    if (responese.optBoolean("success")) {
                        String result = responese.optString("data");
                        ObjectMapper objectMapper = new ObjectMapper();
                        JavaType javaType1 = objectMapper.getTypeFactory().constructParametricType(ArrayList.class, MNewProduct.class);
                        try {
                            // Clearing here rather than before the request keeps the old rows on
                            // screen until new ones arrive.
                            if (isFreshen){
                                isFreshen = false;
                                datas.clear();
                            }
                            datas.addAll((ArrayList<MNewProduct>) objectMapper.readValue(result, javaType1));
                            adapter.setDatas(datas);
                            isLoadingMore = true;
                            // With 10 stores loaded and dataCount 25 this is false; after a third
                            // page brings 25 it becomes true and paging stops.
                            isEnd = adapter.getGroupCount() >= responese.optInt("dataCount");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else {
                        // isLoadingMore is reset here, so scrolling can request the page again.
                        isLoadingMore = true;
                        Toast.makeText(getActivity(),"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void Failre(JSONObject error) {
                isLoadingMore = true;
                Toast.makeText(getActivity(),"加载失败,请重新加载",Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle state; on idle the end-of-list check in onScroll runs again with the
        // current positions.
        scrollstate = scrollState;
        if (scrollState == 0) {
            onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
        }
    }

    /**
     * Last scroll state from onScrollStateChanged, so onScroll acts only while the list is idle.
     */
    private int scrollstate = 0;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollstate == 0) {
            int lastVisiblePosition = view.getLastVisiblePosition();
            // totalItemCount counts flat rows, groups plus expanded children. With 20 rows the
            // check passes once the last visible position reaches 17.
            if (totalItemCount - 3 <= lastVisiblePosition) {
                if (!isEnd && isLoadingMore) {
                    // Cleared before sending, so further scroll callbacks cannot send the same
                    // page again until the response resets it.
                    isLoadingMore = false;
                    initDatas(adapter.getGroupCount(), false);
                }
            }
        }
    }
}
