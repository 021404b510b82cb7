/*
 * Supplies the rows of a list of the machines in the area held by a ShareInfo. Each row shows a
 * machine name and up to three icons for the setting, notification and video permissions. getView
 * reuses a recycled row or inflates a new one. It then picks which icon slot carries each
 * permission, based on whether the machine supports security and video. Each icon gets its on or
 * off drawable from the ShareInfo's permission flags.
 */
package com.ab.userApp.fragments.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.jsonEntity.Rsp_Machine;
import com.ab.userApp.jsonParam.ShareInfo;
import com.ab.util.InflaterUtil;
import com.elvinia.abuserclient.R;

import java.util.List;

class MachineListDialogListAdapter extends BaseAdapter {
	Context context;
	ShareInfo shareInfo;
	List<Rsp_Machine> machines;

	public MachineListDialogListAdapter(ShareInfo shareInfo, Context context) {
		this.shareInfo = shareInfo;
		this.context = context;
		// The machine list is taken from the share's area here; getCount and getView index into it
		// directly.
		machines = shareInfo.getArea().getMachines();
	}

	@Override
	public int getCount() {
		return machines.size();
	}

	@Override
	public Object getItem(int position) {
		// Items cannot be fetched through the adapter, because getItem returns null and getItemId
		// returns 0 for every position; row content comes only from getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = InflaterUtil.getInflater().inflate(
					R.layout.list_item_share_machine_list_dialog, null);
		}

		Rsp_Machine machine = machines.get(position);

		((TextView) convertView
				.findViewById(R.id.list_item_share_machine_list_dialog_name))
				.setText(machine.getName());

		ImageView imageView1 = convertView.findViewById(R.id.list_item_share_machine_list_dialog_icon1);
		ImageView imageView2 = convertView.findViewById(R.id.list_item_share_machine_list_dialog_icon2);
		ImageView imageView3 = convertView.findViewById(R.id.list_item_share_machine_list_dialog_icon3);
		// Each role starts unassigned and is pointed at one of the three slots below; a role left
		// null means the machine has no such feature.
		ImageView imageViewNotification, imageViewSetting, imageViewVideo;
		// Slot 3 is needed whenever the machine has security or video, because it carries video
		// when both are present and otherwise whichever one of the two the machine has.
		imageView3.setVisibility(machine.isSecurity() || machine.isVideo() ? View.VISIBLE : View.INVISIBLE);

		// Example: security and video puts setting in slot 1, notification in 2 and video in 3.
		// Security only hides slot 1 and puts setting in 2 and notification in 3. Neither feature
		// puts setting in 2 and hides slots 1 and 3.
		if (machine.isSecurity() && machine.isVideo()) {
			imageView1.setVisibility(View.VISIBLE);
			imageViewSetting = imageView1;
			imageViewNotification = imageView2;
			imageViewVideo = imageView3;
		} else {
			imageView1.setVisibility(View.INVISIBLE);
			imageViewSetting = imageView2;
			imageViewNotification = machine.isSecurity() ? imageView3 : null;
			imageViewVideo = machine.isVideo() ? imageView3 : null;
		}

		// The null checks skip roles the machine lacks, so their slots keep whatever image they
		// already had.
		if (imageViewNotification != null) {
			imageViewNotification
					.setImageResource(shareInfo.isPerMessage() ? R.drawable.share_notification_on
							: R.drawable.share_notification_off);
		}
		if (imageViewVideo != null) {
			imageViewVideo
					.setImageResource(shareInfo.isPerVideo() ? R.drawable.share_video_on
							: R.drawable.share_video_off);
		}
		if (imageViewSetting != null) {
			imageViewSetting
					.setImageResource(shareInfo.isPerSetting() ? R.drawable.share_setting_on
							: R.drawable.share_setting_off);
		}

		return convertView;
	}

}
