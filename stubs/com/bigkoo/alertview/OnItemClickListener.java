// Stand-in for AlertView's item click listener: gets the AlertView and the clicked position (-1 for cancel).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
