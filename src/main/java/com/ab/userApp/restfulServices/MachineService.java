/*
 * Declares machine endpoints for Retrofit. They list machines, resolve an index code and run the
 * binding steps, where getBindConfirmData fetches data for a machineId ahead of bind. bind then
 * sends brand, code, validation code, area and coordinates. Other calls change the owner, attach
 * to or detach from areas, rename, unbind, set location, preview sectors and send control
 * commands. POSTs use form bodies and GETs use query strings.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_AccessAbleMachineAndCamera;
import com.ab.jsonEntity.Rsp_BindConfirmMachineData;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_MachineIndexCode;
import com.ab.jsonEntity.Rsp_Sector;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_UserBindMachine;
import com.ab.jsonEntity.Rsp_UserMachines;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * machineControl is overloaded on one path; only the three-argument form sends controlPassword, so
 * the server sees that key only when the caller picks that overload.
 */
public interface MachineService {
    /* 获取 没有绑定区域的设备列表 */
    @GET("machine/listNotBindArea")
    Call<ArrayList<Rsp_Machine>> getMachineListNotBindArea();

    /* id 处理后得到设备的实际索引码 */
    @GET("machine/getRealIndexCode")
    Call<Rsp_MachineIndexCode> getRealMachineIndexCode(
        @Query("machineIndexCodeRandom") String machineIndexCodeRandom
    );

    /* 绑定 */
    // 确认绑定信息
    @GET("machine/bindConfirmData")
    Call<Rsp_BindConfirmMachineData> getBindConfirmData(@Query("machineId") String machineId);

    // 绑定
    @FormUrlEncoded
    @POST("machine/bind")
    Call<Rsp_UserBindMachine> bind(
        @Field("machineBrand") Integer machineBrand,
        @Field("machineCode") String machineCode,
        @Field("validateCode") String validateCode,
        @Field("areaId") String areaId,
        @Field("latitude") double latitude,
        @Field("longitude") double longitude);

    /* 更换用户 */
    @FormUrlEncoded
    @POST("machine/change")
    Call<Rsp_SuccessMessage> changeUser(
        @Field("machineId") String machineId,
        @Field("phone") String phone);

    /**
     * Pairs with unbindArea below, which needs only the machineId.
     */
    @FormUrlEncoded
    @POST("machine/bindArea")
    Call<Rsp_SuccessMessage> bindArea(
        @Field("machineId") String machineId,
        @Field("areaId") String areaId
    );
    @FormUrlEncoded
    @POST("machine/unbindArea")
    Call<Rsp_SuccessMessage> unbindArea(
        @Field("machineId") String machineId
    );

    /* 修改名称 */
    @FormUrlEncoded
    @POST("machine/changeName")
    Call<Rsp_SuccessMessage> editName(
        @Field("machineId") String machineId,
        @Field("machineName") String machineName
    );

    /**
     * machineBrand is a boxed Integer here and in bind, so a null value is left out of the form
     * body.
     */
    @FormUrlEncoded
    @POST("machine/unbindUser")
    Call<Rsp_SuccessMessage> unbindUser(
            @Field("machineBrand") Integer machineBrand,
            @Field("machineId") String machineId
    );

    /* 列表 */
    @GET("machine/list")
    Call<Rsp_UserMachines> getMachineList();

    /**
     * Both coordinates are doubles and so are always present in the form body.
     */
    @FormUrlEncoded
    @POST("machine/setLocation")
    Call<Rsp_SuccessMessage> setMachineLocation(
        @Field("machineId") String machineId,
        @Field("latitude") double latitude,
        @Field("longitude") double longitude
    );

    /* 可以访问的防务和摄像头列表 */
    @GET("machine/accessAbleSecurityMachineAndCameraList")
    Call<Rsp_AccessAbleMachineAndCamera> getAccessAbleSecurityMachineAndCameraList();

    /* 防务设备的防区预览 */
    @GET("machine/securityPreview")
    Call<ArrayList<Rsp_Sector>> getSecurityPreview(@Query("machineId") String machineId);

    /* 防务机操作 */
    @FormUrlEncoded
    @POST("machine/control")
    Call<Rsp_SuccessMessage> machineControl(
        @Field("machineId") String machineId,
        @Field("control") int control
    );
    /* 防务机操作（带密码） */
    @FormUrlEncoded
    @POST("machine/control")
    Call<Rsp_SuccessMessage> machineControl(
        @Field("machineId") String machineId,
        @Field("control") int control,
        @Field("controlPassword") String controlPassword
    );
}
