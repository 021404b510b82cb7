/*
 * Lets the user create a share for a phone number or edit an existing one by choosing areas and
 * setting message, setting and video permissions for each area. createScrollContent reads
 * mIsEditMode for the title, the phone lock and the delete button, so onEnter must run before it.
 * mShares is the one list used by the adapter, the server load in refreshView, the area returned
 * in onBackWithData and the JSON body built in doCreateOrEditShare. The permission switches write
 * straight into its ShareInfo items, so confirm sends whatever the rows last showed.
 */
package com.ab.userApp.fragments.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultScrollAbleTitleBarFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Share;
import com.ab.jsonEntity.Rsp_ShareUser;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.ShareInfo;
import com.ab.userApp.restfulServices.ShareService;
import com.ab.util.InflaterUtil;
import com.ab.util.JacksonUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.SwitchView;
import com.ab.view.form.Form;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ShareEdit extends DefaultScrollAbleTitleBarFragment implements View.OnClickListener, Form.OnItemClickListener {
	public static final String TAG = ShareEdit.class.getSimpleName();
	Form mForm1;
	EditText mEtPhone;
	Button mBtnConfirm;
	Form mAddForm;
	ListView mListView;

	/**
	 * Working list with one row per entry, serialized unchanged on confirm; onBackWithData appends
	 * without checking whether the area is already present.
	 */
	List<ShareInfo> mShares = new ArrayList<ShareInfo>();

	BaseAdapter mListAdapter;

	/**
	 * Set by onEnter: true when a phone parameter was passed in, false otherwise.
	 */
	boolean mIsEditMode;

	/**
	 * Target user's phone in edit mode; it stays null when creating, because onEnter only sets it
	 * for a non-null parameter.
	 */
	String input_user_phone;

	@Override
	protected View createScrollContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setTitle(mIsEditMode ? "编辑共享" : "新增共享");

		View contentView = inflater.inflate(com.elvinia.abuserclient.R.layout.fragment_share_edit, null);
		mEtPhone = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_phone);
		// In edit mode the phone names the existing share and is read back from this field by
		// delete and edit, so it is locked.
		if (mIsEditMode) {
			mEtPhone.setEnabled(false);
		}
		mForm1 = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_form1);

		mBtnConfirm = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_confirm);

		mBtnConfirm.setOnClickListener(this);

		mAddForm = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_add);
		mAddForm.setItemClickListener(this);

		mListView = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_listView);

		mBtnDelete = contentView.findViewById(com.elvinia.abuserclient.R.id.fragment_share_edit_delete);

		// Deleting only makes sense for an existing share, so create mode hides the button instead
		// of wiring it.
		if (mIsEditMode) {
			mBtnDelete.setOnClickListener(this);
		} else {
			mBtnDelete.setVisibility(View.GONE);
		}

		// The adapter must exist before getEditData, because that call's success path calls
		// notifyDataSetInvalidated on mListAdapter.
		initListView();
		getEditData();

		return contentView;
	}

	Button mBtnDelete;

	/**
	 * Does nothing in create mode; in edit mode it fetches the share for input_user_phone and
	 * hands it to refreshView.
	 */
	void getEditData() {
		if (!mIsEditMode) {
			return;
		}

		callRest(ShareService.class, new RestCallBack<ShareService, Rsp_ShareUser>() {

			@Override
			public Call<Rsp_ShareUser> createCall(ShareService service) {
				return service.getShareInfo(input_user_phone, true);
			}

			@Override
			public void onSuccess(Rsp_ShareUser data) {
				refreshView(data);

			}

		});
	}

	public void initListView() {
		// Rows are recycled through convertView, so every bind resets the text, all listeners and
		// all switch states for the current item rather than trusting what the reused view held.
		mListAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return mShares.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = InflaterUtil.getInflater().inflate(com.elvinia.abuserclient.R.layout.list_item_share_edit, null);
				}

				// The listeners below capture this object rather than the position, so they keep
				// pointing at the right entry after other rows are removed.
				final ShareInfo shareInfo = mShares.get(position);

				((TextView) convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_name)).setText(shareInfo.getArea().getName());

				convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes by object and redraws; the area only leaves the server copy when
						// confirm sends the shortened list.
						mShares.remove(shareInfo);
						mListAdapter.notifyDataSetChanged();
					}
				});

				convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_check_machine).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An area with no machines shows a toast and opens no dialog.
						if (shareInfo.getArea().getMachines().isEmpty()) {
							ToastUtil.toastMsg("没有主机");
							return;
						}
						final DefaultDialog dialog = new DefaultDialog(ShareEdit.this.getContext(), com.ab.hiksdk.R.style.default_dialog);
						dialog.setContentView(com.elvinia.abuserclient.R.layout.dialog_share_machine_list);
						dialog.setCancelable(false);

						ListView listView = dialog.findViewById(com.elvinia.abuserclient.R.id.dialog_share_machine_list_listView);
						listView.setAdapter(new MachineListDialogListAdapter(shareInfo, ShareEdit.this.getContext()));

						dialog.findViewById(com.elvinia.abuserclient.R.id.dialog_share_machine_list_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});

				// sup and vup record whether any machine in the area has security or video; for
				// machines [video only, security only], both are true after the second and the
				// loop breaks early.
				boolean sup = false;
				boolean vup = false;

				for (Rsp_Machine m : shareInfo.getArea().getMachines()) {

					if (m.isSecurity() && !sup) {
						sup = true;
					}

					if (m.isVideo() && !vup) {
						vup = true;
					}

					if (sup && vup)
						break;
				}

				SwitchView switchMsg = convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_switch_message);
				// Toggling writes the flag into shareInfo first and then flips the switch itself,
				// so the screen and mShares stay equal.
				switchMsg.setOpened(shareInfo.isPerMessage());
				switchMsg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn(SwitchView switchView) {
						shareInfo.setPerMessage(true);
						switchView.toggleSwitch(true);

					}

					@Override
					public void toggleToOff(SwitchView switchView) {

						shareInfo.setPerMessage(false);

						switchView.toggleSwitch(false);
					}

				});

				// The message switch is enabled only if some machine has security, the video
				// switch only if some has video; the setting switch is never disabled here.
				switchMsg.setEnabled(sup);

				SwitchView switchSetting = convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_switch_setting);
				switchSetting.setOpened(shareInfo.isPerSetting());
				switchSetting.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn(SwitchView switchView) {
						shareInfo.setPerSetting(true);
						switchView.toggleSwitch(true);
					}

					@Override
					public void toggleToOff(SwitchView switchView) {
						shareInfo.setPerSetting(false);
						switchView.toggleSwitch(false);
					}

				});

				SwitchView switchVideo = convertView.findViewById(com.elvinia.abuserclient.R.id.list_item_share_edit_switch_video);
				switchVideo.setOpened(shareInfo.isPerVideo());
				switchVideo.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn(SwitchView switchView) {
						shareInfo.setPerVideo(true);
						switchView.toggleSwitch(true);
					}

					@Override
					public void toggleToOff(SwitchView switchView) {
						shareInfo.setPerVideo(false);
						switchView.toggleSwitch(false);
					}

				});

				switchVideo.setEnabled(vup);

				return convertView;
			}
		};

		mListView.setAdapter(mListAdapter);
	}

	/**
	 * Appends one ShareInfo per server share, copying the area, its id and the three flags; it
	 * does not clear mShares first.
	 */
	public void refreshView(Rsp_ShareUser shareUser) {

		mEtPhone.setText(shareUser.getTargetUser().getPhone());

		for (Rsp_Share share : shareUser.getShares()) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setArea(share.getShareArea());
			shareInfo.setPerMessage(share.isPerMessage());
			shareInfo.setPerSetting(share.isPerSetting());
			shareInfo.setPerVideo(share.isPerVideo());
			shareInfo.setAreaId(share.getShareArea().getId());
			mShares.add(shareInfo);
		}

		// notifyDataSetInvalidated makes the list rebuild all rows from the refilled mShares.
		mListAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onEnter(FragmentParam param) {

		super.onEnter(param);

		// A non-null parameter is the phone of an existing share, which switches on edit mode.
		if (param != null) {
			input_user_phone = param.asString();
			mIsEditMode = true;
		} else {
			mIsEditMode = false;
		}
	}

	@Override
	public void onBackWithData(FragmentParam param) {

		super.onBackWithData(param);

		if (param != null) {
			Rsp_Area area = param.asJson(Rsp_Area.class);

			ShareInfo info = new ShareInfo();

			info.setArea(area);
			info.setAreaId(area.getId());

			mShares.add(info);

			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnConfirm) {
			doCreateOrEditShare();
		} else if (view == mBtnDelete) {
			// The confirmation dialog guards the delete; only its positive button calls
			// doDeleteShare.
			new DefaultDialog.Builder(getContext()).setTitle("确认删除分享?").setMessage("确定要删除这条分享吗?").setPositiveButton(new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					doDeleteShare();
				}
			}).setNegativeButton().create().show();
		}
	}

	/**
	 * Deletes the whole share for the phone shown in the field, then toasts and pops this fragment
	 * without a result.
	 */
	void doDeleteShare() {
		callRest(ShareService.class, new RestCallBack<ShareService, Rsp_SuccessMessage>() {
			@Override
			public void onSuccess(Rsp_SuccessMessage data) {
				ToastUtil.toastMsg("删除成功");
				ShareEdit.this.getContext().popTopFragment();
			}

			@Override
			public Call<Rsp_SuccessMessage> createCall(ShareService service) {
				return service.delete(mEtPhone.getText().toString());
			}
		});
	}

	void doCreateOrEditShare() {
		// An empty area list is refused with a toast and sends nothing.
		if (mShares.isEmpty()) {
			ToastUtil.toastMsg("请选择需要分享的区域");
			return;
		}

		// The JSON and the phone are read once before the call, so the request sends this snapshot
		// even if the rows change while it is in flight.
		final String shareJsonStr = JacksonUtil.encodeJson(mShares);

		final String phoneStr = mEtPhone.getText().toString();

		Log.d(TAG, "share json : %s", shareJsonStr);

		// Create and edit send the same phone and JSON; both pop with "success" so the previous
		// fragment can tell that something changed.
		if (!mIsEditMode) {

			callRest(ShareService.class, new RestCallBack<ShareService, Rsp_SuccessMessage>() {
				@Override
				public void onSuccess(Rsp_SuccessMessage data) {
					ShareEdit.this.getContext().popTopFragment("success");
				}

				@Override
				public Call<Rsp_SuccessMessage> createCall(ShareService service) {
					return service.crate(phoneStr, shareJsonStr);
				}
			});

		} else {
			callRest(ShareService.class, new RestCallBack<ShareService, Rsp_SuccessMessage>() {
				@Override
				public void onSuccess(Rsp_SuccessMessage data) {
					ShareEdit.this.getContext().popTopFragment("success");
				}

				@Override
				public Call<Rsp_SuccessMessage> createCall(ShareService service) {
					return service.edit(phoneStr, shareJsonStr);
				}
			});
		}

	}

	@Override
	public void onRowClick(Form form, int position) {
		List<Rsp_Area> areas = new ArrayList<Rsp_Area>();

		for (ShareInfo s : mShares) {
			areas.add(s.getArea());
		}

		getContext().pushFragment(ShareChooseArea.class, areas);
	}

}
