/*
 * Builds the tree-node view for an area: a form row with the area's name on the left and the
 * shared click listener on its right-side control.
 */
package com.ab.userApp.fragments.share;

import android.content.Context;
import android.view.View;

import com.ab.jsonEntity.Rsp_Area;
import com.ab.view.form.FormTextItemLeftRightImageView;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

class ShareAreaHolder extends DefaultNodeHolder {

	private View.OnClickListener listener;

	ShareAreaHolder(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View onCreateNodeView(Node node, Object val) {
		FormTextItemLeftRightImageView view = new FormTextItemLeftRightImageView(
				context);
		// The node value is cast to Rsp_Area, so this holder only suits nodes that hold areas.
		view.setLeftText(((Rsp_Area) val).getName());
		view.setRightClickListener(listener);
		return view;
	}

}
