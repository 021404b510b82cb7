/*
 * Declares the area endpoints for Retrofit. They cover listing, validating, reading, renaming,
 * readdressing, creating and deleting areas. They also cover per-area alarm receipt settings, the
 * machines and cameras inside an area, the selectable message levels and the region an area
 * belongs to. GET and DELETE arguments go into the query string and POST arguments into a form
 * body. Every method returns a Call that sends nothing until it is executed or enqueued.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_Message_Level;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * deleteArea is the only DELETE here and carries areaId in the query string rather than a form
 * body. setReceiveAlarmMessage sends its message types as a single string field.
 */
public interface AreaService {
    /* 区域 */
    /* 获取区域列表 */
    @GET("area/list")
    Call<ArrayList<Rsp_Area>> getAreaList(@Query("selfOnly") boolean selfOnly);

    /* 获取包含设备的区域列表 */
    @GET("area/listContainsMachine")
    Call<ArrayList<Rsp_Area>> getAreaListContainsMachine();

    /* 查询名称使用 */
    @FormUrlEncoded
    @POST("area/validate")
    Call<Rsp_SuccessMessage> validateAreaName(@Field("areaName") String areaName);

    /* 获取区域详情 */
    @GET("area/getInfo")
    Call<Rsp_Area> getAreaInfo(@Query("areaId") String areaId);

    /* 更改区域名称 */
    @FormUrlEncoded
    @POST("area/editName")
    Call<Rsp_SuccessMessage> eidtName(@Field("areaId") String areaId, @Field("areaName") String areaName);

    /* 更改区域地址 */
    @FormUrlEncoded
    @POST("area/editAddress")
    Call<Rsp_SuccessMessage> eidtAddress(@Field("areaId") String areaId, @Field("areaAddress") String areaAddress);

    /* 创建区域 */
    @FormUrlEncoded
    @POST("area/create")
    Call<Rsp_Area> createArea(@Field("areaName") String areaName, @Field("regionId") String regionId, @Field("address") String address);

    /* 删除区域 */
    @DELETE("area/delete")
    Call<Rsp_SuccessMessage> deleteArea(@Query("areaId") String areaId);

    /* 更改区域的消息接收设置 */
    @FormUrlEncoded
    @POST("area/setReceiveAlarmMessage")
    Call<Rsp_SuccessMessage> setReceiveAlarmMessage(@Field("areaId") String areaId, @Field("receiveAlarmMessage") boolean receiveAlarmMessage, @Field("receiveMessageType") String receiveMessageType);

    /* 获取防务机列表 */
    @GET("area/getSecurityMachineList")
    Call<ArrayList<Rsp_Machine>> getSecurityMachineList(@Query("areaId") String areaId);

    /* 获取摄像头列表 */
    @GET("area/getCameraList")
    Call<ArrayList<Rsp_Camera>> getCameraList(@Query("areaId") String areaId);

    /* 获取视频机列表 */
    @GET("area/getVideoMachineList")
    Call<ArrayList<Rsp_Machine>> getVideoMachineList(@Query("areaId") String areaId);

    /* 获取可选消息等级列表 */
    @GET("area/getLevels")
    Call<ArrayList<Rsp_Message_Level>> getReceiveMessageLevels();

    /**
     * Sets the region of an existing area by id, the same regionId that createArea takes when an
     * area is first made.
     */
    @FormUrlEncoded
    @POST("area/setRegion")
    Call<Rsp_SuccessMessage> setRegion(
        @Field("areaId") String areaId,
        @Field("regionId") String regionId
    );
}
