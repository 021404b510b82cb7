/*
 * Shows, without editing, the areas shared with one user, as a tree of areas with their machines
 * and each share's permissions. onEnter stores the phone that was passed in, and createView loads
 * that user's data, so onEnter must run first. refreshView builds a root with one expanded child
 * per area and one grandchild per machine, and each machine holder gets its area's three
 * permission flags. Each area row can remove that one area after confirmation, and success closes
 * the fragment.
 */
package com.ab.userApp.fragments.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Share;
import com.ab.jsonEntity.Rsp_ShareUser;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.ShareService;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;

import retrofit2.Call;

public class ShareEditReadOnly extends DefaultTitleBarFragment {
	EditText mEtPhone;
	LinearLayout mListContainer;

	String input_user_phone;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setTitle("查看共享");

		View contentView = inflater.inflate(com.elvinia.abuserclient.R.layout.fragment_share_edit_read_only, null);
		mEtPhone = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_read_only_phone);
		mEtPhone.setEnabled(false);
		mListContainer = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_read_only_listContainer);

		getEditData();

		return contentView;
	}

	void getEditData() {
		callRest(ShareService.class, new RestCallBack<ShareService, Rsp_ShareUser>() {

			@Override
			public Call<Rsp_ShareUser> createCall(ShareService service) {
				return service.getShareInfo(input_user_phone, false);
			}

			@Override
			public void onSuccess(Rsp_ShareUser data) {
				refreshView(data);
			}
		});
	}

	public void refreshView(Rsp_ShareUser shareUser) {
		mEtPhone.setText(shareUser.getTargetUser().getPhone());
		// Clearing first makes a repeated refresh replace the tree instead of stacking a second
		// one.
		mListContainer.removeAllViews();

		// The root holds no value and only groups the area nodes that TreeView draws.
		Node rootNode = new Node(null);

		for (final Rsp_Share s : shareUser.getShares()) {
			Node child1 = new Node(s.getShareArea());
			child1.setExpanded(true);
			child1.setViewHolder(new ShareAreaHolder(getContext(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog names and removes only the area captured from this iteration's s,
					// not the whole share.
					new DefaultDialog.Builder(ShareEditReadOnly.this.getContext()).setTitle("提示").setMessage("确定移除分享区域[" + s.getShareArea().getName() + "]吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDeleteShareByOther(s.getShareArea().getId());
						}
					}).setNegativeButton("取消", null).create().show();
				}
			}));
			rootNode.addChild(child1);

			for (Rsp_Machine m : s.getShareArea().getMachines()) {
				Node node = new Node(m);
				// Each machine node shows the permissions of the share it belongs to, not values
				// of its own.
				node.setViewHolder(new ShareMachineHolder(getContext(), s.isPerMessage(), s.isPerVideo(), s.isPerSetting()));
				child1.addChild(node);
			}
		}

		TreeView tree = new TreeView(getContext(), rootNode);

		View treeView = tree.getView();

		mListContainer.addView(treeView);

	}

	@Override
	public void onEnter(FragmentParam param) {

		super.onEnter(param);

		if (param != null) {
			input_user_phone = param.asString();
		}
	}

	/**
	 * Removes one area by its id, then toasts and pops back, so the tree is not rebuilt in place.
	 */
	void doDeleteShareByOther(final String areaId) {
		callRest(ShareService.class, new RestCallBack<ShareService, Rsp_SuccessMessage>() {
			@Override
			public void onSuccess(Rsp_SuccessMessage data) {
				ToastUtil.toastMsg("删除成功");
				ShareEditReadOnly.this.getContext().popTopFragment();
			}

			@Override
			public Call<Rsp_SuccessMessage> createCall(ShareService service) {
				return service.deleteByOther(areaId);
			}
		});
	}

}
