/*
 * Declares camera endpoints for Retrofit. They list accessible cameras, fetch live and playback
 * parameters in several variants, read detail, set location and name, and send pan-tilt, preset
 * and talk requests. Most are GETs whose arguments go in the query string; setCameraLocation and
 * editName send form bodies. The live and playback variants differ in path, parameters and
 * response type, so a caller picks the method whose result type it needs.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraDetail;
import com.ab.jsonEntity.Rsp_CameraLiveParamPvia;
import com.ab.jsonEntity.Rsp_CameraLiveParamYS7;
import com.ab.jsonEntity.Rsp_CameraPlayBackParam;
import com.ab.jsonEntity.Rsp_CameraPlayBackParamPvia;
import com.ab.jsonEntity.Rsp_CameraPtzPvia;
import com.ab.jsonEntity.Rsp_CameraTalkPvia;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CameraService {
    /*获得可以访问的摄像头列表*/
    @GET("camera/accessAbleList")
    Call<ArrayList<Rsp_Camera>> getAccessAbleCameraList();

    /**
     * Although declared here, the path sits under machine/ rather than camera/. The device is
     * identified by deviceSerial and channelNo instead of a cameraId, and enable is sent as an
     * int.
     */
    @GET("machine/cameraRecordSwitchSet")
    Call<Rsp_SuccessMessage> setYsFullDay(
            @Query(("deviceSerial")) String deviceSerial,
            @Query(("enable"))int enable,
            @Query(("channelNo"))int channelNo
    );

    /* 获取ys7运营平台参数 */
    @GET("camera/getTokenYS7")
    Call<Rsp_CameraLiveParamYS7> getTokenYS7(@Query("areaId") String areaId);

    /* 获取摄像头直播参数 */
    @GET("camera/liveParam")
    Call<Rsp_CameraLiveParamYS7> getLiveParam(
            @Query("cameraId") String cameraId,
            @Query("quality") int quality
    );
    /**
     * mute is a boxed Boolean, so passing null leaves it out of the query while quality is always
     * sent. The result type matches getLiveParam, but the path differs.
     */
    @GET("camera/liveParamYS7")
    Call<Rsp_CameraLiveParamYS7> getLiveParamYs7(
            @Query("mute") Boolean mute,
            @Query("cameraId") String cameraId,
            @Query("quality") int quality
    );
    /**
     * protocol and streamType are plain ints, so both are always present in the query.
     */
    @GET("camera/liveParamPvia")
    Call<Rsp_CameraLiveParamPvia> getLiveParamPvia(
            @Query("cameraId") String cameraId,
            @Query("protocol") int protocol,
            @Query("streamType") int streamType
    );

    /**
     * fromTime and toTime are longs written into the query as decimal text. Unlike
     * getPlayBackParam, this takes a protocol and no dateStr.
     */
    @GET("camera/playBackParamPvia")
    Call<Rsp_CameraPlayBackParamPvia> getPlayBackParamPvia(
            @Query("cameraId") String cameraId,
            @Query("recordType") int recordType,
            @Query("fromTime") long fromTime,
            @Query("toTime") long toTime,
            @Query("protocol") int protocol
    );


    /* 获取摄像头回放参数 */
    @GET("camera/playBackParam")
    Call<Rsp_CameraPlayBackParam> getPlayBackParam(
            @Query("cameraId") String cameraId,
            @Query("dateStr") String dateStr,
            @Query("recordType") int recordType,
            @Query("fromTime") long fromTime,
            @Query("toTime") long toTime
    );

    /* 获取摄像头详情 */
    @GET("camera/detail")
    Call<Rsp_CameraDetail> getDetail(@Query("cameraId") String cameraId);

    /**
     * Latitude and longitude are doubles, so both are always written into the form body.
     */
    @FormUrlEncoded
    @POST("camera/setLocation")
    Call<Rsp_SuccessMessage> setCameraLocation(
            @Field("cameraId") String cameraId,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude
    );

    @FormUrlEncoded
    @POST("camera/editName")
    Call<Rsp_SuccessMessage> editName(@Field("cameraId") String cameraId, @Field("cameraName") String cameraName);

    /* 获取摄像头的操作指令 */
    @GET("camera/ptz")
    Call<Rsp_CameraPtzPvia> ptz(
            @Query("cameraId") String cameraId,
            @Query("action") int action,
            @Query("command") int command
    );
    /**
     * speed is a boxed Integer, so null drops it from the query while presetIndex is always sent.
     */
    @GET("camera/preset")
    Call<Rsp_SuccessMessage> preset(
            @Query("cameraId") String cameraId,
            @Query("presetIndex") int presetIndex,
            @Query("speed") Integer speed
    );

    /**
     * transmode is a boxed Integer and is left out of the query when null, leaving only cameraId.
     */
    @GET("camera/talk")
    Call<Rsp_CameraTalkPvia> talk(
            @Query("cameraId") String cameraId,
            @Query("transmode") Integer transmode
    );
}
