/*
 * Hosts a tabbed page: tab titles come from a string array and the pages are two child fragments,
 * the sales promotion one first and the new product one second. The title array and the fragment
 * list are built in onCreate, so both exist before onActivityCreated builds the pager adapter from
 * them with the child fragment manager and binds the TabLayout to the ViewPager.
 */
package com.velrivel.tknown.mfoucs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注页面
 */
public class Focus extends Fragment {

    private View v;
    private TabLayout tl;
    private ViewPager vp;
    private String[] mTitles;
    private List<Fragment> mFragments;
    private MTabPaperAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the titles and fragments are ready before onActivityCreated
        // builds the adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.a_foucs,container,false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // v comes from onCreateView, which the fragment lifecycle runs before this method.
        tl = (TabLayout) v.findViewById(R.id.foucs_tablayout);
        vp = (ViewPager) v.findViewById(R.id.v_foucs_viewpager);
        // Titles and fragments go to the adapter as two separate collections, so their order here
        // and in the string array decides which title labels which page.
        adapter = new MTabPaperAdapter(getChildFragmentManager(),mTitles,mFragments);
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);
        tl.setTabsFromPagerAdapter(adapter);
    }

    private void initData() {
        // Needs the fragment to be attached, which holds in onCreate.
        mTitles = getResources().getStringArray(R.array.t_foucs);
        mFragments = new ArrayList<>();
        SalesPromotion salesPromotion = new SalesPromotion();
        NewProduct newProduct = new NewProduct();
        mFragments.add(salesPromotion);
        mFragments.add(newProduct);
    }
}
