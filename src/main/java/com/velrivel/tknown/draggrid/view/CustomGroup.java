/*
 * Creates a CustomAboveView in its constructor as the ScrollView's single child and passes the
 * listener and the icon list straight to it.
 */
package com.velrivel.tknown.draggrid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrivel.tknown.draggrid.model.DragIconInfo;

import java.util.List;

/**
 * Scrolling container of the search page's category grid (CustomAboveView).
 */
public class CustomGroup extends android.widget.ScrollView {

    private final CustomAboveView aboveView;

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        aboveView = new CustomAboveView(context);
        // A ScrollView holds only one child, so no other view can be added to this container.
        addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomViewClickListener(CustomAboveView.CustomAboveViewClickListener listener) {
        aboveView.setClickListener(listener);
    }

    public void setIconInfoList(List<DragIconInfo> iconInfoList) {
        aboveView.setIconInfoList(iconInfoList);
    }
}
