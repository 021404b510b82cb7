/*
 * Extends LoginHelper with user storage. Both the password login and the token login go through
 * onUserLogin. That method saves a TbUser row, loads it into UserData, and then hands the user id,
 * token and push identifier to the base's loginSuccess. userLoginSuccess casts the base's instance
 * field to this class. Auto login sends the saved token through UserService and reports only true
 * or false to the base's callback. Logout clears UserData.
 */
package com.ab.userApp.helper;

import android.content.Context;

import com.ab.helper.LoginHelper;
import com.ab.helper.OrmHelper;
import com.ab.helper.RestHelper;
import com.ab.jsonEntity.Rsp_UserLogin;
import com.ab.rest.RestCallBack;
import com.ab.userApp.UserData;
import com.ab.userApp.orm.entity.TbUser;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.Log;

import retrofit2.Call;

/**
 * The user app's login: a password login hands its answer to userLoginSuccess; auto login sends
 * the saved token to loginWithToken. Either way the user is stored in TbUser and UserData.
 */
public class UserLoginHelper extends LoginHelper {

    public static void init() {
        new UserLoginHelper();
    }

    public static void userLoginSuccess(Rsp_UserLogin response, Context context) {
        ((UserLoginHelper) instance).onUserLogin(response, context, false);
    }

    void onUserLogin(Rsp_UserLogin response, Context context, boolean isAutoLogin) {
        TbUser tb = new TbUser(response.getUser());
        // The row is saved before UserData.parse and loginSuccess, so it exists by the time the
        // base learns of the login.
        OrmHelper.getInstance().createOrUpdate(TbUser.class, tb);
        UserData.parse(tb);
        loginSuccess(tb.getUserId(), response.getToken(), response.getPushIdentifier(), context, isAutoLogin);
    }

    @Override
    protected void onAutoLogin(final Context context, final String token, final AutoLoginCallback callback) {
        RestHelper.getInstance().call(UserService.class, new RestCallBack<UserService, Rsp_UserLogin>() {
            @Override
            public Call<Rsp_UserLogin> createCall(UserService service) {
                return service.loginWithToken(token);
            }

            @Override
            public void onResponse(boolean isSuccess) {
                // Only failure is reported here. Success is reported from onSuccess, after the
                // user has been stored.
                if (!isSuccess) {
                    callback.onLoginResult(false);
                }
            }

            @Override
            public void onSuccess(Rsp_UserLogin response) {
                // Passing true lets the base tell a token login from a password login.
                onUserLogin(response, context, true);
                callback.onLoginResult(true);
            }

            @Override
            public void onError(String msg) {
                // The error is only logged; the callback hears about the failure through
                // onResponse.
                Log.w(LOG_TAG, "自动登录失败:%s", msg);
            }
        }, context);
    }

    @Override
    protected void onLogout() {
        UserData.parse(null);
    }
}
