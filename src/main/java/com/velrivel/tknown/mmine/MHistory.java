/*
 * Shows order history as three tabs (all, not received, not rated), each an MHistoryShow fragment
 * filtered by its "orderType" argument. Another screen leaves an action code in shared
 * preferences. On resume this code is read and cleared, then applied to the affected tab
 * fragments.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.entities.MUserOrderBean;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:历史订单
 */
public class MHistory extends TYBaseActivity {
    @InitView(id = R.id.order_tablayout)
    private TabLayout tabLayout;
    @InitView(id = R.id.vp_order_viewpager)
    private ViewPager vpShow;

    /**
     * Titles and fragments share index order: 0 all, 1 not received, 2 not rated.
     */
    private String[] mTitles;
    private List<Fragment> mFragments;
    private MHistoryShow total,notReceive,notAssess;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this,"历史订单"));
        setContentView(R.layout.a_order_history);
        FindViewByID(this);

        initData();
        MTabPaperAdapter tabPaperAdapter=new MTabPaperAdapter(getSupportFragmentManager(),mTitles,mFragments);
        vpShow.setAdapter(tabPaperAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so onResume can update tabs
        // that aren't on screen.
        vpShow.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(vpShow);
        tabLayout.setTabsFromPagerAdapter(tabPaperAdapter);
    }

    private void initData(){
        mTitles=new String[]{"全部","未收货","未评价"};
        mFragments=new ArrayList<>();
        //total
        total=new MHistoryShow();
        Bundle bundle0=new Bundle();
        // A null orderType marks the unfiltered tab.
        bundle0.putString("orderType",null);
        total.setArguments(bundle0);
        mFragments.add(total);
        //notReceive
        notReceive=new MHistoryShow();
        Bundle bundle=new Bundle();
        bundle.putString("orderType","未收货");
        notReceive.setArguments(bundle);
        mFragments.add(notReceive);
        //notAssess
        notAssess=new MHistoryShow();
        Bundle bundle2=new Bundle();
        bundle2.putString("orderType","未评价");
        notAssess.setArguments(bundle2);
        mFragments.add(notAssess);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int action=(int)SpUtil.getSpValue(mActivity, MMSahrePreferen.OrderActionCode);
        // Resetting to -1 right after reading makes each action apply once; -1 or any other
        // unknown code matches no case and leaves the tabs unchanged.
        SpUtil.setSpValue(mActivity, MMSahrePreferen.OrderActionCode,-1);
        // The acted-on order is the one of the tab shown, where its row was tapped. Cases 1 and 2
        // update notReceive and case 3 notAssess, and the "全部" tab with the same data.
        MUserOrderBean data=((MHistoryShow)mFragments.get(vpShow.getCurrentItem())).getActionData();
        switch (action){
            case 1:
                total.onChageView(1,data);
                notReceive.onChageView(1,data);
                break;
            case 2:
                total.onChageView(2,data);
                notReceive.onChageView(2,data);
                break;
            case 3:
                total.onChageView(3,data);
                notAssess.onChageView(3,data);
                break;
        }
    }
}
