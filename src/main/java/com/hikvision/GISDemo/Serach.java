/*
 * Wraps a Baidu MKSearch object to start POI, geocoding, suggestion and route searches. The
 * two-argument constructor initialises the search with the map manager and a new SearchListener,
 * which then receives the results asynchronously. The no-argument constructor leaves mMKSearch
 * null, so searches need an instance built with the manager.
 */
package com.hikvision.GISDemo;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Serach {

    private MKSearch mMKSearch = null;
    private BMapManager mBMapMan = null;
    private Context mContext = null;


    public Serach()
    {}
    public Serach(BMapManager bMapManager,Context context )
    {
        mBMapMan = bMapManager;
        mContext = context;
        mMKSearch = new MKSearch();
        // SearchListener casts this context to BMapActivity, so the context passed in must be that
        // activity.
        mMKSearch.init(mBMapMan, new SearchListener(mContext,mBMapMan));
    }

    public void SearchBounds(){
        // coordinates in microdegrees (degrees * 1E6)
        GeoPoint mLowerBound = new GeoPoint(39901375, 116329099);
        GeoPoint mUpperBound = new GeoPoint(39949404, 116360719);
        String key = "KFC";
        // The keyword and the rectangle are fixed; the first point holds the lower latitude and
        // longitude and the second the upper ones.
        mMKSearch.poiSearchInbounds(key, mLowerBound, mUpperBound);
    }

    public void SearchInCity(String cityName,String key){
        mMKSearch.poiSearchInCity(cityName,key);
    }


    public void SearchNearBy(String key,GeoPoint geoPoint,int radius){
        mMKSearch.poiSearchNearBy(key, geoPoint, radius);
    }

    public void geocode(String cityName,String adress){
        mMKSearch.geocode(cityName, adress);
    }

    public void reverseGeocode(GeoPoint geoPoint){
        mMKSearch.reverseGeocode(geoPoint);
    }

    public void suggestionSearch(String key){
        mMKSearch.suggestionSearch(key);
    }


    public void drivingSearch(GeoPoint start,GeoPoint end){
        MKPlanNode startNode = new MKPlanNode();
        startNode.pt = start;
        MKPlanNode endNode = new MKPlanNode();
        endNode.pt = end;

        mMKSearch.setDrivingPolicy(0);
        // The city arguments are null, so the start and end are given only by their coordinates.
        mMKSearch.drivingSearch(null, startNode, null, endNode);
    }


    public void walkingSearch(GeoPoint start,GeoPoint end){
        MKPlanNode startNode = new MKPlanNode();
        startNode.pt = start;
        MKPlanNode endNode = new MKPlanNode();
        endNode.pt = end;

        mMKSearch.setDrivingPolicy(0);
        // As with driving, the plan nodes carry only coordinates, and the driving policy is set to
        // 0 before the walking search starts.
        mMKSearch.walkingSearch(null, startNode, null, endNode);
    }
}
