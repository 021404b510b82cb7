package com.ab.view.tree;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ab.util.DimensionUtil;

/**
 * Creates the view of one tree node. The default draws the value as text, indented by level;
 * subclasses draw their own. A holder may call setNodeClickListener while creating the view: a tap
 * on that node then runs the listener instead of expanding or collapsing it.
 */
public class DefaultNodeHolder {
    protected Context context;
    private View.OnClickListener mNodeClickListener;

    public DefaultNodeHolder(Context context) {
        this.context = context;
    }

    public View onCreateNodeView(Node node, Object value) {
        TextView tv = new TextView(context);
        int padding = DimensionUtil.dipToPix(context, 12);
        tv.setPadding(padding * (node.getLevel() + 1), padding, padding, padding);
        tv.setText(String.valueOf(value));
        return tv;
    }

    public void setNodeClickListener(View.OnClickListener listener) {
        mNodeClickListener = listener;
    }

    View.OnClickListener getNodeClickListener() {
        return mNodeClickListener;
    }
}
