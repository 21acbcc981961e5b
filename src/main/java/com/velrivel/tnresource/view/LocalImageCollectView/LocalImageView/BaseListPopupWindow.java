/*
 * Base for popup windows built around a content view and an optional data list. The constructor
 * configures touch handling so that a touch outside the window dismisses it. It then calls the
 * three abstract hooks in a fixed order: initViews, initEvents, init.
 */
package com.velrivel.tnresource.view.LocalImageCollectView.LocalImageView;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BaseListPopupWindow<T> extends PopupWindow {

    protected View mContentView;
    public List<T> mDatas;

    public BaseListPopupWindow(View convertview, int w, int h, boolean focus, List<T> Datas) {

        super(convertview, w, h, focus);
        this.mContentView = convertview;
        // If the list passed in is null, mDatas stays null, so subclasses must check it before
        // use.
        if (Datas != null) this.mDatas = Datas;
        // A background drawable is set together with outside-touchable so that touches outside the
        // window reach the interceptor below.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    BaseListPopupWindow.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The hooks run inside the superclass constructor, before subclass field initializers run.
        // Subclass fields are therefore still at their default values inside these hooks.
        initViews();
        initEvents();
        init();
    }


    public abstract void initViews();

    public abstract void initEvents();


    public abstract void init();


    /**
     * Looks up views only inside the popup's content view, not in any activity.
     */
    public View findViewById(int id) {

        return mContentView.findViewById(id);
    }


}
