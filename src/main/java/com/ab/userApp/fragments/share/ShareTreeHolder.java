/*
 * Renders one share as a tree row showing the shared area's name and setting, video and message
 * icons. Each icon picks its on or off drawable from that share's flag. Unlike ShareMachineHolder,
 * all three icons always show, whatever the machines can do.
 */
package com.ab.userApp.fragments.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.jsonEntity.Rsp_Share;
import com.ab.util.InflaterUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

class ShareTreeHolder extends DefaultNodeHolder {
	public ShareTreeHolder(Context context) {
		super(context);
	}

	@Override
	public View onCreateNodeView(Node node, Object value) {
		LayoutInflater inflater = InflaterUtil.getInflater();

		// A fresh view is inflated on every call, so nothing carries over between nodes.
		View view = inflater.inflate(com.elvinia.abuserclient.R.layout.tree_item_share_child_in_tab, null);

		// The node value must be a Rsp_Share; the cast has no check.
		Rsp_Share share = (Rsp_Share) value;

		TextView tName = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_child_in_tab_name);

		tName.setText(share.getShareArea().getName());

		ImageView settingView = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_child_in_tab_ico_setting);
		ImageView videoView = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_child_in_tab_ico_video);
		ImageView messageView = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_child_in_tab_ico_message);

		settingView.setImageResource(share.isPerSetting() ? com.elvinia.abuserclient.R.drawable.share_setting_on : com.elvinia.abuserclient.R.drawable.share_setting_off);
		videoView.setImageResource(share.isPerVideo() ? com.elvinia.abuserclient.R.drawable.share_video_on : com.elvinia.abuserclient.R.drawable.share_video_off);
		messageView.setImageResource(share.isPerMessage() ? com.elvinia.abuserclient.R.drawable.share_notification_on : com.elvinia.abuserclient.R.drawable.share_notification_off);

		return view;
	}

}
