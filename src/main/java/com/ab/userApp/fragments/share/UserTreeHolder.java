/*
 * Renders one shared-with user as a tree row labelled name (phone). Clicking the node opens that
 * phone's share in ShareEdit or, when the holder was built as not editable, in ShareEditReadOnly.
 * The phone passed on is the string parameter those fragments read in onEnter.
 */
package com.ab.userApp.fragments.share;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.jsonEntity.Rsp_ShareUser;
import com.ab.util.InflaterUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

class UserTreeHolder extends DefaultNodeHolder {

	BaseActivity mContext;

	boolean mEditAble;

	public UserTreeHolder(BaseActivity context, boolean editAble) {
		super(context);
		mContext = context;

		mEditAble = editAble;
	}

	@Override
	public View onCreateNodeView(Node n, Object value) {

		// The node value must be a Rsp_ShareUser; the cast has no check.
		final Rsp_ShareUser shareUser = (Rsp_ShareUser) value;

		LayoutInflater inflater = InflaterUtil.getInflater();

		View view = inflater.inflate(com.elvinia.abuserclient.R.layout.tree_item_share_in_tab, null);

		TextView textView = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_in_tab_name);

		textView.setText(shareUser.getTargetUser().getName() + "(" + shareUser.getTargetUser().getPhone() + ")");

		// The listener is set each time a view is made and captures this node's user, so the click
		// opens the phone shown on this row.
		if (mEditAble) {
			setNodeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.pushFragment(ShareEdit.class, shareUser.getTargetUser().getPhone());
				}
			});
		} else {
			setNodeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.pushFragment(ShareEditReadOnly.class, shareUser.getTargetUser().getPhone());
				}
			});
		}

		return view;
	}

}
