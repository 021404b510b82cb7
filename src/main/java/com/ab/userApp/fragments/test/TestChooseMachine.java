/*
 * Shows the security machines of one area as a tree so the user can pick a machine to test. On
 * each visible resume it first asks TestService for the current test status and stores the machine
 * under test, and only then, if onEnter supplied an area, loads that area's machines and rebuilds
 * the tree. Machines form the first level and their sectors the second. Tapping a machine opens
 * TestPrepare with the area name and the machine, unless a different machine is already being
 * tested.
 */
package com.ab.userApp.fragments.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.base.BaseActivity;
import com.ab.base.param.FragmentParam;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_TestStatus;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.jsonParam.TestData;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.userApp.restfulServices.TestService;
import com.ab.util.InflaterUtil;
import com.ab.util.ToastUtil;
import com.ab.view.tree.DefaultNodeHolder;
import com.ab.view.tree.Node;
import com.ab.view.tree.TreeView;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public class TestChooseMachine extends BaseTestFragment
{
	/**
	 * Reused across reloads: each successful load clears it and refills it, and the tree is then
	 * drawn only from this list.
	 */
	ArrayList<Rsp_Machine> mMachines = new ArrayList<>();

	Rsp_Area input_area;

	/**
	 * Set only from a successful status reply; the machine click handler treats a non-null value
	 * as a test in progress.
	 */
	Rsp_Machine mCurrentTestingMachine = null;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.createView(inflater, container, savedInstanceState);
		setTitle("测试列表");
		View ret = inflater.inflate(R.layout.fragment_test_choose_machine, null);

		mTreeViewContainer = ret.findViewById(R.id.fragment_test_choose_machine_treeContainer);

		return ret;
	}

	@Override
	public void onEnter(FragmentParam param)
	{
		super.onEnter(param);
		if (param != null)
		{
			// Without an area nothing is loaded, because updateMachineList returns early when
			// input_area is null.
			input_area = param.asJson(Rsp_Area.class);
		}
	}

	@Override
	public void onVisibleResume()
	{
		super.onVisibleResume();
		updateTestStatus();
	}

	void updateTestStatus()
	{
		// Cleared before the request so a machine from an earlier status is not kept; if the
		// status call fails it stays null and the list is not reloaded.
		mCurrentTestingMachine = null;
		callRest(TestService.class, new RestCallBack<TestService, Rsp_TestStatus>()
		{
			@Override
			public void onSuccess(Rsp_TestStatus output)
			{
				UserApiDefinition.EnumTestStatus enumTestStatus = UserApiDefinition.EnumTestStatus.valueOf(output.getStatus());
				// Any status the enum recognises stores the reported machine, not only an
				// in-progress one.
				if (enumTestStatus != null)
				{
					mCurrentTestingMachine = output.getTestMachine();
				}
				// Chaining here means the machine list is fetched only after the status call
				// succeeds.
				updateMachineList();
			}

			@Override
			public Call<Rsp_TestStatus> createCall(TestService service)
			{
				return service.getStatus();
			}
		});
	}

	void updateMachineList()
	{
		if (input_area == null)
		{
			return;
		}
		callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Machine>>()
		{
			@Override
			public void onSuccess(ArrayList<Rsp_Machine> output)
			{
				mMachines.clear();
				mMachines.addAll(output);
				// The tree is rebuilt from scratch rather than patched.
				updateTreeView();
			}

			@Override
			public Call<ArrayList<Rsp_Machine>> createCall(AreaService service)
			{
				return service.getSecurityMachineList(input_area.getId());
			}
		});
	}

	void updateTreeView()
	{
		// Without this, each resume would add another tree below the old one.
		mTreeViewContainer.removeAllViews();
		// The root carries no value and exists only to hold the machines.
		Node root = new Node(null);
		for (Rsp_Machine m : mMachines)
		{
			Node machine = new Node(m);
			// Machines start expanded so their sectors show without a tap.
			machine.setExpanded(true);
			DefaultNodeHolder holder = new MachineHolder(getContext());
			machine.setViewHolder(holder);
			root.addChild(machine);
			for (Rsp_Sector s : m.getSectors())
			{
				Node sector = new Node(s);
				DefaultNodeHolder sectorHolder = new SectorHolder(getContext());
				sector.setViewHolder(sectorHolder);
				machine.addChild(sector);
			}
		}
		TreeView tree = new TreeView(getContext(), root);

		mTreeViewContainer.addView(tree.getView());
	}

	LinearLayout mTreeViewContainer;

	/**
	 * Builds a machine row: the name followed by the index code in parentheses, the sector count,
	 * and an icon chosen by machine type.
	 */
	class MachineHolder extends DefaultNodeHolder
	{

		BaseActivity mContext;

		public MachineHolder(BaseActivity context)
		{
			super(context);
			mContext = context;
		}

		@Override
		public View onCreateNodeView(final Node node, Object value)
		{

			final Rsp_Machine m = (Rsp_Machine) value;
			View ret = InflaterUtil.getInflater().inflate(R.layout.tree_item_test_machine, null);

			TextView name = ret.findViewById(R.id.tree_item_test_machine_name);
			name.setText(m.getName() + "(" + m.getIndexCode() + ")");

			TextView sectorCount = ret.findViewById(R.id.tree_item_test_machine_sectorCount);
			sectorCount.setText(m.getSectors().size() + "个防区");

			ImageView ico = ret.findViewById(R.id.tree_item_test_machine_ico);
			UserApiDefinition.EnumMachineType type = UserApiDefinition.EnumMachineType.valueOf(m.isVideo(), m.isSecurity(), m.getSecurityOption());
			// The type's value indexes the icon array, so every value that valueOf can produce
			// needs an entry in MACHINE_ICON_BIG.
			int res = ResDefinition.MACHINE_ICON_BIG[type.getValue()];
			ico.setImageResource(res);

			setNodeClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// Reads the machine from the node when the row is clicked.
					Rsp_Machine m = (Rsp_Machine) node.getValue();
					TestData data = new TestData();
					data.setAreaName(input_area.getName());
					data.setMachine(m);
					// Blocks only a different machine. For example, if machine "A" is under test,
					// tapping "A" opens TestPrepare again, while tapping "B" shows a toast naming
					// "A".
					if (mCurrentTestingMachine != null && !mCurrentTestingMachine.getId().equals(m.getId())) // 正在测试,并且不是当前主机
					{
						ToastUtil.toastMsg("正在测试主机" + mCurrentTestingMachine.getName() + ",请先完成测试!");
					}
					else
					{
						mContext.pushFragment(TestPrepare.class, data);
					}
				}
			});

			return ret;
		}
	}

	/**
	 * Sector rows show only the sector name.
	 */
	class SectorHolder extends DefaultNodeHolder
	{

		BaseActivity mContext;

		public SectorHolder(BaseActivity context)
		{
			super(context);
			mContext = context;
		}

		@Override
		public View onCreateNodeView(Node node, Object value)
		{

			Rsp_Sector s = (Rsp_Sector) value;
			View ret = InflaterUtil.getInflater().inflate(R.layout.tree_item_control_sector, null);

			TextView name = ret.findViewById(R.id.tree_item_control_sector_name);
			name.setText(s.getName());

			ImageView ico = ret.findViewById(R.id.tree_item_control_sector_ico);

			return ret;
		}
	}

}
