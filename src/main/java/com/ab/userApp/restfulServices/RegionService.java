/*
 * Declares one Retrofit GET that fetches the whole region list with no parameters.
 */
package com.ab.userApp.restfulServices;

import com.ab.jsonEntity.Rsp_Region;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RegionService {
    /* 获取所有的区域列表 */
    @GET("region/list")
    Call<ArrayList<Rsp_Region>> getRegionList();
}
