/*
 * Declares status-message endpoints for Retrofit: the newest entries and further pages, both
 * positioned by an int timeCursor, and deleting one record by msgStatusId through a form-encoded
 * POST.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Message;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both list calls take only the cursor, unlike the alarm-message lists, which also send date
 * bounds.
 */
public interface MessageService {
    /* 获取最新的状态信息 */
    @GET("message/listLatest")
    Call<ArrayList<Rsp_Message>> getLatestList(@Query("timeCursor") int timeCursor);

    /* 加载更多消息 */
    @GET("message/listMore")
    Call<ArrayList<Rsp_Message>> getMoreList(@Query("timeCursor") int timeCursor);

    /* 删除状态记录 */
    @FormUrlEncoded
    @POST("message/delete")
    Call<Rsp_SuccessMessage> delete(@Field("msgStatusId") String msgStatusId);
}
