/*
 * Manages goods in two tabs held in a ViewPager, with a search box that opens a separate search
 * screen. The two fragments reach each other only through this activity: it implements a listener
 * interface from each one and passes the item it gets on to the other fragment's insert method.
 * initData builds the titles and fragments, and InitListener uses them, so initData has to run
 * before InitListener.
 */
package com.velrivel.tknown.mmine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velrivel.tknown.R;
import com.velrivel.tknown.adapter.MTabPaperAdapter;
import com.velrivel.tknown.entities.MGoodsManageEntry;
import com.velrivel.tknown.menuview.MEditText;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class MGoodsManage extends TYBaseActivity
        implements MManageGoodsResp.putawayUpLister,MManageGoodsSaling.putawayDownLister {

    private String[] mTitles;
    private MManageGoodsSaling mMManageGoodsSaling;
    private MManageGoodsResp mMManageGoodsResp;
    private List<Fragment> mFragments;
    private MTabPaperAdapter adapter;

    @InitView(id = R.id.e_goodsmanage_sortSearch)
    private MEditText search;
    @InitView(id = R.id.goodsmanage_tablayout)
    private TabLayout tl;
    @InitView(id = R.id.v_goodsmanage_viewpager)
    private ViewPager vp;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "商品管理", "发布商品") {
            @Override
            protected void clickOnRight() {
                startActivity(new Intent(MGoodsManage.this, MReleaseGoods.class));
            }
        });

        setContentView(R.layout.a_goodsmanage);
        FindViewByID(this);
        initData();

    }

    @Override
    protected void InitListener() {

        // mTitles and mFragments are filled by initData, which InitViews calls, so this depends on
        // InitViews having run first.
        adapter = new MTabPaperAdapter(getSupportFragmentManager(), mTitles, mFragments);
        vp.setAdapter(adapter);
        tl.setupWithViewPager(vp);
        tl.setTabsFromPagerAdapter(adapter);
        search.setOnEditClickListener(new MEditText.OnEditClickListener() {
            @Override
            public void OnEditClick() {
                search.requestFoucs(false);
                Intent intent = new Intent(MGoodsManage.this, MManagerGoodsSearch.class);
                // The search screen is given the index of the tab open right now as the page
                // extra.
                intent.putExtra("page", vp.getCurrentItem());
                startActivity(intent);
            }
        });
        // currentPage picks the first tab shown; without it, tab 0 is shown.
        vp.setCurrentItem(getIntent().getIntExtra("currentPage", 0));
    }

    private void initData() {
        mTitles = getResources().getStringArray(R.array.t_goodsmanage);
        mFragments = new ArrayList<>();
        // The list order sets the tab order: MManageGoodsSaling is tab 0 and MManageGoodsResp is
        // tab 1, paired by index with the titles from t_goodsmanage.
        mFragments.add(mMManageGoodsSaling = new MManageGoodsSaling());
        mFragments.add(mMManageGoodsResp = new MManageGoodsResp());
    }


    /**
     * Implements MManageGoodsResp.putawayUpLister by handing the item to the MManageGoodsSaling
     * tab; putawayDown passes items the other way.
     */
    @Override
    public void putawayUp(MGoodsManageEntry goods) {
        mMManageGoodsSaling.InserputawayUp(goods);
    }

    @Override
    public void putawayDown(MGoodsManageEntry goods) {
        mMManageGoodsResp.InserputawayDown(goods);
    }
}
