/*
 * Backs a sticky-header list of MSortEntry rows: each entry gives a plain row from its child name
 * and, through getHeaderId, belongs under the header of its parent id. Two lists are kept:
 * allEntries, the full set passed in, and entries, the one shown, which every count, item and view
 * lookup reads. Each filter run builds its result from allEntries and swaps it in on publish, so
 * both narrowing and widening a query start from the full set.
 */
package com.velrivel.tknown.mmine;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velrivel.tknown.R;
import com.velrivel.tknown.entities.MSortEntry;
import com.velrivel.tnframework.Util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Category list of MSort: one row per child category under a sticky header of its parent
 * (header id = parent id). The filter keeps the entries whose child or parent name contains the
 * typed text.
 */
public class ExpandListAdapter extends BaseAdapter implements StickyListHeadersAdapter, Filterable {
    private final Context context;
    private final List<MSortEntry> allEntries;
    private List<MSortEntry> entries;
    private Filter filter;

    public ExpandListAdapter(Context context, List<MSortEntry> entries) {
        this.context = context;
        // Both fields start as the caller's own list object, not a copy, and stay the same object
        // until the first filter result is published.
        this.allEntries = entries;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the child category id, while getHeaderId groups rows by the parent id.
        return entries.get(position).getChildID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to TextView and keeps the styling newText gave it; only
        // its text is reset.
        TextView text = convertView == null ? newText(false) : (TextView) convertView;
        text.setText(entries.get(position).getChildString());
        return text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView == null ? newText(true) : (TextView) convertView;
        text.setText(entries.get(position).getParentString());
        return text;
    }

    @Override
    public long getHeaderId(int position) {
        return entries.get(position).getParentID();
    }

    private TextView newText(boolean header) {
        TextView text = new TextView(context);
        // Headers get 12dp on the left and 10dp on the other sides, rows 24dp on the left and 12dp
        // elsewhere, so rows sit indented under their header.
        int padding = DensityUtil.dip2px(context, header ? 10 : 12);
        text.setPadding(DensityUtil.dip2px(context, header ? 12 : 24), padding, padding, padding);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, header ? 15 : 14);
        text.setTextColor(context.getResources().getColor(header ? R.color.c_default_text : R.color.c_prompt_text));
        text.setBackgroundColor(context.getResources().getColor(header ? R.color.c_search_background : R.color.c_while));
        return text;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<MSortEntry> result;
                    // A null, empty or all-blank query restores the full list; otherwise the
                    // trimmed query is matched as a case-sensitive substring, so " ab " keeps an
                    // entry whose child is "xabc" or whose parent is "ab".
                    if (constraint == null || constraint.toString().trim().length() == 0) {
                        result = allEntries;
                    } else {
                        String key = constraint.toString().trim();
                        result = new ArrayList<>();
                        for (MSortEntry entry : allEntries) {
                            if (contains(entry.getChildString(), key) || contains(entry.getParentString(), key)) {
                                result.add(entry);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread; the shown list is replaced, possibly by allEntries
                    // itself, and the list redraws.
                    entries = (List<MSortEntry>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    /**
     * A null name never matches, so such an entry can only be kept through its other name.
     */
    private static boolean contains(String text, String key) {
        return text != null && text.contains(key);
    }
}
