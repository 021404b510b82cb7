/*
 * Looks up a regional telephone number over REST through AlarmMessageService, either by area id or
 * by message id. It then either dials the number after a confirmation or shows it in a TextView.
 * Each public or protected operation builds an anonymous RestCallBack that supplies only the
 * Retrofit call and the success action. It passes that callback through callRest to callRestful,
 * which forwards every callback event to it and starts the request on the RestHelper singleton.
 */
package com.ab.userApp.fragments.message;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.ab.helper.RestHelper;
import com.ab.jsonEntity.Rsp_Telephone;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.util.AndroidUtil;

import retrofit2.Call;

public class RegionTelephoneUtils {

    /**
     * Wraps callDelegate in a new callback whose four methods each forward straight to it, then
     * starts the request on RestHelper's singleton with the service class and context, so the
     * delegate sees results exactly as RestHelper reports them.
     */
    public static <ServiceType, CallBackType> void callRestful(Context context,
                                                                  Class<ServiceType> ServiceTypeClass, final RestHelper.CallBack<ServiceType, CallBackType> callDelegate) {
        RestHelper.CallBack<ServiceType, CallBackType> callBack = new RestHelper.CallBack<ServiceType, CallBackType>() {
            @Override
            public Call<CallBackType> createCall(ServiceType s) {
                return callDelegate.createCall(s);
            }

            @Override
            public void success(CallBackType csr) {
                callDelegate.success(csr);
            }

            @Override
            public void fail(int code, String msg) {
                callDelegate.fail(code, msg);
            }

            @Override
            public void networkError() {
                callDelegate.networkError();
            }
        };
        RestHelper.getInstance().call(ServiceTypeClass, callBack, context);
    }

    /**
     * Same arguments, same behaviour: a plain pass-through to callRestful under a shorter name.
     */
    public static <ServiceTypeClass, CallBackType> void callRest(Context context, Class<ServiceTypeClass> c,
                                                                 final RestHelper.CallBack<ServiceTypeClass, CallBackType> back) {
        callRestful(context, c, back);
    }

    /**
     * On success the number from Rsp_Telephone goes to AndroidUtil.callPhoneWithConfirm rather
     * than being dialled directly.
     */
    public static void callRegionTelephoneByAreaId(final Context context, final String areaId) {
        RegionTelephoneUtils.callRest(context, AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_Telephone>() {
            @Override
            public Call<Rsp_Telephone> createCall(AlarmMessageService alarmMessageService) {
                return alarmMessageService.getTelephoneByAreaId(areaId);
            }

            @Override
            public void onSuccess(Rsp_Telephone telephone) {
                AndroidUtil.callPhoneWithConfirm(context, telephone.getRegionTelephone());
            }
        });
    }

    /**
     * Same flow as callRegionTelephoneByAreaId, but the lookup is keyed by a message id through
     * getTelephoneByPersonMsgId.
     */
    protected static void callRegionTelephoneByMsgId(final Context context, final String msgId) {
        RegionTelephoneUtils.callRest(context, AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_Telephone>() {
            @Override
            public Call<Rsp_Telephone> createCall(AlarmMessageService alarmMessageService) {
                return alarmMessageService.getTelephoneByPersonMsgId(msgId);
            }

            @Override
            public void onSuccess(Rsp_Telephone telephone) {
                AndroidUtil.callPhoneWithConfirm(context, telephone.getRegionTelephone());
            }
        });
    }

    /**
     * Takes an Activity rather than a plain Context because the success handler needs
     * runOnUiThread before it can touch the TextView.
     */
    protected static void setRegionTelephoneByMsgId(final Activity context, final String msgId, final TextView mTvRegionTelephone) {
        RegionTelephoneUtils.callRest(context, AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_Telephone>() {
            @Override
            public Call<Rsp_Telephone> createCall(AlarmMessageService alarmMessageService) {
                return alarmMessageService.getTelephoneByPersonMsgId(msgId);
            }

            @Override
            public void onSuccess(final Rsp_Telephone result) {
                // The callback's thread is not assumed to be the main thread, so the TextView
                // update is posted onto the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvRegionTelephone.setText(result.getRegionTelephone());
                    }
                });
            }
        });
    }
}
