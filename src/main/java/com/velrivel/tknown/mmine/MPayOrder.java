/*
 * Sets the screen title and hosts an MHistoryShow fragment whose orderType argument is a fixed
 * value.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;

public class MPayOrder extends TYBaseActivity {
    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this, "付款"));
        MHistoryShow mHistoryShow = new MHistoryShow();
        Bundle bundle = new Bundle();
        bundle.putString("orderType", "未收货");
        mHistoryShow.setArguments(bundle);
        setContentView(R.layout.f_fragment);
        // The fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept and the new one goes unused.
        if (getSupportFragmentManager().findFragmentById(R.id.f_fragment) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.f_fragment, mHistoryShow).commit();
        }
    }
}
