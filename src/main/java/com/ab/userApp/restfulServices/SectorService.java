/*
 * Declares sector endpoints for Retrofit. Two GETs read the cameras bound to a sector and those it
 * can bind. Form-encoded POSTs set the bound set, the main camera and the sector name.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * bindCameras sends every camera id in one string field, cameraIdsStr, which the caller has to
 * format for the server. setMain takes a single camera id.
 */
public interface SectorService {
    /** 获取绑定的摄像头列表　*/
    @GET("sector/getBindedCameras")
    Call<ArrayList<Rsp_Camera>> getBindedCameras(@Query("sectorId") String sectorId);

    /* 获取防区可以绑定的摄像头列表 */
    @GET("sector/getBindAbleCameras")
    Call<ArrayList<Rsp_Camera>> getBindAbleCameras(@Query("sectorId") String sectorId);

    /* 设置主摄像头 */
    @FormUrlEncoded
    @POST("sector/setMain")
    Call<Rsp_SuccessMessage> setMain(@Field("sectorId") String sectorId, @Field("mainCameraId") String mainCameraId);

    /* 设置防区绑定的摄像头 */
    @FormUrlEncoded
    @POST("sector/bindCameras")
    Call<Rsp_SuccessMessage> bindCameras(@Field("sectorId") String sectorId, @Field("cameraIdsStr") String cameraIdsStr);

    /* 防区名称编辑 */
    @FormUrlEncoded
    @POST("sector/editName")
    Call<Rsp_SuccessMessage> editName(@Field("sectorId") String sectorId, @Field("sectorName") String sectorName);
}
