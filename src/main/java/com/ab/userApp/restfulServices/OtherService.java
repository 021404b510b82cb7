/*
 * Declares two Retrofit GETs: a version check that sends platform and version as query strings,
 * and a banner fetch with no parameters.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Banners;
import com.ab.jsonEntity.Rsp_VersionUpdate;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OtherService {
    /* 查询版本 */
    @GET("versionUpdate")
    Call<Rsp_VersionUpdate> checkUpdate(@Query("platform") String platform, @Query("version") String version);

    /* 查询banners */
    @GET("banners")
    Call<Rsp_Banners> getBanners();
}
