/*
 * Declares the alarm-message HTTP endpoints as a Retrofit interface. Each method maps to a path
 * relative to the client's base URL. GET arguments go into the query string, and POST arguments go
 * into a form-encoded body. Each method returns a Call whose response body is turned into the
 * named response type. The calls look up phone numbers, page message lists by a time cursor, fetch
 * detail, change status, mark messages read, rate them, and raise or update a personal alarm with
 * coordinates.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_AlarmMessage;
import com.ab.jsonEntity.Rsp_AlarmMessageChangeRecord;
import com.ab.jsonEntity.Rsp_ChangeAlarmMessageStatus;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_Telephone;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Several methods here are overloads that hit the same path and differ only in which keys they
 * send, so the server tells the cases apart by which query or form parameters are present.
 */
public interface AlarmMessageService {
    /* 查询电话 */
    @GET("alarmMessage/getTelephone")
    Call<Rsp_Telephone> getTelephoneByAreaId(@Query("areaId") String areaId);

    /**
     * Shares its path with getTelephoneByAreaId but sends personalMsgId instead of areaId, so each
     * request carries only one of the two keys.
     */
    @GET("alarmMessage/getTelephone")
    Call<Rsp_Telephone> getTelephoneByPersonMsgId(@Query("personalMsgId") String personalMsgId);

    /* 相关于消息的 */
    @GET("alarmMessage/listLatest")
    Call<ArrayList<Rsp_AlarmMessage>> getLatestList(@Query("timeCursor") int timeCursor);

    /* 获取多条消息（按消息类型） */
    @GET("alarmMessage/listMore")
    Call<ArrayList<Rsp_AlarmMessage>> getMoreList(
        @Query("timeCursor") int timeCursor,
        @Query("msgType") int msgType,
        @Query("dateFrom") String dateFrom,
        @Query("dateTo") String dateTo
    );

    /* 获取多条消息 */
    @GET("alarmMessage/listMore")
    Call<ArrayList<Rsp_AlarmMessage>> getMoreList(
        @Query("timeCursor") int timeCursor,
        @Query("dateFrom") String dateFrom,
        @Query("dateTo") String dateTo
    );

    // 获取消息详情
    @GET("alarmMessage/getDetail")
    Call<Rsp_AlarmMessage> getMessageDetail(
        @Query("personalMsgId") String personalMsgId,
        @Query("autoRead") boolean autoRead
    );

    // 专用于处理用户自己发出报警的用户消息
    @GET("alarmMessage/getPersonalDetail")
    Call<Rsp_AlarmMessage> getPersonalMessageDetail(
        @Query("personalMsgId") String personalMsgId,
        @Query("autoRead") boolean autoRead
    );


    /* 改变消息状态 */
    @FormUrlEncoded
    @POST("alarmMessage/changeStatus")
    Call<Rsp_ChangeAlarmMessageStatus> changeMessageStatus(
        @Field("personalMsgId") String personalMsgId,
        @Field("status") int status
    );

    /* 改变消息状态，并改变同批报警中的全部报警信息的状态 */
    @FormUrlEncoded
    @POST("alarmMessage/changeStatus")
    Call<Rsp_ChangeAlarmMessageStatus> changeMessageStatus(
        @Field("personalMsgId") String personalMsgId,
        @Field("status") int status,
        @Field("changeAll") boolean changeAll
    );

    /**
     * Fetches the list of status-change records for one message, identified by personalMsgId.
     */
    @GET("alarmMessage/changeRecordList")
    Call<ArrayList<Rsp_AlarmMessageChangeRecord>> getChangeRecordList(
        @Query("personalMsgId") String personalMsgId
    );

    /**
     * Single-id form of markAsReadBatch below.
     */
    @FormUrlEncoded
    @POST("alarmMessage/markAsRead")
    Call<Rsp_SuccessMessage> markAsRead(
        @Field("personalMsgId") String personalMsgId
    );

    /**
     * Several ids travel in one string field, personalMsgIdStr, so the caller has to build that
     * string in the format the server parses.
     */
    @FormUrlEncoded
    @POST("alarmMessage/markAsReadBatch")
    Call<Rsp_SuccessMessage> markAsReadBatch(
        @Field("personalMsgIdStr") String personalMsgIdStr
    );

    /**
     * The int rating is always sent, while a null opinions value is left out of the form body.
     */
    @FormUrlEncoded
    @POST("alarmMessage/rating")
    Call<Rsp_SuccessMessage> rating(
        @Field("personalMsgId") String personalMsgId,
        @Field("rating") int rating,
        @Field("opinions") String opinions
    );

    /* 个人报警 */
    @FormUrlEncoded
    @POST("alarmMessage/personalAlarm")
    Call<Rsp_SuccessMessage> personalAlarm(
        @Field("latitude") double latitude,
        @Field("longitude") double longitude
    );

    /**
     * Unlike personalAlarm, which sends only coordinates, this also needs the personalMsgId of the
     * alarm whose position is being updated.
     */
    @FormUrlEncoded
    @POST("alarmMessage/updatePersonalAlarm")
    Call<Rsp_SuccessMessage> personalAlarmUpdate(
        @Field("personalMsgId") String personalMsgId,
        @Field("latitude") double latitude,
        @Field("longitude") double longitude
    );
}
