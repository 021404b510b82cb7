/*
 * Draws one machine row of the read-only share tree: a type icon, the name and up to three
 * permission icons in fixed slots. The on or off state of each icon comes from the owning share's
 * flags given to the constructor. The machine's own security and video abilities decide which
 * slots are used and which permission each one shows.
 */
package com.ab.userApp.fragments.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.userApp.ResDefinition;
import com.ab.util.InflaterUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;

class ShareMachineHolder extends DefaultNodeHolder {

	boolean isPerMessage;
	boolean isPerVideo;
	boolean isPerSetting;

	ShareMachineHolder(Context context, boolean isPerMessage, boolean isPerVideo, boolean isPerSetting) {
		super(context);
		this.isPerMessage = isPerMessage;
		this.isPerVideo = isPerVideo;
		this.isPerSetting = isPerSetting;
	}

	@Override
	public View onCreateNodeView(Node node, Object value) {

		// The node value must be a Rsp_Machine; the cast has no check.
		Rsp_Machine m = (Rsp_Machine) value;

		LayoutInflater inflater = InflaterUtil.getInflater();

		View view = inflater.inflate(com.elvinia.abuserclient.R.layout.tree_item_share_edit_read_only, null);

		ImageView iv0 = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_edit_read_only_machineIcon);

		// The enum value built from the video, security and security option fields indexes
		// ResDefinition.MACHINE_ICON.
		UserApiDefinition.EnumMachineType type = UserApiDefinition.EnumMachineType.valueOf(m.isVideo(), m.isSecurity(), m.getSecurityOption());

		iv0.setImageResource(ResDefinition.MACHINE_ICON[type.getValue()]);

		TextView tName = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_edit_read_only_name);

		tName.setText(m.getName());

		ImageView setting = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_edit_read_only_icon1);
		ImageView msg = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_edit_read_only_icon2);
		ImageView video = view.findViewById(com.elvinia.abuserclient.R.id.tree_item_share_edit_read_only_icon3);

		// With both abilities the three slots show setting, message and video. A machine with
		// neither ability gets only the setting icon in slot two, and slot three keeps whatever
		// the layout gives it.
		if (m.isSecurity() && m.isVideo()) {
			setting.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the empty first slot's space, so the remaining
			// icons stay aligned with the other rows.
			setting.setVisibility(View.INVISIBLE);

			// with at most one capability the setting icon takes the second slot and the third slot shows the capability
			setting = msg;
			msg = m.isSecurity() ? video : null;
			if (!m.isVideo()) {
				video = null;
			}

		}

		// A slot that got no role above is null and is skipped.
		if (msg != null) {
			msg.setImageResource(isPerMessage ? com.elvinia.abuserclient.R.drawable.share_notification_on : com.elvinia.abuserclient.R.drawable.share_notification_off);
		}

		if (video != null) {
			video.setImageResource(isPerVideo ? com.elvinia.abuserclient.R.drawable.share_video_on : com.elvinia.abuserclient.R.drawable.share_video_off);
		}

		if (setting != null) {
			setting.setImageResource(isPerSetting ? com.elvinia.abuserclient.R.drawable.share_setting_on : com.elvinia.abuserclient.R.drawable.share_setting_off);
		}

		return view;
	}
}
