/*
 * Hooks a row holder implements for when its row becomes selected and when that state clears.
 */
package com.velrivel.tknown.mmine.mrelease;

public interface ItemTouchHelperViewHolder {


    void onItemSelected();


    void onItemClear();
}
