package com.ab.view.tree;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows the nodes under a root in a scrollable column; the root itself is not shown. Each node's
 * view comes from its holder and its children sit below it, shown while it is expanded. Tapping a
 * selectable node runs the listener its holder set, or else expands or collapses it.
 */
public class TreeView {
    private Context mContext;
    private Node mRoot;

    public TreeView(Context context, Node root) {
        mContext = context;
        mRoot = root;
    }

    /**
     * Builds a new view of the whole tree on every call.
     */
    public View getView() {
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(createChildren(mRoot, true));
        return scrollView;
    }

    private LinearLayout createChildren(Node parent, boolean visible) {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        for (Node child : parent.getChildren()) {
            container.addView(createNode(child));
        }
        return container;
    }

    private View createNode(final Node node) {
        LinearLayout nodeLayout = new LinearLayout(mContext);
        nodeLayout.setOrientation(LinearLayout.VERTICAL);

        DefaultNodeHolder holder = node.getViewHolder();
        if (holder == null) {
            holder = new DefaultNodeHolder(mContext);
        }
        holder.setNodeClickListener(null);
        View nodeView = holder.onCreateNodeView(node, node.getValue());
        final View.OnClickListener clickListener = holder.getNodeClickListener();
        nodeLayout.addView(nodeView);

        final LinearLayout childrenLayout = createChildren(node, node.isExpanded());
        nodeLayout.addView(childrenLayout);

        if (node.isSelectable() && (clickListener != null || !node.getChildren().isEmpty())) {
            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    } else {
                        node.setExpanded(!node.isExpanded());
                        childrenLayout.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
        return nodeLayout;
    }
}
