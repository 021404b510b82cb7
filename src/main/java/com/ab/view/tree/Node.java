package com.ab.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a {@link TreeView}: a value, its children, and the holder that draws it. Nodes start
 * collapsed and selectable; a node without a holder is drawn by a plain {@link DefaultNodeHolder}.
 */
public class Node {
    private Object mValue;
    private Node mParent;
    private List<Node> mChildren = new ArrayList<>();
    private boolean mExpanded = false;
    private boolean mSelectable = true;
    private DefaultNodeHolder mViewHolder;

    public Node(Object value) {
        mValue = value;
    }

    public void addChild(Node child) {
        child.mParent = this;
        mChildren.add(child);
    }

    public Object getValue() {
        return mValue;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setViewHolder(DefaultNodeHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    List<Node> getChildren() {
        return mChildren;
    }

    boolean isExpanded() {
        return mExpanded;
    }

    boolean isSelectable() {
        return mSelectable;
    }

    DefaultNodeHolder getViewHolder() {
        return mViewHolder;
    }

    /**
     * 0 for the root's children, 1 for their children, and so on.
     */
    int getLevel() {
        int level = -1;
        for (Node n = mParent; n != null; n = n.mParent) {
            level++;
        }
        return level;
    }
}
