package com.ab.view.autoListView;

import android.view.View;
import android.widget.AdapterView;

/**
 * When called by AutoListAdapter, parent is null and id is the item's id from getItemId.
 */
public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
