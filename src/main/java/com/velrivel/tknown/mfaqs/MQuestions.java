/*
 * An activity subclass whose view-setup and listener-wiring hooks are both left empty.
 */
package com.velrivel.tknown.mfaqs;

import android.os.Bundle;

import com.velrivel.tknown.p_object.TYBaseActivity;

public class MQuestions extends TYBaseActivity {
    @Override
    protected void InitViews(Bundle savedInstanceState) {

    }

    @Override
    protected void InitListener() {

    }
}
