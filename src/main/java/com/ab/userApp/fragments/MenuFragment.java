/*
 * Inflates the left-menu layout, builds a hard-coded node tree, wraps it in a TreeView and adds
 * that view to the layout's menu container. The tree has one root, three children, two
 * grandchildren under each child and three great-grandchildren under each grandchild, 28 nodes in
 * all. It is rebuilt each time the view is created.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ab.base.BaseFragment;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

public class MenuFragment extends BaseFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_left_menu,container,false);


        //节点树
        Node root=new Node("p1");
        //子节点
        for(int i=0;i<3;i++){
            Node child=new Node("我的家"+i);
            //孙子
            for(int j=0;j<2;j++){
                Node gc1=new Node("防盗主机"+j);
                child.addChild(gc1);
                //曾孙节点
                for (int l=0;l<3;l++){
                    Node ggc1 = new Node("门磁防区"+l);
                    gc1.addChild(ggc1);
                }
            }
            // Each child joins the root only after its own two levels below it are filled in.
            root.addChild(child);
        }



        TreeView treeView = new TreeView(getContext() , root);

        // The tree view is added into this LinearLayout rather than replacing the root, so the
        // rest of the inflated layout stays as it is.
        LinearLayout container2 = rootView.findViewById(R.id.menu_list_container);
        container2.addView(treeView.getView());

        return rootView;
    }
}
