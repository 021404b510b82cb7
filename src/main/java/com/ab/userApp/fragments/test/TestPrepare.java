/*
 * Prepares a test for one machine, using the TestData that onEnter receives from the machine list.
 * The header shows "area/machine" and the machine-type icon. Start pushes the Test fragment with
 * the same data. The open and close buttons send arm and disarm control requests through
 * MachineService. The first two form rows open web guides. refreshView runs inside createView and
 * dereferences input_data, so onEnter must already have set it.
 */
package com.ab.userApp.fragments.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultWebFragment;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.jsonParam.TestData;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.ToastUtil;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

public class TestPrepare extends BaseTestFragment implements View.OnClickListener, Form.OnItemClickListener
{

	View mBtnStart;

	View mBtnOpen, mBtnClose;

	Form mForm;

	TextView mTvLocation;

	ImageView mSecurityMachineIcon;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.createView(inflater, container, savedInstanceState);
		setTitle("准备测试");

		View ret = inflater.inflate(R.layout.fragment_test_prepare, null);
		mBtnStart = ret.findViewById(R.id.fragment_test_prepare_btnStart);
		mBtnStart.setOnClickListener(this);

		mBtnOpen = ret.findViewById(R.id.fragment_test_prepare_btnControlOpen);
		mBtnOpen.setOnClickListener(this);

		mBtnClose = ret.findViewById(R.id.fragment_test_prepare_btnControlClose);
		mBtnClose.setOnClickListener(this);

		mTvLocation = ret.findViewById(R.id.fragment_test_prepare_location);
		mSecurityMachineIcon = ret.findViewById(R.id.fragment_test_prepare_securityMachineIcon);

		mForm = ret.findViewById(R.id.fragment_test_prepare_form);
		mForm.setItemClickListener(this);

		refreshView();

		return ret;
	}

	/**
	 * Holds the area name and machine; the same object is passed on to Test.
	 */
	TestData input_data;

	void refreshView()
	{
		Rsp_Machine m = input_data.getMachine();
		mTvLocation.setText(input_data.getAreaName() + "/" + m.getName());
		// Chooses the icon by the same video/security/option type lookup used on the machine list.
		mSecurityMachineIcon.setImageResource(ResDefinition.MACHINE_ICON_BIG[UserApiDefinition.EnumMachineType.valueOf(m
				.isVideo(), m.isSecurity(), m.getSecurityOption()).getValue()]);
	}

	@Override
	public void onEnter(FragmentParam param)
	{
		super.onEnter(param);
		if (param != null)
		{
			input_data = param.asJson(TestData.class);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnStart)
		{
			// The Test fragment gets the same data unchanged.
			getContext().pushFragment(Test.class, input_data);
		}
		else if (v == mBtnOpen)
		{
			// Open maps to ALARMING and close maps to DISALARMING.
			machineControl(UserApiDefinition.EnumMachineControl.ALARMING);
		}
		else if (v == mBtnClose)
		{
			machineControl(UserApiDefinition.EnumMachineControl.DISALARMING);
		}
	}

	/**
	 * control is final so the callback can use it both to build the call and to pick the toast.
	 */
	void machineControl(final UserApiDefinition.EnumMachineControl control)
	{
		callRest(MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>()
		{
			@Override
			public Call<Rsp_SuccessMessage> createCall(MachineService service)
			{
				// Sends the enum's numeric value, not its name.
				return service.machineControl(input_data.getMachine().getId(), control.getValue());
			}

			@Override
			public void onSuccess(Rsp_SuccessMessage output)
			{
				// The toast only reports that the request was sent, based on the server's success
				// reply, not the machine's new state.
				if (control == UserApiDefinition.EnumMachineControl.ALARMING)
				{
					ToastUtil.toastMsg("已发送布防请求");
				}
				else if (control == UserApiDefinition.EnumMachineControl.DISALARMING)
				{
					ToastUtil.toastMsg("已发送撤防请求");
				}
			}
		});
	}

	@Override
	public void onRowClick(Form form, int rowIndex)
	{
		// Row 0 opens the test guide and row 1 the error guide; other rows do nothing.
		switch (rowIndex)
		{
			case 0:
				DefaultWebFragment.load(getString(R.string.url_test_guide), getContext());
				break;
			case 1:
				DefaultWebFragment.load(getString(R.string.url_error_guide), getContext());
				break;
		}
	}

}
