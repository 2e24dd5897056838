/*
 * Stand-in for the Daum map SDK's MapView (not served by any registry). It renders no map: it
 * keeps the POI items and the centre point that the app gives it, so what the map would show can
 * be read back with getPOIItems() and getMapCenterPoint(). Taps are the host's part: it calls the
 * listeners the app registered (getPOIItemEventListener(), getMapViewEventListener()).
 */
package net.daum.mf.map.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public enum CurrentLocationTrackingMode {
        TrackingModeOff, TrackingModeOnWithoutHeadingWithoutMapMoving
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);
        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);
        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);
        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);
        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);
        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);
        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);
        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem poiItem);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem);
        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem, MapPOIItem.CalloutBalloonButtonType buttonType);
        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem poiItem, MapPoint newMapPoint);
    }

    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private MapPoint centerPoint = null;
    private MapViewEventListener mapViewEventListener = null;
    private POIItemEventListener poiItemEventListener = null;
    private CurrentLocationTrackingMode trackingMode = CurrentLocationTrackingMode.TrackingModeOff;
    private boolean showCurrentLocationMarker = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        this.mapViewEventListener = listener;
    }

    public MapViewEventListener getMapViewEventListener() {
        return mapViewEventListener;
    }

    public void setPOIItemEventListener(POIItemEventListener listener) {
        this.poiItemEventListener = listener;
    }

    public POIItemEventListener getPOIItemEventListener() {
        return poiItemEventListener;
    }

    /**
     * In this stub the mode is only stored and no position is followed, unlike the Daum SDK, which
     * starts or stops tracking the device's location.
     */
    public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
        this.trackingMode = mode;
    }

    public void setShowCurrentLocationMarker(boolean show) {
        this.showCurrentLocationMarker = show;
    }

    /**
     * In this stub the animated flag is ignored and the centre changes at once, whereas the Daum
     * SDK animates the move when the flag is true.
     */
    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        this.centerPoint = mapPoint;
    }

    public MapPoint getMapCenterPoint() {
        return centerPoint;
    }

    public void addPOIItem(MapPOIItem poiItem) {
        poiItems.add(poiItem);
    }

    public void removeAllPOIItems() {
        poiItems.clear();
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }
}
