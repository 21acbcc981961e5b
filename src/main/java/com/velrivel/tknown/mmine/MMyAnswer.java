/*
 * Shows the "我的回答" screen: it sets layout a_my_answer, adds a title bar with that text and binds
 * annotated fields.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;

public class MMyAnswer extends TYBaseActivity {

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_my_answer);
        setMyTitle(new BaseTitle(this, "我的回答"));
        FindViewByID(this);
    }
    
}
