/*
 * Runs a Baidu map demo screen. onCreate creates and initialises a BMapManager with the key before
 * inflating the layout. It then gives the GisMapView a search helper, this activity as its
 * map-view listener and a gesture detector, and centres the map. Pause, resume and destroy go
 * first to the map view and then to the manager, which is started, stopped or destroyed only while
 * it is non-null. The private helpers each build an overlay, view or navigation request from fixed
 * coordinates. The listener callbacks only log, except the general-listener ones, which also show
 * toasts.
 */
package com.hikvision.GISDemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ab.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * One instance is the listener for manager errors, clicks, map-view events and gestures, so it
 * receives all of them.
 */
public class BMapActivity extends Activity implements MKGeneralListener,
		View.OnClickListener, MKMapViewListener, GestureDetector.OnGestureListener {

	private static final String LOG_TAG = "BMapActivity";
	/**
	 * Passed to BMapManager.init in onCreate; a rejected key comes back through
	 * onGetPermissionState.
	 */
	String mStrKey = "YOUR_BAIDU_MAP_KEY";
	private BMapManager mBMapMan = null;
	private MapController mMapController = null;
	private GisMapView mGisMapView = null;

	private Serach mSearch = null;

	/**
	 * Ids returned by GraphicsOverlay.setData for the two circle graphics in drawCircle.
	 */
	private long longpalaceId = 0l;
	private long longpalaceId1 = 0l;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBMapMan = new BMapManager(getApplication());
		// The activity is passed as the MKGeneralListener, so network and permission problems
		// arrive in onGetNetworkState and onGetPermissionState.
		mBMapMan.init(mStrKey, this);

		// 注意：请在试用setContentView获得控件以及其他初始化
		setContentView(R.layout.activity_bmap);
		mGisMapView = findViewById(R.id.gis_map_view);
		// init needs the map view found above, and setMapView needs its controller, so both run
		// after findViewById.
		init();
		setMapView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mSearch = new Serach(mBMapMan, this);
		mGisMapView.regMapViewListener(mBMapMan, this);

		// The activity is the OnGestureListener; the detector only sees touches because
		// GisMapView.onTouchEvent forwards them to it.
		GestureDetector detector = new GestureDetector(this);
		mGisMapView.setGestureDector(detector);
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the manager, and the manager is then nulled so the null
		// checks in onPause and onResume skip it afterwards.
		mGisMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mGisMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		mGisMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	private void setMapView() {
		mGisMapView.setBuiltInZoomControls(true);

		mMapController = mGisMapView.getController();
		// GeoPoint takes integer microdegrees: 39.915 * 1E6 gives latitude 39915000, and 116.404 *
		// 1E6 gives longitude 116404000.
		GeoPoint point = new GeoPoint((int) (39.915 * 1E6),
				(int) (116.404 * 1E6));
		mMapController.setCenter(point);
		mMapController.setZoom(5);
	}

	@Override
	public void onGetNetworkState(int iError) {
		Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
		Toast.makeText(getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGetPermissionState(int iError) {
		Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
		// Only code 300 leads to a toast; any other code is only logged.
		if (iError == 300) {
			// 授权Key错误：
			Toast.makeText(getApplicationContext(),
					"请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG)
					.show();
		}
	}

	public MapView getMapView() {
		return mGisMapView;
	}

	public void mapNavigation(GeoPoint startPoint, GeoPoint endPoint) {

		// The given points are replaced by fixed demo coordinates
		startPoint = new GeoPoint((int) (39.9150000 * 1E6),
				(int) (116.4040000 * 1E6));
		String startName = "从这里开始";
		endPoint = new GeoPoint((int) (32.0320000 * 1E6),
				(int) (118.7990000 * 1E6));
		String endName = "到这里结束";

		// NaviPara carries both end points and their display names to BaiduMapNavigation.
		NaviPara para = new NaviPara();
		para.startPoint = startPoint;
		para.startName = startName;
		para.endPoint = endPoint;
		para.endName = endName;

		// If the map app cannot navigate, the exception is printed and the user is told by a
		// toast.
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, BMapActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "无法启动地图导航",
					Toast.LENGTH_LONG).show();
		}
	}

	private void location() {
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mGisMapView);
		// 设置定位数据
		LocationData locData = new LocationData();
		// LocationData takes plain decimal degrees, unlike GeoPoint's integer microdegrees.
		locData.latitude = 39.929;
		locData.longitude = 116.397;
		locData.direction = 200f;
		myLocationOverlay.setData(locData);
		// Clearing first leaves the location overlay as the only overlay on the map.
		mGisMapView.getOverlays().clear();
		mGisMapView.getOverlays().add(myLocationOverlay);
		mGisMapView.refresh();
		// 更新图层数据执行刷新后生效
	}

	private void drawCircle() {
		// 构造Geometry
		GeoPoint centerPt = new GeoPoint((int) (39.929 * 1e6),
				(int) (116.397 * 1e6));
		GeoPoint movePt = new GeoPoint((int) (39.924 * 1e6),
				(int) (116.403 * 1e6));
		Geometry circleGeometry = new Geometry();
		// 设置圆中心点坐标和半径
		circleGeometry.setCircle(centerPt, 1000);

		// 设置Symbol样式
		Symbol circleSymbol = new Symbol();
		// Color is an inner class of Symbol, so each color is created through a Symbol instance.
		Symbol.Color circleColor = Objects.requireNonNull(circleSymbol).new Color();
		circleColor.red = 0;
		circleColor.green = 0;
		circleColor.blue = 255;
		circleColor.alpha = 50;

		// This symbol and circleSymbol1 below differ in alpha, 50 against 100, and in the second
		// setSurface argument, 1 against 0.
		circleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic对象
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);

		GraphicsOverlay circle = new GraphicsOverlay(mGisMapView);
		Symbol circleSymbol1 = new Symbol();
		Symbol.Color circleColor1 = Objects.requireNonNull(circleSymbol1).new Color();
		circleColor1.red = 0;
		circleColor1.green = 0;
		circleColor1.blue = 255;
		circleColor1.alpha = 100;

		circleSymbol1.setSurface(circleColor1, 0, 3);
		// 生成Graphic对象
		Graphic circleGraphic1 = new Graphic(circleGeometry, circleSymbol1);

		// 向GraphicsOverlay添加Graphic对象
		longpalaceId = circle.setData(circleGraphic);
		// Both graphics share the one circle geometry and go into the same GraphicsOverlay.
		longpalaceId1 = circle.setData(circleGraphic1);

		mGisMapView.getOverlays().remove(longpalaceId);
		mGisMapView.getOverlays().remove(longpalaceId1);

		mGisMapView.getOverlays().add(circle);
		mGisMapView.refresh();
		// 执行刷新使生效
		mGisMapView.getController().setZoom(16);
		// The map zooms to 16 and centres on movePt, a point near the circle rather than its
		// centre.
		mGisMapView.getController().setCenter(movePt);
	}

	private void addView() {
		Button btn = new Button(this);
		btn.setText("Hello World");

		GeoPoint p = new GeoPoint((int) (39.915 * 1E6), (int) (116.404 * 1E6));
		// 将一个View对象添加到MapView指定的地理坐标位置
		MapView.LayoutParams geoLP = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, p,
				48);
		// The button is placed through MapView.LayoutParams that carry the geo point p, so it sits
		// at that map position.
		mGisMapView.addView(btn, geoLP);
	}

	private void itemizedOverlay() {
		GeoPoint p1,p2,p3;
		// These points are given as raw microdegrees; for example, 39909230 is latitude 39.909230.
		p1=new GeoPoint(39909230,116397428);
		p2=new GeoPoint(39902200,116392200);
		p3=new GeoPoint(39917723,116372200);
		
		// This drawable is both the overlay's default marker and the explicit marker of mItem2.
		Drawable marker = getResources().getDrawable(com.amap.api.navi.R.drawable.amap_navi_bg_button);

		OverlayItem mItem1 = new OverlayItem(p1, "item1", "item1");
		OverlayItem mItem2 = new OverlayItem(p2, "item2", "item2");
		mItem2.setMarker(marker); // 设置此条目的特殊标记

		OverlayItem mItem3 = new OverlayItem(p3, "item3", "item3");

		OverlayTest itemOverlay = new OverlayTest(marker, mGisMapView);

		// All existing overlays are removed, so this item overlay replaces any location or circle
		// layers.
		mGisMapView.getOverlays().clear();
		mGisMapView.getOverlays().add(itemOverlay);
		// 向ItemizedOverlay层中增加OverlayItem
		itemOverlay.addItem(mItem1);
		itemOverlay.addItem(mItem2);
		itemOverlay.addItem(mItem3);

		// 提交层更新信息，只有提交后才会更新
		mGisMapView.getController().setZoom(16);
		mGisMapView.refresh();

	}

	private void popupOverlay() {
		PopupClickListener popListener = new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {
				Log.d(LOG_TAG, "onClickedPopup >>> index:" + index);
			}

		};
		PopupOverlay pop = new PopupOverlay(mGisMapView, popListener);

		// If any asset fails to open, the IOException is printed and the slots not yet filled stay
		// null, yet showPopup below is still called.
		Bitmap[] bitmap = new Bitmap[3];
		try {
			bitmap[0] = decodeAsset("marker1.png");
			bitmap[1] = decodeAsset("marker2.png");
			bitmap[2] = decodeAsset("marker3.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 弹出的气泡位置
		GeoPoint pt = new GeoPoint((int) (39.915 * 1e6), (int) (116.404 * 1e6));
		// 弹出气泡图层
		pop.showPopup(bitmap, pt, 32);

	}

	private Bitmap decodeAsset(String name) throws IOException {
		// try-with-resources closes the asset stream even when decoding fails;
		// BitmapFactory.decodeStream returns null for data it cannot decode.
		try (InputStream in = getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoi) {
		Log.d(LOG_TAG, "onClickMapPoi");
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		Log.d(LOG_TAG, "onGetCurrentMap");
	}

	@Override
	public void onMapAnimationFinish() {
		Log.d(LOG_TAG, "onMapAnimationFinish");
	}

	@Override
	public void onMapMoveFinish() {
		Log.d(LOG_TAG, "onMapMoveFinish");
	}

	/**
	 * GisMapView ignores the detector's result and always returns MapView's own touch handling, so
	 * these return values do not decide whether the map consumes a touch.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		Log.d(LOG_TAG, "onDown");
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d(LOG_TAG, "onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		Log.d(LOG_TAG, "onLongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.d(LOG_TAG, "onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		Log.d(LOG_TAG, "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		Log.d(LOG_TAG, "onSingleTapUp");
		return true;
	}

}
