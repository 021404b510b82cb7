/*
 * Callback for long presses on items built by AutoListAdapter.
 */
package com.ab.view.autoListView;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemLongClickListener {
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
}
