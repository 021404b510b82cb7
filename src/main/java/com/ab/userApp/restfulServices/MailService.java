/*
 * Declares mail verification endpoints for Retrofit as form-encoded POSTs. They send and check a
 * binding code for a mail address, and send reset or device-change codes keyed by phone number.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_SendMailCodeResult;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The send methods return Rsp_SendMailCodeResult rather than Rsp_SuccessMessage. Only the binding
 * code has a matching validate call here.
 */
public interface MailService {
    /* 设备绑定验证发送邮箱验证码 */
    @FormUrlEncoded
    @POST("mail/sendBindCode")
    Call<Rsp_SendMailCodeResult> sendBindCode(@Field("mail") String mail);

    /* 设备绑定验证邮箱验证码验证 */
    @FormUrlEncoded
    @POST("mail/validateBindCode")
    Call<Rsp_SuccessMessage> validateBindCode(@Field("mail") String mail, @Field("code") String code);

    /* 发送重置密码验证码 */
    @FormUrlEncoded
    @POST("mail/sendResetCode")
    Call<Rsp_SendMailCodeResult> sendResetCode(@Field("phone") String phone);

    /* 发送更换设备邮件验证码 */
    @FormUrlEncoded
    @POST("mail/sendChangeDeviceCode")
    Call<Rsp_SendMailCodeResult> sendChangeDeviceCode(@Field("phone") String phone);
}
