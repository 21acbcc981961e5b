/*
 * Hosts the five tab pages in one container and switches between them through the RadioGroup.
 * Every tab change, whether tapped or set by showPage, goes through onCheckedChanged, which may
 * first run a login check and then calls select. select keeps each page fragment after it is first
 * created and only hides or shows it, records the position in current and turns the title bar on
 * or off. FindViewByID must run before tabs is used, and the listener must be set before the first
 * showPage so that the opening page is actually built.
 */
package com.velrivel.tknown;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.actionLogin.MLoginManager;
import com.velrivel.tknown.combusiness.NoComBusiness;
import com.velrivel.tknown.configuration.MMSahrePreferen;
import com.velrivel.tknown.mfoucs.Focus;
import com.velrivel.tknown.mlove.Love;
import com.velrivel.tknown.mmain.Main;
import com.velrivel.tknown.mmine.Mine;
import com.velrivel.tknown.msearch.Search;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.scanpackage.MScanGoodShow;
import com.velrivel.tknown.title.RequestTitle;
import com.velrivel.tknown.utiltool.SpUtil;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

/**
 * Description: 启动页,底部五个标签:首页 Main(0)、关注 Focus(1)、搜索 Search(2)、收藏 Love(3)、我的 Mine(4)。
 * 关注和收藏需要登录;extra "willShowPagePosition" 打开对应的页。首页和搜索页带扫码/搜索标题栏(RequestTitle)。启动时未登录则自动登录。
 */
public class NavigationAc extends TYBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Accepted values are 0 to 4; any other value makes showPage throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String PAGE_POSITION = "willShowPagePosition";
    /**
     * The index of an id here is its page position, the same position that newPage and the pages
     * array use.
     */
    private static final int[] TAB_IDS = {R.id.nav_main, R.id.nav_foucs, R.id.nav_search, R.id.nav_love, R.id.nav_mine};

    @InitView(id = R.id.nav_tabs)
    private RadioGroup tabs;
    private final Fragment[] pages = new Fragment[TAB_IDS.length];
    /**
     * Stays -1 until the first select, so on the first select no page is hidden.
     */
    private int current = -1;

    /**
     * 收藏页被选中时刷新
     */
    public interface OnSelectLoveFreament {
        /**
         * select passes true only when the stored LoveFlag is the Boolean true; a missing or
         * non-Boolean value gives false.
         */
        void doRefresh(boolean isNeedRefresh);
    }

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new RequestTitle(this));
        setContentView(R.layout.a_navigation);
        FindViewByID(this);
        tabs.setOnCheckedChangeListener(this);
        showPage(getIntent().getIntExtra(PAGE_POSITION, 0));
        // 自动登录:用上次成功登录保存的账号密码(方式0,不刷新 token,token 变了说明其他设备登录过)
        if (!MLoginManager.getInstance().isLogin())
            MLoginManager.getInstance().login(this, new NoComBusiness(), 0, null, null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Asking for the tab that is already current changes nothing: RadioGroup reports no change
        // for an unchanged selection, and onCheckedChanged skips current anyway.
        showPage(intent.getIntExtra(PAGE_POSITION, 0));
    }

    private void showPage(int position) {
        tabs.check(TAB_IDS[position]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Only the index that matches checkedId goes on, and selecting the page that is
            // already current is ignored.
            if (TAB_IDS[i] != checkedId || i == current) continue;
            final int position = i;
            if (position == 1 || position == 3) {
                new NoLoginFilterAction(this, new NoLoginFilterAction.FilterActionLister() {
                    @Override
                    public void ActionExecute() {
                        select(position);
                    }

                    @Override
                    public void beforeBreakInvoke() {
                        // Puts the radio selection back on the previous tab, or on Main (0) if no
                        // page was shown yet; when it goes back to a previous tab, the resulting
                        // callback is skipped because that tab is current.
                        tabs.check(TAB_IDS[current < 0 ? 0 : current]);
                    }
                }).getProxyAction().execute();
            } else {
                select(position);
            }
        }
    }

    private void select(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Pages are hidden, not removed, so each keeps its state. Main, then Love, then Main adds
        // Main, adds Love, and then only shows Main again.
        if (current >= 0 && pages[current] != null) ft.hide(pages[current]);
        if (pages[position] == null) {
            pages[position] = newPage(position);
            ft.add(R.id.nav_container, pages[position]);
        } else {
            ft.show(pages[position]);
        }
        ft.commitAllowingStateLoss();
        current = position;
        requestNoTitle(position != 0 && position != 2);
        if (position == 3) {
            // pages[3] must implement OnSelectLoveFreament, or the cast below throws
            // ClassCastException.
            Object flag = SpUtil.getSpValue(this, MMSahrePreferen.LoveFlag);
            ((OnSelectLoveFreament) pages[3]).doRefresh(flag instanceof Boolean && (Boolean) flag);
        }
    }

    /**
     * 标题栏扫码(521)的结果:按条码搜索商品
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 521 && data != null && data.getStringExtra("CODE") != null) {
            Intent in = new Intent(this, MScanGoodShow.class);
            in.putExtra(MScanGoodShow.SCANCODE, data.getStringExtra("CODE"));
            startActivity(in);
        }
    }

    private Fragment newPage(int position) {
        switch (position) {
            case 1:
                return new Focus();
            case 2:
                return new Search();
            case 3:
                return new Love();
            case 4:
                return new Mine();
            default:
                return new Main();
        }
    }
}
