/*
 * Turns the request helper's three outcome callbacks into one response hook followed by success or
 * error handlers. Each outcome first calls onResponse with its success flag and then routes the
 * result. Success goes to the abstract onSuccess, while network failures and most HTTP failures
 * reach onError(String), which shows a toast by default. HTTP 599 and 598 bodies are decoded from
 * JSON into error entities. 597 and 595 reset the login state and send the user to the login
 * screen through a dialog on the top activity.
 */
package com.ab.rest;

import android.content.DialogInterface;

import com.ab.DefaultApp;
import com.ab.base.BaseActivity;
import com.ab.helper.LoginHelper;
import com.ab.helper.RestHelper;
import com.ab.jsonEntity.Rsp_NormalErrorMessage;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.util.JacksonUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;

/**
 * Rest请求回调接口,请求结束后会默认弹出提示消息,请求成功时不会弹出,如果需要自行处理请重写{@link #onResponse(boolean)}方法;<br>
 * 如果服务端返回{@link com.ab.jsonEntity.Rsp_NormalErrorMessage},则会弹出{@link Rsp_NormalErrorMessage#getErrorMessage()}的Toast;<br>
 * 如果服务端返回{@link com.ab.jsonEntity.Rsp_SpecialErrorMessage},则会调用 {@link #onError(Rsp_SpecialErrorMessage)}方法;<br>
 * 如果出现597或595错误代码,则会弹出提示并强制跳转到登录界面;<br>
 * 默认情况下网络异常等情况会调用{@link #onError(String)},默认实现弹出Toast消息;<br>
 */
public abstract class RestCallBack<ServiceType, CallBackType> implements RestHelper.CallBack<ServiceType, CallBackType>
{
    private static final String LOG_TAG = RestCallBack.class.getSimpleName();

    /**
     * 成功时回调.
     */
    @Override
    public final void success(CallBackType callBackType)
    {
        // onResponse runs before onSuccess, the same order used by fail and networkError, so a
        // subclass can update its screen before handling the data.
        onResponse(true);
        onSuccess(callBackType);
    }

    /**
     * 错误时回调,根据http状态码区分错误类型;<br>
     */
    @Override
    public final void fail(int httpCode, String message)
    {
        onResponse(false);
        // With a null message, handling stops after onResponse whatever the code is, so no error
        // handler runs and no toast appears.
        if (message == null) return;
        // Codes are checked in order. For example, 404 with body "x" falls to the last branch and
        // toasts "x" through onError(String).
        if (httpCode == 599)
        {
            //返回错误
            onError(JacksonUtil.decodeJson(message, Rsp_NormalErrorMessage.class).getErrorMessage());
        }
        else if (httpCode == 598)
        {
            //特定错误,请求结果以与普通的成功的回调数据一样.
            onError(JacksonUtil.decodeJson(message, Rsp_SpecialErrorMessage.class));
        }
        else if (httpCode == 500)
        {
            // The raw 500 body goes only to the log; the user sees a fixed message.
            onError("服务器异常");
            Log.e(LOG_TAG, "服务器异常:" + message);
        }
        else if (httpCode == 597 || httpCode == 595)
        {
            // 595 selects the account-abnormal text and 597 the logged-in-elsewhere text; onError
            // is not called for either code.
            showKitDialog(httpCode == 595);
        }
        else
        {
            onError(message);
        }
    }

    /**
     * 在请求回调之前执行,可以用于请求界面的维护
     *
     * @param isSuccess 本次请求是否成功
     */
    public void onResponse(boolean isSuccess)
    {
    }

    /**
     * 弹出登录异常弹窗
     */
    public static void showKitDialog()
    {
        showKitDialog(false);
    }

    /**
     * 弹出登录异常弹窗
     *
     * @param isAbnormal 是否是账号异常
     */
    public static void showKitDialog(boolean isAbnormal)
    {
        // Login state is reset before the dialog appears, so it is cleared even if the button is
        // never tapped. The dialog cannot be cancelled, so its button is the only way out.
        LoginHelper.resetLogin();
        final BaseActivity topActivity = DefaultApp.getInstance().getTopActivity();
        if (topActivity != null)
        {
            new DefaultDialog.Builder(topActivity)
                    .setTitle("提示")
                    .setMessage(isAbnormal ? "帐号异常,请重新登录" : "你的帐号已在其他地方登录,点击确定返回登录界面")
                    .setCancelAble(false)
                    .setButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            LoginHelper.jumpLogin(topActivity);
                        }
                    })
                    .create().show();
        }
        else
        {
            LoginHelper.jumpLogin(topActivity);
        }
    }

    /**
     * 当网络异常时回调
     */
    @Override
    public final void networkError()
    {
        onResponse(false);
        onError("网络异常");
    }

    public abstract void onSuccess(CallBackType callBackType);

    public void onError(String msg)
    {
        ToastUtil.toastMsg(msg);
    }

    /**
     * By default the special error is reduced to its message text and shown as a toast; an
     * override replaces that toast.
     */
    public void onError(Rsp_SpecialErrorMessage specialErrorMessage)
    {
        onError(specialErrorMessage.getErrorMessage());
    }
}
