/*
 * Shows SortModel rows under letter headers. getView asks getPositionForSection whether a row is
 * the first of its letter, so the list must already be grouped by letter.
 */
package com.velbevio.commonbusiness.feautre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.bean.SortModel;

import java.util.List;

/**
 * Sites sorted by letter; the first row of each letter shows the letter above the name.
 */
public class SortAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        // The caller's list is held by reference, not copied, so changing it needs updateListView
        // or notifyDataSetChanged.
        this.list = list;
    }

    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first position whose letter is the given one, or -1. */
    public int getPositionForSection(int section) {
        // A linear scan that compares each row's first letter, as a char, with the int section.
        // Every row's sort letters must be non-empty.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalog = view.findViewById(R.id.catalog);
        // Example with letters A, A, B: row 1 finds A at 0, so its header is hidden; row 2 finds B
        // at 2 and shows it.
        boolean first = position == getPositionForSection(model.getSortLetters().charAt(0));
        // Visibility is set on every bind because a recycled view still carries the last row's
        // setting.
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(model.getSortLetters());
        ((TextView) view.findViewById(R.id.title)).setText(model.getName());
        return view;
    }
}
