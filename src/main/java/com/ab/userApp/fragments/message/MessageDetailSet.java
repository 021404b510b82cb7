/*
 * Shows an arm/disarm message detail and lets the user send an arm or disarm command to the
 * machine behind it, or phone the region. The text fields come straight from the inherited
 * input_message. The machine is fetched separately by getMessageDetail, and until that call
 * succeeds machine stays null and commands are refused with a toast. A command first goes through
 * ControlPasswordHelper to obtain the control password. machineControl then posts that password
 * with the machine id and the control value.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.rest.RestCallBack;
import com.ab.userApp.ResDefinition;
import com.ab.userApp.UserData;
import com.ab.userApp.helper.ControlPasswordHelper;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.DateUtil;
import com.ab.util.ToastUtil;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

/**
 * fragment for message of setOn or setOff
 * 
 */

public class MessageDetailSet extends BaseLocalMessageDetail implements View.OnClickListener
{

	@Override
	protected View createScrollContent( LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState )
	{
		View contentView;

		setTitle( "布撤防详情" );
		contentView = inflater.inflate( R.layout.fragment_message_detail_set, null );

		mTvLocation = contentView
				.findViewById( R.id.fragment_message_detail_set_tvLocation );
		mTvType = contentView.findViewById( R.id.fragment_message_detail_set_tvType );
		mTvDetail = contentView.findViewById( R.id.fragment_message_detail_set_tvDetail );
		mTvTime = contentView.findViewById( R.id.fragment_message_detail_set_tvTime );
		mTvHint = contentView.findViewById( R.id.fragment_message_detail_set_tvHint );
		// The hint is picked by ResDefinition.randomHint each time the view is created.
		mTvHint.setText( ResDefinition.randomHint( getContext() ) );
		mBtnAlarming = contentView.findViewById( R.id.fragment_message_detail_set_btn_alarming );
		mBtnDisalarming = contentView
				.findViewById( R.id.fragment_message_detail_set_btn_disalarming );
		mBtnConcat = contentView.findViewById( R.id.fragment_message_detail_set_btn_concat );
		mBtnMute = contentView.findViewById( R.id.fragment_message_detail_set_btn_mute );
		mBtnAlarming.setOnClickListener( this );
		mBtnDisalarming.setOnClickListener( this );
		mBtnConcat.setOnClickListener( this );
		mBtnMute.setOnClickListener( this );
		setValues();
		// Runs after the views are bound because its success path calls refreshView, which changes
		// button visibility.
		getMessageData();
		return contentView;
	}

	void refreshView()
	{
		// The machine type is derived from the video flag, the security flag and the security
		// option; only FIRE_CONTROL shows mute in place of the arm and disarm pair.
		UserApiDefinition.EnumMachineType machineType = UserApiDefinition.EnumMachineType
				.valueOf( machine.isVideo(), machine.isSecurity(), machine.getSecurityOption() );
		if( machineType == UserApiDefinition.EnumMachineType.FIRE_CONTROL )
		{
			mBtnMute.setVisibility( View.VISIBLE );
			mBtnAlarming.setVisibility( View.GONE );
			mBtnDisalarming.setVisibility( View.GONE );
		}
		else
		{
			mBtnMute.setVisibility( View.GONE );
			mBtnAlarming.setVisibility( View.VISIBLE );
			mBtnDisalarming.setVisibility( View.VISIBLE );
		}
	}

	void getMessageData()
	{
		callRest( AlarmMessageService.class,
				new RestCallBack<AlarmMessageService, Rsp_AlarmMessage>() {

					@Override
					public void onSuccess( Rsp_AlarmMessage message )
					{
						machine = message.getMessageDetail().getMachine();
						refreshView();
					}

					@Override
					public Call<Rsp_AlarmMessage> createCall( AlarmMessageService restfulUtils )
					{
						// The second argument is passed as false; the response is used here only
						// for its machine.
						return restfulUtils.getMessageDetail( input_message.getPersonalMsgId(), false );
					}
				} );
	}

	void setValues()
	{
		mTvLocation.setText( input_message.getDetail() );
		mTvType.setText( input_message.getMsgTypeDesc() );
		mTvDetail.setText( input_message.getMsgTypeDetail() );
		String timeStr = DateUtil.format( input_message.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss" );
		mTvTime.setText( timeStr );
	}

	@Override
	public void onClick( View v )
	{
		if( v == mBtnAlarming )
		{
			getControlPasswordAndControl( UserApiDefinition.EnumMachineControl.ALARMING );
		}
		else if( v == mBtnDisalarming || v == mBtnMute )
		{
			getControlPasswordAndControl( UserApiDefinition.EnumMachineControl.DISALARMING );
		}
		else if( v == mBtnConcat )
		{
			RegionTelephoneUtils.callRegionTelephoneByMsgId( mContext, input_message.getPersonalMsgId() );
		}

	}

	void getControlPasswordAndControl( final UserApiDefinition.EnumMachineControl control )
	{
		// machine is null until getMessageDetail succeeds, so commands issued before then, or
		// after that call fails, only show a toast.
		if( machine == null )
		{
			ToastUtil.toastMsg( "未能获取主机数据" );
		}
		else
		{
			String userId = UserData.getInstance().getUserId();
			ControlPasswordHelper.GetControlPassword( getContext(), userId, machine,
					new ControlPasswordHelper.ControlPasswordCallback() {

						@Override
						public void onGetPassword( String password )
						{
							machineControl( control, password );
						}

						// Cancelling the password prompt sends nothing and shows nothing.
						@Override
						public void onUserCancel()
						{
						}
					} );
		}
	}

	void machineControl( final UserApiDefinition.EnumMachineControl control, final String machineControlPassword )
	{
		callRest( MachineService.class, new RestCallBack<MachineService, Rsp_SuccessMessage>() {

			@Override
			public void onSuccess( Rsp_SuccessMessage message )
			{
				// onClick passes only ALARMING or DISALARMING here, so one of the two toasts is
				// shown on success.
				if( control == UserApiDefinition.EnumMachineControl.ALARMING )
				{
					ToastUtil.toastMsg( "已发送布防请求" );
				}
				else if( control == UserApiDefinition.EnumMachineControl.DISALARMING )
				{
					ToastUtil.toastMsg( "已发送撤防请求" );
				}
			}

			@Override
			public Call<Rsp_SuccessMessage> createCall( MachineService restfulUtils )
			{
				// The password collected through ControlPasswordHelper travels with the machine id
				// and the command value.
				return restfulUtils.machineControl( machine.getId(), control.getValue(),
						machineControlPassword );
			}
		} );
	}

	TextView mTvLocation;
	TextView mTvType;
	TextView mTvDetail;
	TextView mTvTime;
	TextView mTvHint;
	View mBtnAlarming;
	View mBtnDisalarming;
	View mBtnConcat;
	View mBtnMute;

	/**
	 * Stays null until the detail request succeeds; read by refreshView and by every control
	 * request.
	 */
	Rsp_Machine machine = null;

}
