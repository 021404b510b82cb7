/*
 * Abstract tab fragment that combines an AMap map with a search overlay. createView inflates the
 * subclass's layout and wires the MapView, search box, cancel button and list, then creates a
 * SearchHelper over mSearchObjectList and a LocationManager. Location fixes flow from
 * LocationManager into onLocatedSuccess and updateMyLocation, which draw a custom marker and a
 * circle whose size on screen stays fixed. Subclasses supply the layout ids, the markers, the
 * searchable objects and the rule that matches a result to a marker. Focusing the search box
 * enters search mode, and picking a result leaves it and selects the matching marker.
 */
package com.ab.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.ab.R;
import com.ab.helper.SearchHelper;
import com.ab.manger.LocationManager;
import com.ab.util.Log;
import com.ab.view.editText.EditTextSearch;
import com.ab.view.form.FormTextItemLeftRight;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class DefaultMapTabFragment extends DefaultTabFragment implements LocationManager.LocateCallBack, View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

    static String LOG_TAG = DefaultMapTabFragment.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 30;
    protected MapView mMapView;
    protected LocationManager mLocateClient;
    protected AMap mMap;
    /**
     * mFirstLocated becomes true after the first fix and stops automatic locating on visible
     * resume. mLocateSelf is set when the map asks for location and makes the next fix zoom to it.
     */
    protected boolean mFirstLocated = false, mLocateSelf = false;
    /**
     * True while the search overlay is shown; it keeps show and hide from running twice and blocks
     * marker refreshes during a search.
     */
    boolean mIsSearching = false;
    /**
     * Markers the subclass added in onAddMarkers; refreshMarkersOnUi removes them from the map,
     * and onItemClick searches them.
     */
    protected ArrayList<Marker> mMarkers = new ArrayList<>();
    protected Circle mMyLocationCircle;
    protected Marker mMyLocationMarker, mCurrentClickMarker;
    protected ListView mListView;
    protected EditTextSearch mSearchEditText;
    protected View mBtnCancelSearch;
    protected SearchHelper<SearchObject> mSearchHelper;
    protected BaseAdapter mListAdapter;
    /**
     * Shared by the SearchHelper and the list adapter, and refilled from onGetSearchObjectList
     * each time search mode opens.
     */
    protected ArrayList<SearchObject> mSearchObjectList = new ArrayList<>();
    private String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Requests both location permissions only when they are not all granted already; the answer
     * arrives in onRequestPermissionsResult.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT > 22) {
            if (!EasyPermissions.hasPermissions(mContext, NEEDED_PERMISSIONS)) {
                // Do not have permissions, request them now
                requestPermissions(NEEDED_PERMISSIONS,
                        PERMISSION_REQUEST_CODE);
            }
        }
    }

    public DefaultMapTabFragment(int radioBtnResId, String tabName) {
        super(radioBtnResId, tabName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never sees the result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(onGetLayoutResId(), null);
        mMapView = view.findViewById(onGetMapViewId());
        // The MapView must receive onCreate with the saved state before initMap calls getMap.
        mMapView.onCreate(savedInstanceState);
        mListView = view.findViewById(onGetSearchListViewId());

        mSearchEditText = view.findViewById(onGetSearchEditTextId());
        mSearchEditText.setOnFocusChangeListener(this);
        mSearchEditText.setOnEditorActionListener(this);

        mBtnCancelSearch = view.findViewById(onGetSearchCancelBtnId());
        mBtnCancelSearch.setOnClickListener(this);

        // The helper gets the same list the adapter renders, so a change in results only needs the
        // adapter notified.
        mSearchHelper = new SearchHelper<SearchObject>(mSearchObjectList, mSearchEditText) {
            @Override
            public boolean onSearchCompare(String keyword, SearchObject object) {
                // Case-sensitive substring test: str1 is checked first and str2 only if str1
                // missed; null fields never match. For example, the keyword "12" matches str1
                // "A12", or failing that str2 "B-120".
                boolean find = false;
                if (object.getStr1() != null) {
                    find = object.getStr1().contains(keyword);
                }
                if (!find) {
                    if (object.getStr2() != null) {
                        find = object.getStr2().contains(keyword);
                    }
                }
                return find;
            }

            @Override
            public void onShowingDataChange() {
                mListAdapter.notifyDataSetChanged();
            }
        };

        // initList and initMap need mListView and mMapView, which were looked up above.
        // startLocate does nothing while mLocateClient is still null.
        initList();
        initMap();


        mLocateClient = new LocationManager(getContext());

        return view;
    }

    protected abstract int onGetSearchEditTextId();

    protected abstract int onGetSearchCancelBtnId();

    protected abstract int onGetMapViewId();

    protected abstract int onGetLayoutResId();

    protected abstract int onGetSearchListViewId();

    /**
     * Enters search mode: reloads the searchable objects from the subclass, shows the cancel
     * button and list, and hides the host's tab bar and title bar. A second call while searching
     * does nothing.
     */
    protected void showSearchList() {
        if (mIsSearching) {
            return;
        }
        mSearchObjectList.clear();
        mSearchObjectList.addAll(onGetSearchObjectList());
        mBtnCancelSearch.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mListAdapter.notifyDataSetChanged();

        getDefaultTabActivity().hideTabBar();
        getDefaultTabActivity().hideTitleBar();
        mIsSearching = true;
    }

    protected void hideSearchList() {
        if (!mIsSearching) {
            return;
        }
        // Undoes only what showSearchList did; it returns early when no search is open.
        mIsSearching = false;
        mBtnCancelSearch.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        getDefaultTabActivity().showTabBar();
        getDefaultTabActivity().showTitleBar();
    }

    protected void initList() {
        mListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mSearchObjectList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FormTextItemLeftRight itemView;
                if (convertView == null) {
                    itemView = new FormTextItemLeftRight(getContext());
                    itemView.setListItemPadding();
                } else {
                    itemView = (FormTextItemLeftRight) convertView;
                }

                SearchObject object = mSearchObjectList.get(position);
                itemView.setLeftText(object.getStr1());
                // A null second string gives an empty right label, so a recycled row never keeps
                // the previous item's text.
                if (object.getStr2() != null) {
                    itemView.setRightText(object.getStr2());
                } else {
                    itemView.setRightText("");
                }
                return itemView;
            }
        };
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    protected abstract List<SearchObject> onGetSearchObjectList();


    protected abstract void onAddMarkers(AMap map, List<Marker> markers);

    protected abstract AMap.InfoWindowAdapter onGetMarkerInfoWindowAdapter();

    protected abstract boolean isSearchMatchMarkerObj(SearchObject searchObject, Object object);

    protected void initMap() {
        mMap = mMapView.getMap();
        mMap.setInfoWindowAdapter(onGetMarkerInfoWindowAdapter());
        mMap.setOnMarkerClickListener(this);
        mMap.setMyLocationEnabled(true);
        // The map calls activate to request location. That marks the next fix to zoom to and
        // starts locating; the position is drawn by updateMyLocation rather than through the
        // listener the map passes in.
        mMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mLocateSelf = true;
                startLocate();
            }

            @Override
            public void deactivate() {

            }
        });

        mMap.setOnMapClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        // Resizes the location circle during every camera move and again when it ends, so its size
        // on screen holds while zooming.
        mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                autoFixMyLocationCircleSize(mMap.getScalePerPixel());
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                autoFixMyLocationCircleSize(mMap.getScalePerPixel());
            }
        });
    }

    protected void updateMyLocation(AMapLocation aMapLocation) {
        LatLng latLng = locationToLatLng(aMapLocation);
        // The first fix creates both the marker and the circle, and later fixes only move them, so
        // the two are either both null or both set.
        if (mMyLocationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation));
            mMyLocationMarker = mMap.addMarker(markerOptions);
            CircleOptions circleOptions = new CircleOptions().center(latLng).fillColor(Color.argb(100, 90, 194, 231)).strokeColor(Color.BLACK).strokeWidth(1);
            mMyLocationCircle = mMap.addCircle(circleOptions);
        } else {
            mMyLocationMarker.setPosition(latLng);
            mMyLocationCircle.setCenter(latLng);
        }

        // 移动到当前位置
        if (mLocateSelf) {
            // Cleared before moving, so only the first fix after an activate zooms in. Later fixes
            // move the marker without moving the camera.
            mLocateSelf = false;
            moveMap(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getMaxZoomLevel()));
        }
    }

    protected void autoFixMyLocationCircleSize(float meterToPxScale) {
        if (mMyLocationCircle != null) {
            // The radius in meters is 100 times the meters-per-pixel scale, which keeps it near
            // 100 screen pixels: at 2 m/px it is 200 m, and at 0.5 m/px it is 50 m.
            mMyLocationCircle.setRadius(100 * meterToPxScale);
        }
    }

    /**
     * EasyPermissions re-invokes the annotated method when that request code is granted.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    protected void startLocate() {
        if (mLocateClient != null) {
            mLocateClient.startLocate(this);
        }
    }

    protected void moveMap(CameraUpdate cameraUpdate) {
        // Every camera move animates over 1000 ms, with no completion callback.
        mMap.animateCamera(cameraUpdate, 1000, null);
    }


    protected void refreshMarkersOnUi() {
        // Old markers are removed from the map and the list is emptied before the subclass adds
        // the new set into mMarkers.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        onAddMarkers(mMap, mMarkers);
    }

    protected boolean clickMarker(Marker marker, boolean forceSelect) {
        // Taps on the own-location marker are consumed without selecting it.
        if (marker == mMyLocationMarker) {
            return true;
        }
        mCurrentClickMarker = marker;
        // A plain tap on a marker whose window is open closes it. forceSelect, used for search
        // results, always leaves the window open and pans to the marker. Returning true stops
        // AMap's default marker handling.
        if (marker.isInfoWindowShown() && !forceSelect) {
            marker.hideInfoWindow();
            return true;
        }
        if (!marker.isInfoWindowShown()) marker.showInfoWindow();
        moveMap(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        return true;
    }

    protected abstract void onCallUpdateMarkers();


    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        mMapView.onResume();
        // Locating repeats on each visible resume until the first fix succeeds.
        if (!mFirstLocated) {
            startLocate();
        }

        // Markers are not refreshed while search mode is open, so a picked result is matched
        // against the same markers the user saw.
        if (!mIsSearching) {
            onCallUpdateMarkers();
        }

    }

    @Override
    public void onVisiblePause() {
        super.onVisiblePause();
        mMapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView stores its own state in the same Bundle that it later receives in onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    public static LatLng locationToLatLng(AMapLocation aMapLocation) {
        return new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
    }

    @Override
    public void onLocatedSuccess(AMapLocation aMapLocation) {
        updateMyLocation(aMapLocation);
        // The first fix always zooms to the maximum level, even if updateMyLocation has just
        // zoomed because of mLocateSelf.
        if (!mFirstLocated) {
            Log.d(LOG_TAG, "首次定位完成");
            moveMap(CameraUpdateFactory.newLatLngZoom(locationToLatLng(aMapLocation), mMap.getMaxZoomLevel()));
            mFirstLocated = true;
        }
    }

    @Override
    public void onLocatedFailed() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.d("focus change :" + hasFocus);
        // The box is cleared both when it gains and when it loses focus, so each search starts
        // empty.
        mSearchEditText.setText("");
        if (hasFocus) {
            showSearchList();
        } else {
            hideSearchList();
            hideKeyBoard();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancelSearch) {
            // Clearing focus triggers onFocusChange with false, which leaves search mode and hides
            // the keyboard.
            mSearchEditText.clearFocus();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is consumed; other actions return false, so the editor's default
        // handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyBoard();
            return true;
        } else {
            return false;
        }
    }

    void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen object is read before search mode is left, then the first marker whose object
        // matches is selected. If no marker matches, nothing is selected.
        SearchObject object = mSearchObjectList.get(position);
        mSearchEditText.clearFocus();
        for (Marker marker : mMarkers) {
            if (isSearchMatchMarkerObj(object, marker.getObject())) {
                clickMarker(marker, true);
                break;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return clickMarker(marker, false);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // 隐藏mark的info窗口
        if (mCurrentClickMarker != null) {
            // Only the last tapped marker's window is closed. mCurrentClickMarker is kept, so the
            // next tap on that marker reopens its window.
            mCurrentClickMarker.hideInfoWindow();
        }
    }

    /**
     * Row model for the search list: str1 is the left label and the first match field, and str2 is
     * the right label and the second match field.
     */
    public static class SearchObject {
        private String str1, str2, uniqueId;

        public String getStr1() {
            return str1;
        }

        public void setStr1(String str1) {
            this.str1 = str1;
        }

        public String getStr2() {
            return str2;
        }

        public void setStr2(String str2) {
            this.str2 = str2;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }
}
