/*
 * Hosts the order list screen as a tabbed pager. initData builds four MOrderManagerShow fragments,
 * each given an "orderType" argument, with a title array in the same order. InitViews then joins
 * them through MTabPaperAdapter to the ViewPager and TabLayout. Tapping the search field opens
 * MOrderSearchStore.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理主界面
 */
public class MOrderManager extends TYBaseActivity {

    @InitView(id = R.id.ordermanager_search)
    private MEditText mSearch;
    @InitView(id = R.id.order_tablayout_manager)
    private TabLayout tabLayout;
    @InitView(id = R.id.vp_ordermanager_show)
    private ViewPager vpShow;
    private String[] mTitles;
    private List<Fragment> mFragments;

    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_ordermanager);
        setMyTitle(new BaseTitle(this, "订单管理"));
        FindViewByID(this);
        // initData must run before the adapter is built, because the adapter takes mTitles and
        // mFragments.
        initData();
        MTabPaperAdapter adapter = new MTabPaperAdapter(getSupportFragmentManager(), mTitles, mFragments);
        vpShow.setAdapter(adapter);
        // Tab labels come from the adapter's titles, so mTitles[i] names the tab for
        // mFragments[i].
        tabLayout.setupWithViewPager(vpShow);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }


    @Override
    protected void InitListener() {
        mSearch.setOnEditClickListener(new MEditText.OnEditClickListener() {
            @Override
            public void OnEditClick() {
                // 跳转到搜索店铺的界面
                startActivity(new Intent(MOrderManager.this, MOrderSearchStore.class));
                // Drops focus from the search field after the search screen is opened.
                mSearch.requestFoucs(false);
            }
        });
    }

    private void initData() {
        // Each title matches the orderType argument given to the fragment at the same index. The
        // first tab instead gets null.
        mTitles = new String[]{"全部", "导航中", "等待送货", "交易完成"};
        mFragments = new ArrayList<>();

        MOrderManagerShow managerShow1 = new MOrderManagerShow();
        Bundle bundle1 = new Bundle();
        bundle1.putString("orderType", null);
        managerShow1.setArguments(bundle1);
        mFragments.add(managerShow1);
        MOrderManagerShow managerShow2 = new MOrderManagerShow();
        Bundle bundle2 = new Bundle();
        bundle2.putString("orderType", "导航中");
        managerShow2.setArguments(bundle2);
        mFragments.add(managerShow2);
        MOrderManagerShow managerShow3 = new MOrderManagerShow();
        Bundle bundle3 = new Bundle();
        bundle3.putString("orderType", "等待送货");
        managerShow3.setArguments(bundle3);
        mFragments.add(managerShow3);
        MOrderManagerShow managerShow4 = new MOrderManagerShow();
        Bundle bundle4 = new Bundle();
        bundle4.putString("orderType", "交易完成");
        managerShow4.setArguments(bundle4);
        mFragments.add(managerShow4);
    }
}
