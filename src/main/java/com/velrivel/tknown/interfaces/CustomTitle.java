/*
 * Single-method contract that hands back an Android View for display.
 */
package com.velrivel.tknown.interfaces;

import android.view.View;

public interface CustomTitle {
    View getView();
}
