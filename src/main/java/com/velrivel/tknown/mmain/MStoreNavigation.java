/*
 * Store navigation screen built on NavigationBuy, with the collection button hidden.
 */
package com.velrivel.tknown.mmain;

import android.view.View;
import android.widget.LinearLayout;

import com.velrivel.tknown.R;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

/**
 * 商铺导航
 */
public class MStoreNavigation extends NavigationBuy {

    @InitView(id = R.id.b_navigation_collection)
    private LinearLayout buttonCollection;

    @Override
    protected void InitListener() {
        // The parent's listener setup runs first, then the collection button is hidden.
        super.InitListener();
        buttonCollection.setVisibility(View.GONE);
    }

    @Override
    protected void closeWarning() {
        // Closing the warning here simply finishes the screen.
        finish();
    }
}
