/*
 * Shows sites as one-line rows with each site's name. The adapter keeps its own copy of the list,
 * which setDataSource replaces as a whole.
 */
package com.velbevio.commonbusiness.feautre.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbevio.commonbusiness.common.bean.SiteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of site names.
 */
public class SiteAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SiteBean> mSites = new ArrayList<>();

    public SiteAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given sites, so later changes to the caller's list don't show until the next
     * call; a null list throws.
     */
    public void setDataSource(List<SiteBean> sites) {
        mSites.clear();
        mSites.addAll(sites);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSites.size();
    }

    @Override
    public SiteBean getItem(int position) {
        return mSites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id changes when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
