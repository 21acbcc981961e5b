/*
 * Builds a vertical stack of horizontal rows, COLUMNS cells each, from a list of DragIconInfo and
 * forwards taps on a cell to the listener set through setClickListener. setIconInfoList rebuilds
 * the whole grid on every call. createCell gives each cell its own views and a click handler bound
 * to that cell's DragIconInfo.
 */
package com.velrivel.tknown.draggrid.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivel.tknown.draggrid.model.DargChildInfo;
import com.velrivel.tknown.draggrid.model.DragIconInfo;
import com.velrivel.tnresource.ImageLoader.ImageLoaders;

import java.util.List;

/**
 * The category grid: three cells a row, each with the category's icon, name and English name.
 * Tapping a cell reports its category to the CustomAboveViewClickListener.
 */
public class CustomAboveView extends LinearLayout {

    private static final int COLUMNS = 3;
    private CustomAboveViewClickListener clickListener;

    public CustomAboveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setClickListener(CustomAboveViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * An empty list leaves the view empty; a null list throws NullPointerException.
     */
    public void setIconInfoList(List<DragIconInfo> iconInfoList) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < iconInfoList.size(); i++) {
            // A new row starts at indexes 0, 3, 6 and so on; each cell gets width 0 and weight 1,
            // so the cells share the row evenly.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createCell(iconInfoList.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The last row keeps the cell width of full rows.
        if (row != null && iconInfoList.size() % COLUMNS != 0) {
            // For example, 7 items give rows of 3, 3 and 1; with weightSum 3 the single cell takes
            // a third of the width instead of the whole row.
            row.setWeightSum(COLUMNS);
        }
    }

    private View createCell(final DragIconInfo info) {
        // 10 dp converted to px by the screen density and truncated; at density 2 this is 20 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getIconSize is used directly as px for both the width and the height.
        cell.addView(icon, new LayoutParams(info.getIconSize(), info.getIconSize()));
        ImageLoaders.displayImages(info.getIconUrl(), icon, null);
        TextView name = new TextView(getContext());
        name.setText(info.getName());
        name.setTextColor(0xFF333333);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        TextView englishName = new TextView(getContext());
        englishName.setText(info.getEnglishName());
        englishName.setTextColor(0xFF999999);
        englishName.setTextSize(10);
        englishName.setGravity(Gravity.CENTER);
        cell.addView(englishName);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (clickListener != null) {
                    clickListener.onSingleClicked(info);
                }
            }
        });
        return cell;
    }

    public interface CustomAboveViewClickListener {
        /** A category cell was tapped. */
        void onSingleClicked(DragIconInfo iconInfo);

        /** A sub-category was tapped. */
        void onChildClicked(DargChildInfo childInfo);
    }
}
