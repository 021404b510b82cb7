/*
 * Shows the detail of a message that none of the more specific detail screens handle: it inflates
 * its layout, binds the text views and fills them from the inherited input_message. It also lets
 * the user phone a regional number. RegionTelephoneUtils fills the telephone view from the
 * message's personal id. The call row dials whatever text that view holds at the moment it is
 * clicked.
 */
package com.ab.userApp.fragments.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.userApp.ResDefinition;
import com.ab.util.AndroidUtil;
import com.ab.util.DateUtil;
import com.elvinia.abuserclient.R;

/**
 * fragment of message detail for other message
 * 
 */

public class MessageDetailOther extends BaseLocalMessageDetail
{

	@Override
	protected View createScrollContent( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
	{
		View contentView;

		setTitle( "消息详情" );
		contentView = inflater.inflate( R.layout.fragment_message_detail_other, null );

		mTvLocation = contentView
				.findViewById( R.id.fragment_message_detail_other_tvLocation );
		mTvType = contentView.findViewById( R.id.fragment_message_detail_other_tvType );
		mTvDetail = contentView
				.findViewById( R.id.fragment_message_detail_other_tvDetail );
		mTvTime = contentView.findViewById( R.id.fragment_message_detail_other_tvTime );
		mTvHint = contentView.findViewById( R.id.fragment_message_detail_other_tvHint );
		mTvRegionTelephone = contentView.findViewById( R.id.regionTelephone );
		layoutCall = contentView.findViewById( R.id.layout_call );
		// Must run after all views are bound, since setValues writes to each of them.
		setValues();
		return contentView;
	}

	void setValues()
	{
		mTvHint.setText( ResDefinition.randomHint( getContext() ) );
		mTvLocation.setText( input_message.getDetail() );
		mTvType.setText( input_message.getMsgTypeDesc() );
		mTvDetail.setText( input_message.getMsgTypeDetail() );
		String timeStr = DateUtil.format( input_message.getLastUpdateTime(), "yyyy-MM-dd HH:mm:ss" );
		mTvTime.setText( timeStr );
		// Fills mTvRegionTelephone for this message; the click handler below reads the number back
		// from this view rather than keeping its own copy.
		RegionTelephoneUtils.setRegionTelephoneByMsgId( mContext,
				input_message.getPersonalMsgId(), mTvRegionTelephone );

		layoutCall.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v )
			{
				// Trimmed so whitespace around the shown text does not reach the dial request.
				AndroidUtil.callPhoneWithConfirm( mContext, mTvRegionTelephone.getText()
						.toString().trim() );

			}
		} );
	}

	TextView mTvLocation;
	TextView mTvType;
	TextView mTvDetail;
	TextView mTvTime;
	TextView mTvHint;
	TextView mTvRegionTelephone;
	LinearLayout layoutCall;

}
