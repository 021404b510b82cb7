/*
 * Turns a latitude/longitude pair into a readable address through AMap's GeocodeSearch and hands
 * the text to a caller's callback. decode starts an asynchronous query, and the search replies
 * through onRegeocodeSearched, which builds the text and frees the slot. The pending callback in
 * mCallBack is the only shared state, so one lookup runs at a time.
 */
package com.ab.manger;

import android.content.Context;

import com.ab.util.Log;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;

public class DeLocationManager implements GeocodeSearch.OnGeocodeSearchListener {

	private static final String LOG_TAG = DeLocationManager.class
			.getSimpleName();
	Context mContext;
	DecodeCallBack mCallBack;

	public interface DecodeCallBack {
		public void onDecodeSuccess(String desc);

		public void onDecodeFailed();
	}

	GeocodeSearch search;

	public DeLocationManager(Context context) {
		mContext = context;
		search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(this);
	}

	public void decode(double lat, double lng, DecodeCallBack callBack) {
		// A non-null callback means a lookup is still pending, so the new request is dropped, not
		// queued.
		if (mCallBack != null) {
			Log.d(LOG_TAG, "正在逆地理编码");
			return;
		}

		if (callBack == null) {
			Log.e(LOG_TAG, "回调不能为空");
			return;
		}

		mCallBack = callBack;
		LatLonPoint point = new LatLonPoint(lat, lng);
		// 200 is passed as the search radius, and the result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(point, 200,
				GeocodeSearch.AMAP);
		search.getFromLocationAsyn(query);

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		String desc = null;
		// Only code 1000 counts as success. For example, province "A", city "B", street "C" and
		// number "D" give "ABCD".
		if (rCode == 1000) {
			if (result != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				if (address != null) {
					desc = address.getProvince() + address.getCity();
					StreetNumber streetNumber = address.getStreetNumber();
					if (streetNumber != null) {
						desc += streetNumber.getStreet();
						desc += streetNumber.getNumber();
					}
				}
			}
		}

		if (desc != null && !desc.equals("")) {
			mCallBack.onDecodeSuccess(desc);
		} else {
			mCallBack.onDecodeFailed();
		}

		// Clearing the callback lets the next decode call start.
		mCallBack = null;
	}

}
