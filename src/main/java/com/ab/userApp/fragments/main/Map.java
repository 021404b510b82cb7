/*
 * Shows the user's accessible cameras and alarm machines as draggable map markers and lets the
 * user correct where each one is stored on the server. onCallUpdateMarkers fills mMapObjectList
 * from one REST call, and onAddMarkers and the search hooks read that list. A location can be
 * corrected in two ways: the info window's locate button takes a GPS fix through mFixCallBack, or
 * the user drags the marker and its original position is kept in mMarkerOriginalLocation. Both
 * paths end in confirmFixLocation, which asks the user for confirmation and then posts the new
 * coordinates to CameraService or MachineService.
 */
package com.ab.userApp.fragments.main;

import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.fragment.DefaultMapTabFragment;
import com.ab.jsonEntity.Rsp_AccessAbleMachineAndCamera;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_Machine;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.manger.DeLocationManager;
import com.ab.rest.RestCallBack;
import com.ab.rest.RestNormalSuccessCallBack;
import com.ab.userApp.fragments.CameraDetail;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.MachineService;
import com.ab.util.InflaterUtil;
import com.ab.util.LocationUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class Map extends DefaultMapTabFragment implements AMap.OnMarkerDragListener
{
    /**
     * Tag for the debug lines logged when a location-correction fix succeeds or fails.
     */
    static String LOG_TAG = Map.class.getSimpleName();

    public Map()
    {
        super(R.id.main_tab_4, "地图");
    }

    DeLocationManager deLocationManager; //地址解析管理器
    Vibrator          mVibrator; //震动管理器

    /**
     * The hint panel is shown when the view is created and again on every marker click; only its
     * close button hides it.
     */
    View              mDragHint, mDragHintClose;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base view is built first, and the listeners, hint views and managers below are wired
        // onto the view and map it produces.
        View view = super.createView(inflater, container, savedInstanceState);

        // Routes drag start and end to this fragment; together with the draggable markers from
        // onAddMarkers, this enables drag-to-correct.
        mMap.setOnMarkerDragListener(this);

        deLocationManager = new DeLocationManager(getContext());

        // Used only for the short buzz when a drag starts.
        mVibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);

        mDragHint = view.findViewById(R.id.fragment_main_map_dragHint);
        mDragHintClose = view.findViewById(R.id.fragment_main_map_dragHintClose);
        // Clicks on the close button go to this fragment's onClick, which tells it apart by
        // comparing the view with mDragHintClose.
        mDragHintClose.setOnClickListener(this);

        showDragHint(); //显示提示

        return view;
    }

    @Override
    protected List<SearchObject> onGetSearchObjectList()
    {
        // One search entry per loaded object, in list order (cameras first, then machines), keyed
        // by the object id, with str2 labelling the kind.
        List<SearchObject> mList = new ArrayList<>();
        for (MapObject mMapObject : mMapObjectList)
        {
            SearchObject mSearchObject = new SearchObject();
            mSearchObject.setUniqueId(mMapObject.getId());
            mSearchObject.setStr1(mMapObject.getName());
            mSearchObject.setStr2((mMapObject.isCamera() ? "摄像枪" : "防盗主机"));
            mList.add(mSearchObject);
        }
        return mList;
    }

    @Override
    protected boolean isSearchMatchMarkerObj(SearchObject mSearchObject, Object obj)
    {
        // Every non-location marker carries a MapObject set in onAddMarkers, so matching is string
        // equality of the search entry's id and the object's id.
        MapObject mMapObject = (Map.MapObject) obj;
        return mSearchObject.getUniqueId().equals(mMapObject.getId());
    }

    @Override
    protected AMap.InfoWindowAdapter onGetMarkerInfoWindowAdapter()
    {
        return new AMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoContents(Marker marker)
            {
                return null;
            }

            @Override
            public View getInfoWindow(final Marker marker)
            {
                // The user's own location marker gets no custom window.
                if (marker == mMyLocationMarker)
                { return null; }

                final MapObject mapObject = (MapObject) marker.getObject();

                View view = InflaterUtil.inflate(getContext(), R.layout.map_marker_item);

                view.findViewById(R.id.map_marker_item_btnLocate).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Starts a GPS-based correction for this marker; it is ignored while
                        // another fix is still pending.
                        fixLocation(marker);
                    }
                });

                View    btnDetail = view.findViewById(R.id.map_marker_item_btnDetail);
                btnDetail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Machines have no detail screen; the button is hidden below for them, and
                        // this guard repeats that rule in the handler.
                        if (!mapObject.isCamera())
                        { return; }
                        // Opens the camera detail screen, passing the camera id.
                        getContext().startFragmentActivity(CameraDetail.class, mapObject.getId());
                    }
                });
                btnDetail.setVisibility(mapObject.isCamera() ? View.VISIBLE : View.GONE); //主机不能进入监控

                ((TextView) view.findViewById(R.id.map_marker_item_title)).setText(mapObject.getName());
                final TextView    tvContent = view.findViewById(R.id.map_marker_item_content);
                // Starts empty because the address arrives asynchronously; if decoding fails it
                // stays empty.
                tvContent.setText("");
                // Reverse-geocodes the marker's current position, so after a move the window shows
                // the new address once it is reopened.
                deLocationManager.decode(marker.getPosition().latitude, marker.getPosition().longitude, new DeLocationManager.DecodeCallBack()
                {
                    @Override
                    public void onDecodeSuccess(String address)
                    {
                        tvContent.setText(address);
                    }

                    @Override
                    public void onDecodeFailed()
                    {

                    }
                });

                return view;
            }
        };
    }



    /**
     * Intermediate drag moves are ignored; only drag start and drag end take part in the
     * correction flow.
     */
    @Override
    public void onMarkerDrag(Marker marker)
    {

    }

    @Override
    protected void onCallUpdateMarkers()
    {
        callRest(MachineService.class, new RestCallBack<MachineService, Rsp_AccessAbleMachineAndCamera>()
        {
            @Override
            public void onSuccess(Rsp_AccessAbleMachineAndCamera response)
            {
                // The list is rebuilt from scratch only on success, so objects that are no longer
                // accessible disappear, and a failed call leaves the previous list in place.
                mMapObjectList.clear();

                // Cameras are added first with isCamera true; machines follow with isCamera false.
                for (Rsp_Camera mCamera : response.getCameras())
                {
                    MapObject mMapObject = new MapObject();
                    mMapObject.setId(mCamera.getId());
                    mMapObject.setName(mCamera.getName());
                    mMapObject.setCamera(true);
                    mMapObject.setLatitude(mCamera.getLatitude());
                    mMapObject.setLongitude(mCamera.getLongitude());
                    mMapObjectList.add(mMapObject);
                }

                for (Rsp_Machine mMachine : response.getMachines())
                {
                    MapObject mMapObject = new MapObject();
                    mMapObject.setId(mMachine.getId());
                    mMapObject.setName(mMachine.getName());
                    mMapObject.setCamera(false);
                    mMapObject.setLatitude(mMachine.getLatitude());
                    mMapObject.setLongitude(mMachine.getLongitude());
                    mMapObjectList.add(mMapObject);
                }

                // Hands the rebuilt list to the base class for redrawing; onAddMarkers is the hook
                // that reads it.
                refreshMarkersOnUi();
            }

            @Override
            public Call<Rsp_AccessAbleMachineAndCamera> createCall(MachineService service)
            {
                return service.getAccessAbleSecurityMachineAndCameraList();
            }
        });
    }

    @Override
    protected void onAddMarkers(AMap mMap, List<Marker> mMarkerList)
    {
        // One draggable marker per object; the title and snippet both carry the name, and the icon
        // depends on the kind.
        for (MapObject mapObject : mMapObjectList)
        {
            LatLng    latLng = new LatLng(mapObject.getLatitude(), mapObject.getLongitude());
            Marker    marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(mapObject.getName())
                    .snippet(mapObject.getName())
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(mapObject.isCamera() ? com.ab.R.drawable.map_marker_camera : com.ab.R.drawable.map_marker_machine)));

            // The attached MapObject is what the info window, search matching and
            // confirmFixLocation later cast back from the marker.
            marker.setObject(mapObject);
            mMarkerList.add(marker);
        }
    }

    /**
     * Non-null exactly while a GPS fix for a correction is pending; onLocatedSuccess and
     * onLocatedFailed consume it and reset it to null.
     */
    FixLocationCallBack mFixCallBack;

    void fixLocation(final Marker marker)
    {
        // A second locate tap during a pending fix returns early, so no second progress dialog or
        // request is started.
        if (mFixCallBack != null)
        { return; }

        getContext().showProgress("正在定位");
        mFixCallBack = new FixLocationCallBack(marker)
        {
            @Override
            public void onLocatedSuccess(AMapLocation location)
            {
                getContext().hideProgress();

                LatLng latLng   = new LatLng(location.getLatitude(), location.getLongitude());
                String address  = LocationUtil.getTotalLocationStr(location);
                // No original position is passed because the marker has not moved, so cancelling
                // leaves it where it is.
                confirmFixLocation(marker, address, latLng, null);

            }

            @Override
            public void onLocatedFailed()
            {
                getContext().hideProgress();
                ToastUtil.toastMsg("定位失败,请检查GPS和网络连接");
            }
        };
        // The result comes back through this class's onLocatedSuccess and onLocatedFailed
        // overrides, which forward it to mFixCallBack.
        startLocate();
    }

    /**
     * Asks the user to confirm moving the marker to latLng and, on confirmation, saves that
     * position for the camera or machine; oriLatLng is the position to restore on failure, or null
     * when nothing has to be undone.
     */
    private void confirmFixLocation(final Marker marker, String address, final LatLng latLng, final LatLng oriLatLng)
    {
        final MapObject mapObject = (MapObject) marker.getObject();
        // On server success the marker moves to the new point, and its info window is hidden and
        // shown again so it rebuilds and decodes the new address, and the map recentres on it.
        final Runnable  successCallback = new Runnable()
        {
            @Override
            public void run()
            {
                marker.setPosition(latLng);
                marker.hideInfoWindow();
                marker.showInfoWindow();
                moveMap(CameraUpdateFactory.changeLatLng(latLng)); //将地图移动到标记中心
            }
        };
        final Runnable  failCallback = new Runnable()
        {
            @Override
            public void run()
            {
                // The GPS path passes null because it never moved the marker; a drag passes its
                // start point, so a rejected drag snaps back, for example from B to its original
                // A.
                if(oriLatLng == null)
                {
                    return;
                }
                marker.setPosition(oriLatLng);
                moveMap(CameraUpdateFactory.changeLatLng(oriLatLng)); //将地图移动到标记中心;
            }
        };
        String message = "是否使用位置:" + address;
        if (!mapObject.isCamera())
        {
            // Machines get an extra warning that confirming changes the dispatch location used for
            // their alarm messages.
            message += "\n注意:定位成功后,报警消息的出警位置会被改变!!!";
        }
        new DefaultDialog.Builder(getContext())
                .setTitle("定位成功")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The service is chosen by kind, and both calls send the object id with
                        // the new latitude and longitude.
                        if (mapObject.isCamera())
                        {
                            callRest(CameraService.class, new RestNormalSuccessCallBack<CameraService>()
                            {
                                @Override
                                public void onSuccess(Rsp_SuccessMessage response)
                                {
                                    successCallback.run();
                                }

                                @Override
                                public Call<Rsp_SuccessMessage> createCall(CameraService service)
                                {
                                    return service.setCameraLocation(mapObject.getId(), latLng.latitude, latLng.longitude);
                                }

                                @Override
                                public void onError(String errMsg)
                                {
                                    // The base error handling runs first, then the marker is
                                    // reverted.
                                    super.onError(errMsg);
                                    failCallback.run();
                                }
                            });
                        } else
                        {
                            callRest(MachineService.class, new RestNormalSuccessCallBack<MachineService>()
                            {
                                @Override
                                public void onSuccess(Rsp_SuccessMessage response)
                                {
                                    successCallback.run();
                                }

                                @Override
                                public Call<Rsp_SuccessMessage> createCall(MachineService service)
                                {
                                    return service.setMachineLocation(mapObject.getId(), latLng.latitude, latLng.longitude);
                                }

                                @Override
                                public void onError(String errMsg)
                                {
                                    super.onError(errMsg);
                                    failCallback.run();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Cancelling reverts a dragged marker to its start point.
                        failCallback.run();
                    }
                })
                .setOndismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Dismissal runs the same fallback as cancel.
                        failCallback.run();
                    }
                })
                .create().show();

    }

    @Override
    public void onLocatedSuccess(AMapLocation location)
    {
        // The base class handles the location first; afterwards a pending correction, if any, is
        // served exactly once.
        super.onLocatedSuccess(location);
        if (mFixCallBack != null)
        {
            Log.d(LOG_TAG, "位置纠正定位成功");
            mFixCallBack.onLocatedSuccess(location);
            // Reset so that later location updates are not treated as corrections and fixLocation
            // can start a new one.
            mFixCallBack = null;
        }
    }

    @Override
    public void onLocatedFailed()
    {
        // Only a pending correction reacts to a failure here, by showing its toast and being
        // cleared.
        if (mFixCallBack != null)
        {
            Log.d(LOG_TAG, "位置纠正定位失败");
            mFixCallBack.onLocatedFailed();
            mFixCallBack = null;
        }
    }

    LatLng mMarkerOriginalLocation=null; //拖动时,标记的原始位置

    @Override
    public void onMarkerDragStart(Marker marker)
    {
        // A 100 ms buzz confirms that the drag has started.
        mVibrator.vibrate(100);
        mMarkerOriginalLocation = marker.getPosition(); //开始拖动时记录当前的位置
    }

    @Override
    public void onMarkerDragEnd(final Marker marker)
    {
        // Dragging the user's own location marker never triggers a correction.
        if (marker == mMyLocationMarker)
        { return; }
        final LatLng mLatLng = marker.getPosition();
        // Copied into a final local because the field is cleared at the end of this method, which
        // can happen before the asynchronous decode callback runs.
        final LatLng reverseLocation = mMarkerOriginalLocation;
        deLocationManager.decode(mLatLng.latitude, mLatLng.longitude, new DeLocationManager.DecodeCallBack()
        {

            @Override
            public void onDecodeSuccess(String address)
            {
                confirmFixLocation(marker, address, mLatLng, reverseLocation);
            }

            // If the address can't be decoded, no dialog opens, nothing is sent, and the marker
            // goes back to where the drag started.
            @Override
            public void onDecodeFailed()
            {
                marker.setPosition(reverseLocation);
            }
        });

        // Cleared so that a stale start point cannot leak into a later drag.
        mMarkerOriginalLocation = null;

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The base click handling runs first; only the hint's close button is handled here.
        if (v == mDragHintClose)
        {
            hideDragHint();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Any marker click shows the hint again, even after the user closed it.
        showDragHint();
        return super.onMarkerClick(marker);
    }

    void showDragHint()
    {
        mDragHint.setVisibility(View.VISIBLE);
    }

    void hideDragHint()
    {
        mDragHint.setVisibility(View.GONE);
    }

    /**
     * Plain holder for one camera or machine, built in onCallUpdateMarkers and attached to its
     * marker; the id is shared with the search entries and sent in location updates.
     */
    public static class MapObject
    {
        private String id;
        private String  name;
        private double  latitude;  //纬度
        private double  longitude; //经度

        private boolean isCamera; //是否是摄像枪

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public double getLatitude()
        {
            return latitude;
        }

        public void setLatitude(double latitude)
        {
            this.latitude = latitude;
        }

        public double getLongitude()
        {
            return longitude;
        }

        public void setLongitude(double longitude)
        {
            this.longitude = longitude;
        }

        public boolean isCamera()
        {
            return isCamera;
        }

        public void setCamera(boolean isCamera)
        {
            this.isCamera = isCamera;
        }
    }

    /**
     * Shared by the REST callback that fills it, onAddMarkers, the search list and the info
     * window.
     */
    ArrayList<MapObject> mMapObjectList = new ArrayList<>();

    /**
     * These view ids tell the base class which layout, map view and search widgets to use.
     */
    @Override
    protected int onGetLayoutResId()
    {
        return R.layout.fragment_main_map;
    }

    @Override
    protected int onGetMapViewId()
    {
        return R.id.fragment_map_mapView;
    }

    @Override
    protected int onGetSearchEditTextId()
    {
        return R.id.fragment_main_map_searchEditText;
    }

    @Override
    protected int onGetSearchCancelBtnId()
    {
        return R.id.fragment_main_map_searchCancel;
    }

    @Override
    protected int onGetSearchListViewId()
    {
        return R.id.fragment_main_map_listView;
    }

    /**
     * Pairs a marker with the two outcomes of a GPS fix; the anonymous subclass in fixLocation
     * uses the marker captured in its closure rather than getMarker.
     */
    abstract static class FixLocationCallBack
    {
        public FixLocationCallBack(Marker marker)
        {
            this.marker = marker;
        }

        public abstract void onLocatedSuccess(AMapLocation location);

        public abstract void onLocatedFailed();

        private Marker marker;

        public Marker getMarker()
        {
            return marker;
        }

        public void setMarker(Marker marker)
        {
            this.marker = marker;
        }
    }
}
