/*
 * Builds GraphicsOverlay objects for a camera position on a MapView. The constructors ignore their
 * arguments and DrawCameraOverlay returns null, so DrawCircleOverlay does the work: it makes one
 * blue, semi-transparent filled circle of the given radius around the point. This method does not
 * add the overlay to mapView.getOverlays(); BMapActivity.drawCircle shows the add-then-refresh
 * step a caller needs.
 */
package com.hikvision.GISDemo;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Objects;

public class CameraOverlay {
    /**
     * Holds the id from setData for the most recent DrawCircleOverlay call; each call overwrites
     * it.
     */
    private long mLongpalaceId = 0l;

    public CameraOverlay() {

    }

    public CameraOverlay(double latitude, double longitude) {

    }

    public CameraOverlay(GeoPoint geoCamera) {

    }

    public GraphicsOverlay DrawCameraOverlay(MapView mapView,GeoPoint geoCamera)
    {
        return null;
    }
    public GraphicsOverlay DrawCircleOverlay(MapView mapView,GeoPoint geoCamera,int redius)
    {
        GraphicsOverlay graphicsOverlay = null;
        // 构造Geometry
        Geometry mGeometry = new Geometry();
        // 设置圆中心点坐标和半径
        mGeometry.setCircle(geoCamera, redius);

        // 设置Symbol样式
        Symbol mSymbol = new Symbol();
        // Color is an inner class of Symbol, so it is created from the symbol instance.
        Symbol.Color mColorFrame = Objects.requireNonNull(mSymbol).new Color();
        mColorFrame.red = 0;
        mColorFrame.green = 0;
        mColorFrame.blue = 255;
        mColorFrame.alpha = 126;

        mSymbol.setSurface(mColorFrame, 1, 3);

        // 生成Graphic对象
        Graphic mGraphic = new Graphic(mGeometry, mSymbol);
        graphicsOverlay = new GraphicsOverlay(mapView);
        // 向GraphicsOverlay添加Graphic对象
        mLongpalaceId= graphicsOverlay.setData(mGraphic);
        return graphicsOverlay;
    }
}
