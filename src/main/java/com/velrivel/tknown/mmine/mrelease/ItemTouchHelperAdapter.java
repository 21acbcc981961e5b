/*
 * Contract for an adapter told when one row moves onto another, or when a position is dismissed.
 */
package com.velrivel.tknown.mmine.mrelease;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {


    boolean onItemMove(RecyclerView.ViewHolder fromPosition, RecyclerView.ViewHolder toPosition);


    void onItemDismiss(int position);
}
