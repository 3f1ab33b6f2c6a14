/*
 * An ArrayAdapter of plain strings in the system's one-line row; addString appends one name and
 * refreshes the list.
 */
package com.velbevio.commonbusiness.feautre.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The names of a page's menu.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    public void addString(String name) {
        add(name);
    }
}
