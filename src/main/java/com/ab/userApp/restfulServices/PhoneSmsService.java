/*
 * Declares SMS code endpoints for Retrofit as form-encoded POSTs keyed by phone number. They send
 * reset, device-change and sign-up codes and check a sign-up code.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_SuccessMessage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every method returns Rsp_SuccessMessage, whereas the mail senders return Rsp_SendMailCodeResult.
 */
public interface PhoneSmsService {
    /* 发送重置密码验证码 */
    @FormUrlEncoded
    @POST("sms/sendResetCode")
    Call<Rsp_SuccessMessage> sendResetCode(@Field("phone") String phone);

    /* 发送更换设备短信验证码 */
    @FormUrlEncoded
    @POST("sms/sendChangeDeviceCode")
    Call<Rsp_SuccessMessage> sendChangeDeviceCode(@Field("phone") String phone);

    /* 发送注册短信验证码 */
    @FormUrlEncoded
    @POST("sms/sendSignCode")
    Call<Rsp_SuccessMessage> sendSignCode(@Field("phone") String phone);

    /* 发送验证码的验证 */
    @FormUrlEncoded
    @POST("sms/validateSignCode")
    Call<Rsp_SuccessMessage> validateSignCode(@Field("phone") String phone, @Field("code") String code);
}
