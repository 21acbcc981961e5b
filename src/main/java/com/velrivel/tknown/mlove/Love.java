/*
 * Shows the signed-in user's liked goods as an expandable list, loaded page by page from the
 * v1.0/goods/likeGoods endpoint. onCreate starts the first load and onCreateView builds the list.
 * The response callback fills the shared datas list, hands it to the adapter and opens the first
 * group. Scrolling to the last row while idle asks for the next page, starting at the current
 * group count, and isLoadMore and isEnd gate that request. doRefresh reloads from the start and
 * clears the LoveFlag preference, and expanding a group collapses the one opened before it.
 */
package com.velrivel.tknown.mlove;

import android.annotation.TargetApi;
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
import com.velrivel.tknown.NavigationAc;
import com.velrivel.tknown.R;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.BaseComBusiness;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MLoveGoods;
import com.velrivel.tknown.http.HttpController;
import com.velrivel.tknown.msearch.MGoodsStoreSearch;
import com.velrivel.tknown.utiltool.CalculateUtil;
import com.velrivel.tknown.utiltool.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 喜欢
 */
public class Love extends Fragment implements
        NavigationAc.OnSelectLoveFreament, AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    public ExpandableListView expandableListView;
    private View emptyView;
    private LoveExpandableListAdapter adapter;
    private HttpController http;
    private int userId;
    /**
     * Position of the group expanded last; -1 means none yet, so the first expansion has nothing
     * to collapse.
     */
    private int lastOpenItem = -1;
    /**
     * Page size sent as Num; later pages start at the adapter's group count, so with 10 the second
     * request starts at 10.
     */
    private int requestNum = 10;
    private int scrollstate = 0;
    /**
     * False while a scroll-triggered page request is in flight, so repeated idle events at the
     * bottom send no duplicate requests.
     */
    private boolean isLoadMore = true;
    /**
     * Starts true, so scrolling cannot page before the first parsed load sets it from dataCount.
     */
    private boolean isEnd = true;
    /**
     * Goods from every page loaded so far; the adapter is given this same list after each load.
     */
    private ArrayList<MLoveGoods> datas = new ArrayList<MLoveGoods>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a logged-in user; the id becomes part of the request path.
        userId = MLoginManager.Oauth.getMUser().getUserId();
        http = new HttpController(getActivity());
        // This request starts before onCreateView, but its callback uses adapter and emptyView,
        // which that method assigns.
        initDatas(0, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a_love, null);
        expandableListView = (ExpandableListView) view.findViewById(R.id.elv_love_rc);
        adapter = new LoveExpandableListAdapter(getContext());
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnScrollListener(this);
        emptyView = view.findViewById(R.id.v_empty_view);
        return view;
    }

    /**
     * startNum 0 replaces the list and any other value appends. needLoadMask chooses a
     * BaseComBusiness with a loading message for full loads and NoComBusiness for silent paging.
     */
    private void initDatas(final int startNum, boolean needLoadMask) {
        HashMap param = new HashMap();
        param.put("startNum", "" + startNum);
        param.put("Num", "" + requestNum);
        http.Send(needLoadMask ? new BaseComBusiness("正在加载喜欢的店铺") : new NoComBusiness(), "v1.0/goods/likeGoods/" + userId, 0, param, null, new HttpController.OnRespone() {
                    @Override
                    public void Success(JSONObject responese) {
                        // A dataCount of 0, which optInt also returns when the field is missing,
                        // shows the empty view and empties the list; the empty view's action opens
                        // MGoodsStoreSearch with searchflag 1.
                        if (responese.optInt("dataCount") == 0) {
                            Intent intent = new Intent(getActivity(), MGoodsStoreSearch.class);
                            intent.putExtra("searchflag", 1);
                            CalculateUtil.initEmptyView(getActivity(), emptyView, "您还没有收藏你喜欢的商品", "马上去浏览宝贝吧", intent);
                            datas.clear();
                            adapter.setDatas(datas);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            if (responese.optBoolean("success")) {
                                String result = responese.optString("data");
                                ObjectMapper mapper = new ObjectMapper();
                                JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, MLoveGoods.class);
                                try {
                                    // A reload from the start drops the old rows before the new
                                    // page is added.
                                    if (startNum == 0) {
                                        datas.clear();
                                    }
                                    datas.addAll((ArrayList<MLoveGoods>) mapper.readValue(result, javaType));
                                    adapter.setDatas(datas);
                                    // A parsed page turns paging back on; so does a failed one
                                    // (below). After an unparsable page, isLoadMore stays false.
                                    isLoadMore = true;
                                    // Example: with dataCount 23 and pages of 10, the group count
                                    // goes 10, 20, 23, so isEnd turns true only after the third
                                    // page.
                                    isEnd = adapter.getGroupCount() == responese.optInt("dataCount");
                                    // Opening group 0 runs onGroupExpand, which collapses any
                                    // other open group.
                                    expandableListView.expandGroup(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                isLoadMore = true;
                                Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void Failre(JSONObject error) {
                        isLoadMore = true;
                        Toast.makeText(getActivity(), "加载失败,请重新加载", Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    @Override
    public void doRefresh(boolean isNeedRefresh) {
        // http stays null until onCreate has run, so a refresh before then does nothing.
        if (isNeedRefresh && http != null) {
            initDatas(0, true);
            // Clears the flag that LoveControl sets after a like or an unlike.
            SpUtil.setSpValue(getActivity(), MMSahrePreferen.LoveFlag, false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollstate = scrollState;
        // Runs the bottom check again once the scroll state changes, because onScroll loads only
        // while the state is idle.
        onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollstate == SCROLL_STATE_IDLE) {
            int lastVisiblePosition = view.getLastVisiblePosition();
            // totalItemCount counts group rows and child rows alike, so this fires only when the
            // very last row is on screen.
            if (lastVisiblePosition == totalItemCount - 1 && !isEnd && isLoadMore) {//最后一个item，可见即加载
                isLoadMore = false;
                initDatas(adapter.getGroupCount(), false);
            }
        }
    }

    @TargetApi(14)
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Toggles the group itself and returns true, so the list's default click handling is
        // skipped; expansion runs without animation, using the two-argument expandGroup.
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition, false);
        }
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding a new group collapses the previous one.
        if (lastOpenItem >= 0 && lastOpenItem != groupPosition) {
            expandableListView.collapseGroup(lastOpenItem);
        }
        lastOpenItem = groupPosition;
    }
}
