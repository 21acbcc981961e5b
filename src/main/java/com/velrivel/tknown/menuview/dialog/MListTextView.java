/*
 * Builds a dialog body with a title, a scrolling list of strings and a cancel button. Each row is
 * bound in CommomAdapter's convert, which sets the row's bottom border by position. The row text
 * reports its position and string to the action on commit as an MSectionEntry. The cancel button
 * reports a cancel with null data, and both callbacks are skipped when the action is null.
 */
package com.velrivel.tknown.menuview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MSectionEntry;
import com.velrivel.tnresource.adapter.CommomAdapter;
import com.velrivel.tnresource.adapter.ViewHolder;
import com.velrivel.tnresource.view.CommView.WaveButton;

import java.util.List;

public class MListTextView extends MDialogView {
    private String title;
    private List<String> list;
    /**
     * Kept here because the base class's context field is private; convert reads it for the text
     * color.
     */
    private Context c;

    public MListTextView(Context context, String title, List<String> list, MDialogViewAction action) {
        super(context, action);
        this.title = title;
        this.list = list;
        c = context;
        // Called last so onViewCreate sees the title and list already assigned.
        inflateView(R.layout.v_textlistview);
    }

    @Override
    public void onViewCreate(@NonNull View v, @Nullable final MDialogViewAction action) {

        TextView mtitle = (TextView) v.findViewById(R.id.textlist_title);
        ListView listview = (ListView) v.findViewById(R.id.textlist_listview);
        WaveButton cancel = (WaveButton) v.findViewById(R.id.textlist_cancel);
        mtitle.setText(title);
        listview.setAdapter(new CommomAdapter<String>(v.getContext(), list, R.layout.v_expanditem) {
            @Override
            public void convert(final ViewHolder helper, final String item) {
                // Only the final row uses the second border line: with three items, positions 0
                // and 1 show buttom_line1 and position 2 shows buttom_line2.
                if (helper.getPosition() == MListTextView.this.list.size() - 1) {//设置列表的边框
                    helper.getView(R.id.buttom_line1).setVisibility(View.GONE);
                    helper.getView(R.id.buttom_line2).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.buttom_line1).setVisibility(View.VISIBLE);
                    helper.getView(R.id.buttom_line2).setVisibility(View.GONE);
                }


                TextView text = (TextView) helper.getView(R.id.expandtext);
                text.setText(item);
                text.setTextColor(MListTextView.this.c.getResources().getColor(R.color.c_prompt_text));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row was bound.
                        if (action != null)
                            action.onCommitCallback(new MSectionEntry(helper.getPosition(), item));
                    }
                });

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null)
                    action.onCancelCallback(null);
            }
        });

    }


}
