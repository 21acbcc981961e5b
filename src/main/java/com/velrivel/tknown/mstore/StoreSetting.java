/*
 * Builds the store settings menu as a vertical column of 50dp-high stripe buttons, one per entry
 * in the two parallel name and target arrays. Each button's action opens its target activity
 * through the proxy from NoLoginFilterAction.
 */
package com.velrivel.tknown.mstore;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velrivel.tknown.R;
import com.velrivel.tknown.action.NoLoginFilterAction;
import com.velrivel.tknown.entities.MStripesBean;
import com.velrivel.tknown.menuview.MStripesButton;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;
import com.velrivel.tnframework.Util.DensityUtil;
import com.velrivel.tnframework.interfaces.IAction;

public class StoreSetting extends TYBaseActivity {

    @InitView(id = R.id.linearlayout_view)
    private LinearLayout layoutView;

    /**
     * Indexes match setTarget, so entry i's label opens setTarget[i].
     */
    private String[] setName = {"基本信息设置", "营业地址设置", "营业执照设置"};
    private Class<?>[] setTarget = {StoreInfoSetting.class, StoreAddressSetting.class, MStoreLicenseSetting.class};

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "店铺设置"));
        setContentView(R.layout.v_storeset);
        FindViewByID(this);

        initView(1);
    }

    /**
     * storeType counts how many entries are dropped from the end of the arrays; with 1, the loop
     * runs 3 - 1 = 2 times and only the basic info and address rows appear. removeAllViews lets a
     * repeated call rebuild the list instead of appending to it.
     */
    private void initView(int storeType) {
        layoutView.removeAllViews();
        // -1 is MATCH_PARENT for the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(this, 50));
        IAction ia;
        for (int i = 0; i < setName.length - storeType; i++) {
            ia = new NoLoginFilterAction(this, new Intent(this, setTarget[i])).getProxyAction();
            layoutView.addView(new MStripesButton(this, new MStripesBean(-1, setName[i], false, ia)), lp);
        }
    }

    @Override
    protected void InitListener() {
        super.InitListener();
    }
}
