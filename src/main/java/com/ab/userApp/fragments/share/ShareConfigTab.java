/*
 * Shows a list of share users as a tree. Each user is an expanded node whose shared areas are
 * non-selectable children. The tree is rebuilt from scratch on every refreshList(list). mEditAble
 * is passed to each user node's holder, so setEditAble must come before a refresh to affect it.
 * createView must have run, so that mListContainer exists.
 */
package com.ab.userApp.fragments.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.base.BaseFragment;
import com.ab.jsonEntity.Rsp_Share;
import com.ab.jsonEntity.Rsp_ShareUser;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

public class ShareConfigTab extends BaseFragment {

    LinearLayout mListContainer;
    ArrayList<Rsp_ShareUser> mShareList = new ArrayList<>();
    boolean mEditAble = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_config_tab, null);
        mListContainer = view.findViewById(R.id.fragment_share_config_tab_listContainer);
        return view;
    }

    void refreshList(){
        // Dropping the old tree first keeps repeated refreshes from stacking trees in the
        // container.
        mListContainer.removeAllViews();
        // The root holds no value and only groups the user nodes.
        com.ab.view.tree.Node rootNode = new com.ab.view.tree.Node(null);
        for(Rsp_ShareUser share: mShareList){
            com.ab.view.tree.Node userNode = new com.ab.view.tree.Node(share);
            // Users start expanded, so their shared areas are visible without a tap.
            userNode.setExpanded(true);
            userNode.setViewHolder(new UserTreeHolder(getContext(), mEditAble));
            rootNode.addChild(userNode);

            for(Rsp_Share area: share.getShares()){
                com.ab.view.tree.Node areaNode = new com.ab.view.tree.Node(area);
                areaNode.setSelectable(false);
                areaNode.setViewHolder(new ShareTreeHolder(getContext()));
                userNode.addChild(areaNode);
            }
        }

        TreeView treeView = new TreeView(getContext(), rootNode);
        View view = treeView.getView();
        mListContainer.addView(view);
    }

    public void setEditAble(boolean editAble) {
        mEditAble = editAble;
    }

    public void refreshList(ArrayList<Rsp_ShareUser> list) {
        mShareList.clear();
        // The given list is copied into mShareList before rebuilding, and it must not be null.
        mShareList.addAll(list);
        refreshList();
    }
}
