// Stand-in for the EZVIZ demo's EZUtils: background look-ups of the account's devices in EZOpenSDK.
package com.videogo.ui.util;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each task makes one EZOpenSDK call in doInBackground and passes the result to its callback on
 * the main thread; Context goes unused. A BaseException is logged with its error code and becomes
 * null or an empty list.
 */
public class EZUtils {
    private static final String TAG = "EZUtils";

    /** Calls back with the device of that serial, or null when the account has no such device. */
    public static class GetCamerasInfoTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        private final String mDeviceSerial;
        private final IGetEZDeviceInfoCallback mCallback;

        public interface IGetEZDeviceInfoCallback {
            void onCallback(EZDeviceInfo retObj);
        }

        public GetCamerasInfoTask(String deviceSerial, Context context, IGetEZDeviceInfoCallback callback) {
            mDeviceSerial = deviceSerial;
            mCallback = callback;
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            try {
                return EZOpenSDK.getInstance().getDeviceInfo(mDeviceSerial);
            } catch (BaseException e) {
                LogUtil.e(TAG, "getDeviceInfo " + mDeviceSerial + " errCode:" + e.getErrorCode());
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZDeviceInfo info) {
            mCallback.onCallback(info);
        }
    }

    /** Calls back with the account's devices, an empty list when the look-up fails. */
    public static class GetEZDeviceInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
        private final IGetEZDeviceInfoListCallback mCallback;

        public interface IGetEZDeviceInfoListCallback {
            void onCallback(List<EZDeviceInfo> ezDeviceInfoList);
        }

        public GetEZDeviceInfoListTask(Context context, IGetEZDeviceInfoListCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... params) {
            try {
                return EZOpenSDK.getInstance().getDeviceList();
            } catch (BaseException e) {
                LogUtil.e(TAG, "getDeviceList errCode:" + e.getErrorCode());
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> list) {
            mCallback.onCallback(list);
        }
    }
}
