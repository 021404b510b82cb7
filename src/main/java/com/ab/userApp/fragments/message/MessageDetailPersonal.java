/*
 * Shows a personal alarm message on a fixed map together with its address, type, status and time.
 * It lets the user phone the region, send their current position as the alarm's new location, or
 * open a rating dialog. onCreateScrollContent binds the views and the map, and onRefreshViews
 * fills them from mMessage once both mMessage and mMessageDetailPersonal are present.
 * updateLocation is the single path that redraws the marker, moves the camera and sets the
 * location text. The MapView needs the fragment's lifecycle calls forwarded to it, which the
 * overrides below do.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.CommonDefinition;
import com.ab.UserApiDefinition;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.manger.DeLocationManager;
import com.ab.manger.LocationManager;
import com.ab.rest.RestCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.DateUtil;
import com.ab.util.LocationUtil;
import com.ab.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elvinia.abuserclient.R;

import retrofit2.Call;

/**
 * fragment for showing personal alarm message detail
 * 
 */

public class MessageDetailPersonal extends BaseMessageDetail implements AMap.OnMarkerClickListener,
		View.OnClickListener
{

	@Override
	protected View onCreateScrollContent( LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState )
	{
		View contentView;

		setTitle( "个人报警详情" );
		contentView = inflater.inflate( R.layout.fragment_message_detail_personal_alarm, null );

		mTvLocation = contentView
				.findViewById( R.id.fragment_message_detail_personal_tvLocation );
		mTvAddress = contentView
				.findViewById( R.id.fragment_message_detail_personal_tvAddress );
		mTvType = contentView.findViewById( R.id.fragment_message_detail_personal_tvType );
		mTvStatus = contentView
				.findViewById( R.id.fragment_message_detail_personal_tvStatus );
		mTvTime = contentView.findViewById( R.id.fragment_message_detail_personal_tvTime );

		mBtnConcat = contentView.findViewById( R.id.fragment_message_detail_personal_btnConcat );
		mBtnConcat.setOnClickListener( this );

		mBtnUpdate = contentView.findViewById( R.id.fragment_message_detail_personal_btnUpdate );
		mBtnUpdate.setOnClickListener( this );
		mTvUpdate = contentView.findViewById( R.id.fragment_message_detail_personal_tvUpdate );

		mBtnRating = contentView.findViewById( R.id.fragment_message_detail_personal_btnRating );
		mBtnRating.setOnClickListener( this );
		mTvRating = contentView.findViewById( R.id.fragment_message_detail_personal_tvRating );

		mMapView = contentView
				.findViewById( R.id.fragment_message_detail_personal_mapView );
		// getMap is called only after onCreate has passed the saved state to the MapView, as the
		// MapView requires.
		mMapView.onCreate( savedInstanceState );

		mMap = mMapView.getMap();
		// Gestures are off so the map stays fixed on the point chosen by updateLocation.
		mMap.getUiSettings().setAllGesturesEnabled( false );
		mMap.setOnMarkerClickListener( this );

		mDelocationManager = new DeLocationManager( getContext() );
		mLocationManager = new LocationManager( getContext() );
		return contentView;
	}

	@Override
	protected void onRefreshViews()
	{
		// Both message objects come from the base class; until both exist the texts are left as
		// they are and update and rating stay disabled.
		boolean validate = mMessage != null && mMessageDetailPersonal != null;
		boolean ratingEnable = false;
		boolean updateEnable = false;
		if( validate )
		{
			mTvAddress.setText( UserData.getInstance().getAddress() );
			mTvType.setText( mMessage.getMsgTypeDesc() );
			UserApiDefinition.EnumAlarmMessageStatus status = UserApiDefinition.EnumAlarmMessageStatus
					.valueOf( mMessage.getMsgStatus() );
			// When valueOf returns null the status text is left unchanged.
			if( status != null )
			{
				mTvStatus.setText( status.getText() );
			}
			String timeStr = DateUtil.format( mMessage.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss" );
			mTvTime.setText( timeStr );

			// Passing null as the address makes updateLocation look the address up from the
			// coordinates.
			updateLocation( mMessage.getLatitude(), mMessage.getLongitude(), null );
			updateEnable = !mMessage.isFinished();
			// Rating is offered only for a non-test message whose base detail rating is 0 and
			// whose status equals POLICE_EXECUTED. For example, a finished, police-executed real
			// alarm with rating 0 enables both rating views, while updating stays disabled because
			// the message is finished.
			ratingEnable = !mMessage.isTest()
					&& mBaseMessageDetail.getRating() == 0
					&& mMessage.getMsgStatus() == UserApiDefinition.EnumAlarmMessageStatus.POLICE_EXECUTED.getValue();
		}

		// The contact button is enabled even before the message data loads, though onClick ignores
		// it until then.
		mBtnConcat.setEnabled( true );
		mBtnRating.setEnabled( ratingEnable );
		mTvRating.setEnabled( ratingEnable );
		mBtnUpdate.setEnabled( updateEnable );
		mTvUpdate.setEnabled( updateEnable );
	}

	@Override
	protected CommonDefinition.EnumMessageType onGetAlarmMessageType()
	{
		return CommonDefinition.EnumMessageType.USER;
	}

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		mMapView.onSaveInstanceState( outState );
	}

	@Override
	public void onVisibleResume()
	{
		super.onVisibleResume();
		mMapView.onResume();
	}

	@Override
	public void onVisiblePause()
	{
		super.onVisiblePause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onClick( View v )
	{
		// Clicks do nothing until the message data has loaded, the same check onRefreshViews uses.
		boolean validate = mMessage != null && mMessageDetailPersonal != null;
		if( validate )
		{
			if( v == mBtnConcat )
			{
				// Uses input_personalMessageId, whereas locateAndUpdate takes the id from
				// mMessage.
				RegionTelephoneUtils.callRegionTelephoneByMsgId( mContext, input_personalMessageId );
			}
			else if( v == mBtnUpdate )
			{
				locateAndUpdate();
			}
			else if( v == mBtnRating )
			{
				showRatingDialog();
			}
		}

	}

	void updateLocation( double latitude, double longitude, String address )
	{
		// Removing the previous marker keeps at most one marker on the map across repeated
		// updates.
		if( mMarker != null )
		{
			mMarker.remove();
			mMarker = null;
		}
		LatLng latlng = new LatLng( latitude, longitude );
		MarkerOptions options = new MarkerOptions().position( latlng ).icon(
				BitmapDescriptorFactory.fromResource( com.ab.R.drawable.map_marker_personal_alarm ) );
		mMarker = mMap.addMarker( options );
		// Zooms to the map's maximum level, centred on the alarm point.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom( latlng, mMap.getMaxZoomLevel() );
		moveMap( cameraUpdate );

		if( address == null )
		{
			mTvLocation.setText( "正在定位.." );
			// The reverse geocode is asynchronous; the placeholder text stays until one of these
			// callbacks replaces it.
			mDelocationManager.decode( latitude, longitude, new DeLocationManager.DecodeCallBack() {

				@Override
				public void onDecodeSuccess( String address )
				{
					mTvLocation.setText( address );
				}

				@Override
				public void onDecodeFailed()
				{
					mTvLocation.setText( "定位失败" );
				}

			} );
		}
		else
		{
			mTvLocation.setText( address );
		}
	}

	void moveMap( CameraUpdate cameraUpdate )
	{
		// Animates over 1000 ms with no completion callback.
		mMap.animateCamera( cameraUpdate, 1000, null );
	}

	void locateAndUpdate()
	{
		// The progress indicator is hidden in both locate callbacks, so it covers only the
		// locating step and not the REST upload that follows.
		getContext().showProgress();
		mLocationManager.startLocate( new LocationManager.LocateCallBack() {

			@Override
			public void onLocatedSuccess( final AMapLocation location )
			{
				getContext().hideProgress();
				callRest( AlarmMessageService.class,
						new RestCallBack<AlarmMessageService, Rsp_SuccessMessage>() {

							@Override
							public void onSuccess( Rsp_SuccessMessage successMessage )
							{
								ToastUtil.toastMsg( "位置更新成功!" );
								// Redraws with the device's own location and its address string,
								// so no reverse geocode is needed, then asks the message list to
								// refresh.
								updateLocation( location.getLatitude(), location.getLongitude(),
										LocationUtil.getTotalLocationStr( location ) );
								Message.getInstance().refreshMessage();
							}

							@Override
							public Call<Rsp_SuccessMessage> createCall( AlarmMessageService restfulUtils )
							{

								// Sends the freshly located coordinates under this message's
								// personal id.
								return restfulUtils.personalAlarmUpdate( mMessage.getPersonalMsgId(),
										location.getLatitude(), location.getLongitude() );
							}
						} );
			}

			@Override
			public void onLocatedFailed()
			{
				ToastUtil.toastMsg( "定位失败" );
				getContext().hideProgress();

			}
		} );
	}

	@Override
	public boolean onMarkerClick( Marker marker )
	{
		// Returning true marks the marker click as handled, so the map's default marker-click
		// behaviour does not run.
		return true;
	}

	TextView mTvLocation;
	TextView mTvAddress;
	TextView mTvType;
	TextView mTvStatus;
	TextView mTvTime;

	View mBtnUpdate;
	View mTvUpdate;

	View mBtnConcat;

	View mBtnRating;
	View mTvRating;

	MapView mMapView;
	AMap mMap;

	Marker mMarker;

	DeLocationManager mDelocationManager;
	LocationManager mLocationManager;

}
