/*
 * Builds a loading dialog body that shows one title text, given directly or as a string resource
 * ID; it has no action, so it reports no callbacks.
 */
package com.velrivel.tknown.menuview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.velrivel.tknown.R;

public class MLoadingView extends MDialogView {
    String mtitle;

    public MLoadingView(Context context, String title) {
        super(context, null);
        mtitle=title;
        inflateView(R.layout.v_loading);

    }

    public MLoadingView(Context context, int title) {
        this(context,context.getResources().getString(title));
    }

    @Override
    public void onViewCreate(@NonNull View v, @Nullable MDialogViewAction action) {
        TextView title=(TextView)v.findViewById(R.id.t_loading_title);
        // The title is set only if the layout contains the title view.
        if(title!=null)
            title.setText(mtitle);
    }
}
