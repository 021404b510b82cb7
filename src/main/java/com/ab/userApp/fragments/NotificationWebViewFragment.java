/*
 * Web page fragment for notification messages. It enables JavaScript and exposes a JsObject bridge
 * named androidObj, through which the page can delete a message via the message service or start a
 * phone call after confirmation. The static load overloads wrap a URL and an optional title in
 * WebFragmentData and start this fragment through BaseFragmentActivity.
 */
package com.ab.userApp.fragments;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ab.base.BaseActivity;
import com.ab.base.BaseFragmentActivity;
import com.ab.fragment.DefaultWebFragment;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonParam.WebFragmentData;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.MessageService;
import com.ab.util.AndroidUtil;
import com.ab.util.ToastUtil;

import retrofit2.Call;

public class NotificationWebViewFragment extends DefaultWebFragment {
    @Override
    protected void beforeLoadUrl(WebView newWeb){
        newWeb.getSettings().setJavaScriptEnabled(true);
        newWeb.addJavascriptInterface(new JsObject(), "androidObj");
    }

    public static void load(String url, BaseActivity context){
        // Uses a null title.
        load(null, url, context);
    }

    public static void load(String title ,String url,  BaseActivity context){
        WebFragmentData data = new WebFragmentData();
        data.setTitle(title);
        data.setUrl(url);
        load(data, context);
    }

    public static void load(WebFragmentData data, BaseActivity context){
        BaseFragmentActivity.startFragment(NotificationWebViewFragment.class, context, data);
    }

    public  class JsObject{
        @JavascriptInterface
        public void  deleteMessage(final String personalMessageId) {
            callRest(MessageService.class, new RestCallBack<MessageService, Rsp_SuccessMessage>() {

                @Override
                public Call<Rsp_SuccessMessage> createCall(MessageService restService) {
                    return restService.delete(personalMessageId);
                }

                @Override
                public void onSuccess(Rsp_SuccessMessage rsp_successMessage) {
                    ToastUtil.toastMsg("成功删除");
                    //删除成功
                    getContext().popTopFragment();
                }
            });
        }

        @JavascriptInterface
        public void call(String phoneNumber){
            AndroidUtil.callPhoneWithConfirm(getContext(), phoneNumber);
        }
    }
}
