/*
 * Declares test-run endpoints for Retrofit: start for a machine, stop, and two reads for status
 * and result.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.jsonEntity.Rsp_TestResult;
import com.ab.jsonEntity.Rsp_TestStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface TestService {
    /**
     * Only start carries a form field; stop is a POST with no fields, and the two reads take no
     * parameters.
     */
    @FormUrlEncoded
    @POST("test/start")
    Call<Rsp_SuccessMessage> start(@Field("machineId") String machineId);

    @POST("test/stop")
    Call<Rsp_SuccessMessage> stop();

    @GET("test/getStatus")
    Call<Rsp_TestStatus> getStatus();

    @GET("test/getResult")
    Call<Rsp_TestResult> getResult();
}
