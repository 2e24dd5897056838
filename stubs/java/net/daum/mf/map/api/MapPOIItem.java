/*
 * Stand-in for the Daum map SDK's MapPOIItem (not served by any registry): one marker's name, tag,
 * position and images, kept as given.
 */
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        RedPin, CustomImage
    }

    public enum CalloutBalloonButtonType {
        MainButton
    }

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType;
    private MarkerType selectedMarkerType;
    private boolean customImageAutoscale = true;
    private int customImageResourceId;
    private int customSelectedImageResourceId;

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setSelectedMarkerType(MarkerType selectedMarkerType) {
        this.selectedMarkerType = selectedMarkerType;
    }

    public void setCustomImageAutoscale(boolean customImageAutoscale) {
        this.customImageAutoscale = customImageAutoscale;
    }

    public void setCustomImageResourceId(int resourceId) {
        this.customImageResourceId = resourceId;
    }

    public int getCustomImageResourceId() {
        return customImageResourceId;
    }

    public void setCustomSelectedImageResourceId(int resourceId) {
        this.customSelectedImageResourceId = resourceId;
    }
}
