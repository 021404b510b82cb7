/*
 * Declares sharing endpoints for Retrofit. They list the user's shares, find shareable areas for a
 * target phone, and create, read, edit and delete a share. A share can also be removed by area id.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Area;
import com.ab.jsonEntity.Rsp_ShareList;
import com.ab.jsonEntity.Rsp_ShareUser;
import com.ab.jsonEntity.Rsp_SuccessMessage;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Shares are keyed by the target user's phone number. create and edit carry the shared content as
 * a JSON string that the caller serialises.
 */
public interface ShareService {
    /* 获取用户已经分享的列表 */
    @GET("share/list")
    Call<Rsp_ShareList> getList();

    /**
     * 创建一个共享
     * @param targetUserPhone 共享对象手机号
     * @param shareJsonStr 共享内容的JSON字符串
     * @return 创建共享的结果
     */
    @FormUrlEncoded
    @POST("share/create")
    Call<Rsp_SuccessMessage> crate(@Field("targetUserPhone") String targetUserPhone, @Field("shareJsonStr")String shareJsonStr);

    /* 查询可以share的区域 */
    @GET("share/shareAbleAreaList")
    Call<ArrayList<Rsp_Area>> getShareAbleAreaList(@Query("targetUserPhone")String targetUserPhone);

    /** 获取共享信息 */
    @GET("share/info")
    Call<Rsp_ShareUser> getShareInfo(@Query("targetUserPhone")String targetUserPhone, @Query("myShare")boolean myShare);

    /**
     * Sends the same two fields as crate, targetUserPhone and a full shareJsonStr, to a separate
     * path.
     */
    @FormUrlEncoded
    @POST("share/edit")
    Call<Rsp_SuccessMessage> edit(@Field("targetUserPhone") String targetUserPhone, @Field("shareJsonStr")String shareJsonStr);

    /**
     * Keys on the target phone, while deleteByOther below keys on an area id instead.
     */
    @FormUrlEncoded
    @POST("share/delete")
    Call<Rsp_SuccessMessage> delete(@Field("targetUserPhone")String targetUserPhone);

    @FormUrlEncoded
    @POST("share/deleteByOther")
    Call<Rsp_SuccessMessage> deleteByOther(@Field("targetAreaId") String targetAreaId);
}
