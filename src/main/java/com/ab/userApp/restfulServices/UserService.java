/*
 * Declares the account endpoints of a Retrofit HTTP client. Each method only builds a Call, and no
 * request is sent until the caller executes or enqueues it. Paths are relative, so the base URL
 * set on the Retrofit instance decides the host. Methods marked @FormUrlEncoded send their
 * arguments as URL-encoded body fields under the @Field names. The GET and bare POST methods take
 * no arguments of their own.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_CreditCost;
import com.ab.jsonEntity.Rsp_ExpireMachine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_UserLogin;
import com.ab.jsonEntity.Rsp_UserSelf;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The response type picks the JSON entity that the configured converter fills. Login-type calls
 * get Rsp_UserLogin, and most edits get Rsp_SuccessMessage.
 */
public interface UserService {

    /**
     * This is a POST with no form body, because the method takes no arguments.
     */
    @POST("logout")
    Call<Rsp_SuccessMessage> logout();

    //注册时候的手机号验证
    @FormUrlEncoded
    @POST("sign/validatePhone")
    Call<Rsp_SuccessMessage> validPhone(@Field("phone") String phone);

    //注册时候的邮箱验证
    @FormUrlEncoded
    @POST("sign/validateMail")
    Call<Rsp_SuccessMessage> validMail(@Field("mail") String mail);

    /**
     * Both register overloads post to sign/create. This one sends only phone, password and
     * smsCode, so no mail fields appear in the request.
     */
    @FormUrlEncoded
    @POST("sign/create")
    Call<Rsp_SuccessMessage> register(@Field("phone") String phone,
                                      @Field("password") String password,
                                      @Field("smsCode") String smsCode
    );

    //注册的时候有邮箱
    @FormUrlEncoded
    @POST("sign/create")
    Call<Rsp_SuccessMessage> register(@Field("phone") String phone,
                                      @Field("password") String password,
                                      @Field("smsCode") String smsCode,
                                      @Field("mail") String mail,
                                      @Field("mailCode") String mailCode
    );

    /**
     * deviceId is sent with the phone and password. Like loginWithToken and loginChangeDevice,
     * this returns Rsp_UserLogin rather than a plain success message.
     */
    @FormUrlEncoded
    @POST("login")
    Call<Rsp_UserLogin> login(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("deviceId") String deviceId
    );

    /**
     * Only the token field is sent, so no phone, password or deviceId goes with this login.
     */
    @FormUrlEncoded
    @POST("loginWithToken")
    Call<Rsp_UserLogin> loginWithToken(@Field("token") String token);

    @FormUrlEncoded
    @POST("bindMail")
    Call<Rsp_SuccessMessage> bindMail(@Field("mail") String mail,
                                      @Field("code") String code);

    @FormUrlEncoded
    @POST("phoneResetPassword")
    Call<Rsp_SuccessMessage> phoneResetPassword(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("code") String code
    );

    @FormUrlEncoded
    @POST("mailResetPassword")
    Call<Rsp_SuccessMessage> mailResetPassword(
            @Field("phone") String phone,
            @Field("password") String password,
            @Field("code") String code
    );

    //获取用户数据
    @GET("getData")
    Call<Rsp_UserSelf> getData();




    //获取到期设备
    @GET("getExpireMachine")
    Call<Rsp_ExpireMachine> getExpireMachine();

    //编辑用户地址
    @FormUrlEncoded
    @POST("editAddress")
    Call<Rsp_SuccessMessage> editUserAddress(
            @Field("address") String address
    );

    @FormUrlEncoded
    @POST("editUserName")
    Call<Rsp_SuccessMessage> editUserName(
            @Field("name") String name
    );

    /**
     * Retrofit's default string conversion sends the boolean field as the text true or false.
     */
    @FormUrlEncoded
    @POST("switchPolicePermission")
    Call<Rsp_SuccessMessage> switchPoliceAccessAble(
            @Field("accessAble") boolean accessAble
    );

    @GET("getRequestCostCredit")
    Call<Rsp_CreditCost> getRequestCreditCost();

    //修改用户联系电话
    @FormUrlEncoded
    @POST("editSitePhone")
    Call<Rsp_SuccessMessage> editUserSitePhone(
            @Field("phone") String phone
    );

    /**
     * The int type field is sent as its decimal text, next to the phone, code and deviceId fields.
     */
    @FormUrlEncoded
    @POST("loginChangeDevice")
    Call<Rsp_UserLogin> loginChangeDevice(
            @Field("phone") String phone,
            @Field("code") String code,
            @Field("type") int type,
            @Field("deviceId") String deviceId
    );

    /**
     * This is a bare POST like logout, so the request carries no fields.
     */
    @POST("delAccount")
    Call<Rsp_SuccessMessage> delAccount();
}
