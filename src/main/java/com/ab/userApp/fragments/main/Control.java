/*
 * Shows the machines of the selected area as a tree inside a pull-to-refresh container, with each
 * machine node holding its sectors as children, and lets the user send control commands to a
 * machine. Every refresh follows one path. It first reloads areas through the inherited
 * callGetAreaList, then, in the runnable that call runs afterwards, requests the machine list for
 * mSelectedAreaId and rebuilds the tree from mMachines. Picking an area, or becoming visible with
 * an area selected but no machines loaded, starts that same refresh through autoRefresh. The
 * control buttons ask for a control password before the MachineService request is made.
 */
package com.ab.userApp.fragments.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.UserData;
import com.ab.userApp.helper.ControlPasswordHelper;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.InflaterUtil;
import com.ab.util.ToastUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class Control extends DefaultPopUpChooseAreaTabFragment
{
	private static final String TAG = Control.class.getSimpleName();
	/**
	 * Shared by every machine node view; each onCreateNodeView overwrites it, and
	 * getMachineStatusToString sets the status icon on whatever view it holds at that moment.
	 */
	ImageView imageStatus;
	PtrClassicFrameLayout mPullToRefresh;
	LinearLayout mListContainer;
	View mHint;
	/**
	 * Last machine list received; refreshListView renders from it and onVisibleResume uses its
	 * emptiness to decide whether to fetch again.
	 */
	ArrayList<Rsp_Machine> mMachines = new ArrayList<>();

	public Control()
	{
		// Tab id and title are handed to the base tab fragment.
		super(R.id.main_tab_3, "控制");
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View ret = inflater.inflate(R.layout.fragment_main_control, null);
		mListContainer = ret
				.findViewById(R.id.fragment_main_control_listContainer);
		mPullToRefresh = ret.findViewById(R.id.fragment_main_control_ptr);
		mHint = ret.findViewById(R.id.fragment_main_control_hint);
		// The hint stays hidden until a refresh finds no area or no machines.
		mHint.setVisibility(View.INVISIBLE);
		// The handler must be installed here, before onAreaSelected or onVisibleResume can call
		// autoRefresh, because both refresh only through mPullToRefresh.
		initPullToRefresh();
		return ret;
	}

	void refreshMachineList()
	{
		// autoRefresh shows the header and fires onRefreshBegin, so programmatic refreshes and
		// user pulls run the same code.
		mPullToRefresh.autoRefresh();
	}

	void initPullToRefresh()
	{
		mPullToRefresh.setLastUpdateTimeRelateObject(this);
		mPullToRefresh.setPtrHandler(new PtrHandler()
		{
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
			{
				// Defers to the library's default check of whether the content can be pulled down,
				// so a pull is not started while the content is scrolled.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame)
			{
				// Areas are reloaded first so mSelectedAreaId matches the current list, which may
				// reset it to the first area or to null. Because a runnable is passed, any
				// selection made there skips onAreaSelected, which would otherwise start a second
				// refresh. The runnable also runs on error, so the spinner is stopped in that case
				// too.
				callGetAreaList(new Runnable()
				{
					@Override
					public void run()
					{
						// With no area to query, the list is emptied, the spinner is stopped and no
						// machine request is sent.
						if (mSelectedAreaId == null)
						{
							mMachines.clear();
							refreshListView();
							mListContainer.setVisibility(View.INVISIBLE);
							mHint.setVisibility(View.VISIBLE);
							mPullToRefresh.refreshComplete();
						}
						else
						{
							callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Machine>>()
							{

								@Override
								public void onSuccess(ArrayList<Rsp_Machine> t)
								{
									// Replaces the list rather than appending, so repeated
									// refreshes never duplicate machines.
									mMachines.clear();
									mMachines.addAll(t);
									refreshListView();
									// An empty result swaps the list for the hint, just as having
									// no area does.
									if (mMachines.size() > 0)
									{
										mListContainer.setVisibility(View.VISIBLE);
										mHint.setVisibility(View.INVISIBLE);
									}
									else
									{
										mListContainer.setVisibility(View.INVISIBLE);
										mHint.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public Call<ArrayList<Rsp_Machine>> createCall(AreaService api)
								{
									// Reads mSelectedAreaId when the call is created, after
									// callGetAreaList has settled it.
									return api.getSecurityMachineList(mSelectedAreaId);
								}

								@Override
								public void onResponse(boolean isSuccess)
								{
									// Stopping the spinner here, rather than in onSuccess, ties it
									// to any response, whatever the isSuccess flag reports.
									super.onResponse(isSuccess);
									mPullToRefresh.refreshComplete();
								}
							});
						}
					}
				});
			}
		});
	}

	@Override
	protected void onAreaSelected(Rsp_Area area)
	{
		// Reached from selectArea when a different area is chosen and the callback is wanted; the
		// new area is read from mSelectedAreaId during the refresh.
		refreshMachineList();
	}

	@Override
	public void onVisibleResume()
	{
		super.onVisibleResume();
		// Refetches only when an area is known but nothing is loaded, so returning to the tab does
		// not reload a list already shown.
		if (mSelectedAreaId != null)
		{
			if (mMachines.isEmpty())
			{
				refreshMachineList();
			}
		}
	}

	/**
	 * Rebuilds the whole tree on each call. It clears the old views, creates a root with an empty
	 * label, and adds one node per machine, with one child per sector. A machine whose sector list
	 * is null gets no children.
	 */
	void refreshListView()
	{
		mListContainer.removeAllViews();
		Node root = new Node("");
		for (Rsp_Machine machine : mMachines)
		{
			Node node = new Node(machine);
			node.setViewHolder(new MachineNodeHolder(getContext()));
			root.addChild(node);

			List<Rsp_Sector> sectors = machine.getSectors();
			if (sectors != null)
			{
				for (Rsp_Sector sector : sectors)
				{
					Node sectorNode = new Node(sector);
					sectorNode.setViewHolder(new SectorHolder(getContext()));
					node.addChild(sectorNode);
				}
			}
		}
		TreeView treeView = new TreeView(getContext(), root);
		mListContainer.addView(treeView.getView());
	}

	/**
	 * Builds the row for one machine node: name, sector count, status text and icon, type icon,
	 * and three control buttons.
	 */
	class MachineNodeHolder extends DefaultNodeHolder
	{

		public MachineNodeHolder(Context context)
		{
			super(context);
		}

		@Override
		public View onCreateNodeView(Node node, Object object)
		{
			final Rsp_Machine machine = (Rsp_Machine) object;

			View ret = InflaterUtil.getInflater().inflate(R.layout.tree_item_control_machine, null);
			TextView mTextViewMachineName = ret.findViewById(R.id.tree_item_control_machine_name);
			TextView mTextViewSectorCount = ret.findViewById(R.id.tree_item_control_machine_sectorCount);
			TextView mTextViewMachineStatus = ret.findViewById(R.id.tree_item_control_machine_status);
			// For example, name "Gate" with index code "01" displays as "Gate(01)".
			mTextViewMachineName.setText(machine.getName() + "(" + machine.getIndexCode() + ")");
			// A null sector list is counted as 0.
			mTextViewSectorCount.setText((machine.getSectors() == null ? 0 : machine.getSectors().size()) + "个防区");
			// Must be assigned before the next line, because getMachineStatusToString writes the
			// icon into imageStatus.
			imageStatus = ret.findViewById(R.id.image_status);
			mTextViewMachineStatus.setText(getMachineStatusToString(machine.getStatus()));

			ImageView mImageViewMachineIcon = ret.findViewById(R.id.tree_item_control_machine_ico);
			// The value derived from the video flag, the security flag and the security option
			// indexes MACHINE_ICON_BIG, so every such value must fall within that array.
			int mMachineType = UserApiDefinition.EnumMachineType.valueOf(machine.isVideo(), machine.isSecurity(), machine.getSecurityOption()).getValue();
			int mIconResId = ResDefinition.MACHINE_ICON_BIG[mMachineType];
			mImageViewMachineIcon.setImageResource(mIconResId);

			final String machineId = machine.getId();
			final View btnAlarming = ret.findViewById(R.id.tree_item_control_machine_btnAlarming);
			final View btnDisAlarming = ret.findViewById(R.id.tree_item_control_machine_btnDisalarming);
			final View btnRemain = ret.findViewById(R.id.tree_item_control_machine_btnRemain);
			// One listener serves all three buttons and tells them apart by view identity.
			View.OnClickListener onClickListener = new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (v == btnAlarming)
					{
						getControlPasswordAndControl(UserApiDefinition.EnumMachineControl.ALARMING);
					}
					else if (v == btnDisAlarming)
					{
						getControlPasswordAndControl(UserApiDefinition.EnumMachineControl.DISALARMING);
					}
					else if (v == btnRemain)
					{
						getControlPasswordAndControl(UserApiDefinition.EnumMachineControl.REMAINALARMING);
					}
				}

				void getControlPasswordAndControl(final UserApiDefinition.EnumMachineControl control)
				{
					String userId = UserData.getInstance().getUserId();
					// The password prompt comes first; cancelling does nothing, so no request is
					// sent.
					ControlPasswordHelper.GetControlPassword(Control.this.getContext(), userId, machine, new ControlPasswordHelper.ControlPasswordCallback()
					{

						@Override
						public void onUserCancel()
						{}

						@Override
						public void onGetPassword(String password)
						{
							callControl(control, password);
						}
					});
				}

				void callControl(final UserApiDefinition.EnumMachineControl control, final String password)
				{
					Control.this.callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>()
					{

						@Override
						public void onSuccess(Rsp_SuccessMessage t)
						{
							// The toast only confirms that the request was accepted, naming which
							// control was sent.
							if (control == UserApiDefinition.EnumMachineControl.ALARMING)
							{
								ToastUtil.toastMsg("已发送布防请求");
							}
							else if (control == UserApiDefinition.EnumMachineControl.DISALARMING)
							{
								ToastUtil.toastMsg("已发送撤防请求");
							}
							else if (control == UserApiDefinition.EnumMachineControl.REMAINALARMING)
							{
								ToastUtil.toastMsg("已发送留守布防请求");
							}
						}

						@Override
						public Call<Rsp_SuccessMessage> createCall(MachineService api)
						{
							// Sends the captured machine id, the control's numeric value and the
							// entered password.
							return api.machineControl(machineId, control.getValue(), password);
						}
					});
				}

			};
			btnAlarming.setOnClickListener(onClickListener);
			btnDisAlarming.setOnClickListener(onClickListener);
			btnRemain.setOnClickListener(onClickListener);

			return ret;
		}

		/**
		 * Returns a label for status values 3 to 7 and an empty string for any other value. As a
		 * side effect it sets the online or offline icon on imageStatus, so it depends on
		 * imageStatus already holding this row's view.
		 */
		private String getMachineStatusToString(int status)
		{
			String str = "";
			switch (status)
			{
				case 3:
					str = "布防";
					break;
				case 4:
					str = "撤防";
					break;
				case 5:
					str = "留守\n布防";
					break;
				case 6:
					str = "鸣警\n中";
					break;
				case 7:
					str = "故障";
					break;
			}
			// statuses 2 and 7 are shown with the offline icon
			int statusIcon = status != 2 && status != 7 ? R.drawable.video_online : R.drawable.video_offline;
			imageStatus.setImageResource(statusIcon);
			return str;
		}
	}

	/**
	 * Sector rows show only the sector name.
	 */
	class SectorHolder extends DefaultNodeHolder
	{

		SectorHolder(Context context)
		{
			super(context);
		}

		@Override
		public View onCreateNodeView(Node node, Object object)
		{
			Rsp_Sector sector = (Rsp_Sector) object;
			View ret = InflaterUtil.getInflater().inflate(R.layout.tree_item_control_sector, null);
			TextView mTextViewSectorName = ret.findViewById(R.id.tree_item_control_sector_name);
			mTextViewSectorName.setText(sector.getName());
			return ret;
		}

	}

}
