/*
 * Shows the user's reviews as a three-tab pager, one MCommentStoreShow fragment per tab. initData
 * builds the titles and fragments first, because InitViews passes both to MTabPaperAdapter. Each
 * fragment gets an orderType argument: the first two get their tab title and the last tab gets
 * null.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.List;

public class MCommentStore extends TYBaseActivity {
    @InitView(id = R.id.order_tablayout)
    private TabLayout tabLayout;
    @InitView(id = R.id.vp_order_viewpager)
    private ViewPager vpShow;
    private List<Fragment> mFragments;
    private String[] mTitles;
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this,"评价"));
        setContentView(R.layout.a_order_history);
        FindViewByID(this);
        initData();
        MTabPaperAdapter adapter=new MTabPaperAdapter(getSupportFragmentManager(),mTitles,mFragments);
        vpShow.setAdapter(adapter);
        // The page limit equals the number of fragments, so all three tabs stay alive and are not
        // rebuilt when switching.
        vpShow.setOffscreenPageLimit(mFragments.size());
        tabLayout.setupWithViewPager(vpShow);
        tabLayout.setTabsFromPagerAdapter(adapter);

    }
    private void initData(){
        mTitles=new String[]{"未评价","已评价","全部"};
        mFragments=new ArrayList<>();
        //未评价
        MCommentStoreShow NotAssess=new MCommentStoreShow();
        Bundle bd=new Bundle();
        bd.putString("orderType",mTitles[0]);
        NotAssess.setArguments(bd);
        mFragments.add(NotAssess);
        //已评价
        MCommentStoreShow NotReceive=new MCommentStoreShow();
        Bundle bd1=new Bundle();
        bd1.putString("orderType",mTitles[1]);
        NotReceive.setArguments(bd1);
        mFragments.add(NotReceive);
        //全部
        MCommentStoreShow total=new MCommentStoreShow();
        Bundle bd2=new Bundle();
        // The last tab passes null instead of its title, so its fragment gets no order-type filter
        // value.
        bd2.putString("orderType",null);
        total.setArguments(bd2);
        mFragments.add(total);

    }
}
