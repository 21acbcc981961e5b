/*
 * Base for dialog content views. A subclass stores its own fields first, then calls inflateView,
 * which passes the view and the constructor's action to the overridden onViewCreate.
 */
package com.velrivel.tknown.menuview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

//作为填充用的基类，使用时需要构造维护自身的view
public class MDialogView {
    private Context c;
    private MDialogViewAction action;
    private View view;

    public MDialogView(Context context,MDialogViewAction action) {
        c=context;
        this.action=action;
    }

    public void inflateView(int LayoutID){
        view=View.inflate(c,LayoutID,null);
        inflateView(view);
    }

    /**
     * Does not store the given view, so get() returns only a view inflated by the layout-ID
     * overload, or null.
     */
    public void  inflateView(View LayoutID){
        onViewCreate(LayoutID,action);
    }

    public void  onViewCreate(@NonNull View v, @Nullable MDialogViewAction action){}

    public View get(){
        return view;
    }
}
