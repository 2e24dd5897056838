/*
 * Shows facilities from a web service as markers on a map, filtered by a category the user picks
 * on a separate screen. onCreateView wires the views and listeners, then getFacilitiesInformation
 * posts the category's code list. Its complete callback refills f_infos under keys 0..n-1 and
 * calls setMarker, which clears the map, re-adds the current-location pin with tag 0 and adds a
 * marker tagged key+1 for each facility. Tapping a marker maps the tag back to the f_infos key,
 * fills the detail panel and records selected_facility, which the detail button later reads. A
 * category chosen on the other screen comes back through onActivityResult, which refreshes the
 * title and reloads the markers.
 */
package com.altavo.sejongwelfare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.sejongwelfare.info.FacilitiesInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.WebUtilsVer2;

import java.util.HashMap;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own map and marker listener: onCreateView registers it for both, so every
 * map callback below lands on this instance.
 */
public class MapFragment extends Fragment implements MapView.POIItemEventListener, MapView.MapViewEventListener {

    private MapView mMapView;
    private LocationManager locationManager;

    // 전체 파트
    private RelativeLayout xml_layout_total = null;
    /**
     * Looked up and raised above its siblings in xml_layout_total during onCreateView, so it draws
     * over the map.
     */
    private View xml_temp = null;

    // 상세레이아웃 파트.
    private LinearLayout xml_layout_detail_description = null;

    // 마커이름 텍스트뷰.
    private TextView xml_marker_title_split = null;
    private TextView xml_marker_type = null;

    // 시설정보선택뷰.
    private LinearLayout xml_layout_facilities_information = null;
    private TextView xml_facilities_information_title = null;

    // 마커정보
    private TextView xml_marker_title_main = null;
    private TextView xml_marker_address = null;
    private TextView xml_marker_phonenumber = null;

    // 상세보기텍스트뷰.
    private TextView xml_show_detail = null;

    // Variables
    private int selected_facility = 0;
    /**
     * Index into facilities_array and f_code_array, so it must stay within 0..5; it is reset to 0
     * on each view creation and otherwise comes from the selection screen's result.
     * selected_facility is the f_infos key of the last tapped facility marker, that is, its tag
     * minus one.
     */
    private int selected_facilities_category = 0;
    /**
     * facilities_array and f_code_array are parallel: one index gives both the label shown in the
     * title and the code string sent to the server. Index 0 sends all five codes joined by commas,
     * and index 2 sends only "FCLT002".
     */
    private String[] facilities_array = {"전체", "복지시설", "보육/교육시설", "공공기관", "의료기관", "장애인편의시설"};
    private String[] f_code_array = {"FCLT001,FCLT002,FCLT003,FCLT004,FCLT005", "FCLT001", "FCLT002", "FCLT003", "FCLT004", "FCLT005"};

    // HashMap 선언.
    private HashMap<Integer, FacilitiesInfo> f_infos = new HashMap<>();

    /**
     * Shared by the category selector and the detail button; the view id decides which branch
     * runs.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xml_layout_facilities_information:
                    // The panel is hidden before leaving because a new category clears f_infos and
                    // redraws every marker, so the facility it shows may no longer be on the map.
                    xml_layout_detail_description.setVisibility(View.GONE);

                    Intent intent = new Intent(getActivity(), Select2Activity.class);
                    intent.putExtra("selected_facilities_category", selected_facilities_category);
                    // Request code 20000 is sent, but onActivityResult tests only the result code
                    // 20001 and never this request code.
                    startActivityForResult(intent, 20000);

                    break;
                case R.id.xml_show_detail:

                    // selected_facility holds the key of the last tapped marker. An empty seq_id
                    // means the row has no detail id, so a toast is shown and no screen is opened.
                    if(f_infos.get(selected_facility).seq_id.isEmpty()) {
                        showToast("상세페이지가 없습니다.");
                        return;
                    }

                    // 해당 액티비티의 global application instance 구해오기
                    GlobalApplication gApp = (GlobalApplication) getActivity().getApplicationContext();

                    // The application object's login flag picks the target: a logged-out user gets
                    // a toast and LoginActivity, and a logged-in user gets WebActivity with seq_id
                    // appended as the fi_seq query value.
                    if (!gApp.getLoginState()) {
                        showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");

                        Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(getActivity(), WebActivity.class);
                        intent2.putExtra("linkurl", "http://portal.example/wfFacInfoDetail.es?mid=a10902000000&fi_seq=" + f_infos.get(selected_facility).seq_id);
                        intent2.putExtra("title", "복지시설정보");
                        getActivity().startActivity(intent2);
                    }


                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        // 상세 레이아웃 파트.
        xml_layout_detail_description = (LinearLayout) view.findViewById(R.id.xml_layout_detail_description);
        // The detail panel starts hidden; only onPOIItemSelected makes it visible, and a single
        // tap on the map or a trip to the selection screen hides it again.
        xml_layout_detail_description.setVisibility(View.GONE);

        // 마커이름 타이포
        xml_marker_title_split = (TextView) view.findViewById(R.id.xml_marker_title_split);
        xml_marker_type = (TextView) view.findViewById(R.id.xml_marker_type);

        // 시설정보변경파트
        xml_layout_facilities_information = (LinearLayout) view.findViewById(R.id.xml_layout_facilities_information);
        xml_facilities_information_title = (TextView) view.findViewById(R.id.xml_facilities_information_title);

        // 마커정보
        xml_marker_title_main = (TextView) view.findViewById(R.id.xml_marker_title_main);
        xml_marker_address = (TextView) view.findViewById(R.id.xml_marker_address);
        xml_marker_phonenumber = (TextView) view.findViewById(R.id.xml_marker_phonenumber);

        // 상세보기버튼.
        xml_show_detail = (TextView) view.findViewById(R.id.xml_show_detail);

        // Both views use the same listener, which dispatches on the clicked view's id.
        xml_layout_facilities_information.setOnClickListener(mOnClickEvent);
        xml_show_detail.setOnClickListener(mOnClickEvent);

        // Map Initialization
        mMapView = (MapView) view.findViewById(R.id.map_view);
        // Registering this fragment routes map taps (onMapViewSingleTapped) and marker taps
        // (onPOIItemSelected) here.
        mMapView.setMapViewEventListener(this);
        mMapView.setPOIItemEventListener(this);

        // LocationManager 초기화.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // 전체 레이아웃 참조
        xml_layout_total = (RelativeLayout) view.findViewById(R.id.xml_layout_total);
        xml_temp = view.findViewById(R.id.xml_temp);
        xml_layout_total.bringChildToFront(xml_temp);

        // 최초 선택시설 설정.
        selected_facilities_category = 0;
        // The title must show the category whose markers are about to be loaded.
        setSelectedFacility();

        // 선택된 시설로 마커지정.
        getFacilitiesInformation();

        return view;
    }

    /**
     * Copies the label at selected_facilities_category into the title view; an index outside 0..5
     * would throw ArrayIndexOutOfBoundsException.
     */
    void setSelectedFacility() {
        xml_facilities_information_title.setText(facilities_array[selected_facilities_category]);
    }

    /**
     * Turns on tracking without heading and without moving the map, and shows the map's own
     * current-location marker.
     */
    void setCurrentLocationTracking() {
        mMapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
        mMapView.setShowCurrentLocationMarker(true);
    }


    /**
     * Needs ACCESS_FINE_LOCATION already granted; without it nothing is added and no permission is
     * requested here. The GPS last fix wins over the network fix. With neither available it
     * returns and no pin is drawn. Otherwise the map is centered on the fix with animation and a
     * red pin is added.
     */
    void setCurrentLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location gps_location = null;
            Location network_location = null;
            gps_location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            network_location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            Location selectedd_location = null;
            if (gps_location != null)
                selectedd_location = gps_location;
            else if (network_location != null)
                selectedd_location = network_location;
            else
                return;

            double longitude = selectedd_location.getLongitude();
            double latitude = selectedd_location.getLatitude();

            // 지정된 좌표 생성
            MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(latitude, longitude);

            // 경위도 설정
            mMapView.setMapCenterPoint(mapPoint, true);

            MapPOIItem marker = new MapPOIItem();
            marker.setItemName("현재 자신의 위치");
            // Tag 0 is reserved for this pin; facility markers start at 1, and onPOIItemSelected
            // stops at tag 0 so the pin never opens the detail panel.
            marker.setTag(0);
            marker.setMapPoint(mapPoint);
            marker.setMarkerType(MapPOIItem.MarkerType.RedPin);
            marker.setSelectedMarkerType(MapPOIItem.MarkerType.RedPin);

            mMapView.addPOIItem(marker);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked. A missing extra falls back to 0, which reloads all
        // categories.
        if (resultCode == 20001) {
            selected_facilities_category = data.getIntExtra("selected_facilities_category", 0);

            // 선택된 시설명 표시.
            setSelectedFacility();

            // 선택된 시설로 마커지정.
            getFacilitiesInformation();
        }
    }
    /**
     * Marker Event
     */
    @Override
    public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {
        // 지정된 좌표 생성
        MapPoint mapPoint = mapPOIItem.getMapPoint();
        // 경위도 설정
        mapView.setMapCenterPoint(mapPoint, true);

        // Every tapped marker is centered first, the location pin included; only facility tags go
        // on. Tag n maps to f_infos key n-1, so tag 3 shows the third row of the last response,
        // key 2.
        int tag = mapPOIItem.getTag();
        if(tag == 0)
            return;

        // 마커로 지정된 위치 값으로 마커선택.
        selected_facility = tag - 1;

        FacilitiesInfo f = f_infos.get(selected_facility);
        xml_marker_title_main.setText(f.facilitiesName);
        xml_marker_address.setText(f.address);
        xml_marker_phonenumber.setText(f.phoneNumber);

        // An empty category hides both the separator and the type label; otherwise both are shown
        // and the type label gets categoryName.
        if(f.category.equals("") || f.category == null) {
            xml_marker_title_split.setVisibility(View.GONE);
            xml_marker_type.setVisibility(View.GONE);
        } else {
            xml_marker_title_split.setVisibility(View.VISIBLE);
            xml_marker_type.setVisibility(View.VISIBLE);
            xml_marker_type.setText(f.categoryName);
        }

        Log.d("checkplace", f.facilitiesName + " : " + f.latitude + "," + f.longitude);

        // 상세보기 레이아웃 보이기
        xml_layout_detail_description.setVisibility(View.VISIBLE);
    }

    /**
     * The empty callbacks exist only to satisfy the two listener interfaces; the fragment acts on
     * marker selection and single taps alone.
     */
    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {

    }

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType calloutBalloonButtonType) {

    }

    @Override
    public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {

    }

    /**
     * Map Event
     */
    @Override
    public void onMapViewInitialized(MapView mapView) {

    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {

    }

    /**
     * Hides the panel but leaves selected_facility unchanged; the detail button cannot be pressed
     * again until a marker tap shows the panel.
     */
    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
        // 마커 이외의 곳 선택하였을 시. 상세레이아웃 숨김.
        xml_layout_detail_description.setVisibility(View.GONE);
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {

    }

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {

    }

    /**
     * Also called from the network callback's complete, so it relies on getActivity() for the
     * toast context.
     */
    public void showToast(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Web Utils
     */

    private void getFacilitiesInformation() {
        // The POST sends sch_code_cd as the selected category's code string and an empty keyWord.
        String selectedCode = f_code_array[selected_facilities_category];
        String[] parameter_keys = {"sch_code_cd", "keyWord"};
        String[] parameter_valuses = {selectedCode, ""};

        // The helper is configured through its enable and set calls and sent by request(); the
        // response comes back only through this callback object's complete or error.
        new WebUtilsVer2(getActivity())
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("복지시설정보검색")
                .setReqeustUrlStr("http://portal.example/restApi/fac")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog show_dialog) {
                        return null;
                    }

                    @Override
                    public void isRunning() {

                    }

                    @Override
                    public void init(String[] requestCallCustomData) {

                    }

                    @Override
                    public WebUtilsVer2.ExchangeParameter ready(String[] requestCallCustomData, WebUtilsVer2.ExchangeParameter exchangeParameter) {
                        return null;
                    }

                    @Override
                    public boolean readyComplete() {
                        return true;
                    }

                    @Override
                    public void complete(String[] requestCallCustomData, String result_string) {
                        // Any exception is caught and printed. If it is thrown before the clear,
                        // f_infos and the markers stay as they were; if it is thrown inside the
                        // loop, f_infos is partly refilled while the map still shows the old
                        // markers, because setMarker is not reached.
                        try {
                            JSONObject obj = new JSONObject(result_string);

                            Log.d("checkmap_total", result_string);

                            int result = obj.getInt("result");
                            String msg = obj.getString("msg");

                            // The server's msg is shown as a toast on every parsed reply, whether
                            // it succeeded or not.
                            showToast(msg);

                            // A result of 0 returns before the clear, so the previous facilities
                            // and markers stay in place.
                            if(result == 0) {
                                return;
                            }

                            JSONArray data = obj.getJSONArray("data");

                            Log.d("checkmap", "총 데이터 갯수 : " + data.length());
                            Log.d("checkmap", "현재 페이지 : " + obj.getString("currentPage"));
                            Log.d("checkmap", "전체 페이지 : " + obj.getString("totalCnt"));

                            // Clearing before the refill keeps the keys contiguous from 0, which
                            // setMarker's loop from 0 to size-1 and the tag arithmetic depend on.
                            f_infos.clear();

                            for(int i = 0 ; i < data.length() ; i++) {
                                JSONObject row = data.getJSONObject(i);

                                String seq = row.getString("fi_seq");
                                String title = row.getString("fi_title");
                                String category = row.getString("fi_type");
                                String address = row.getString("fi_address1");
                                String phonenumber = row.getString("fi_tel");
                                // A JSON null coordinate is no coordinate, as an empty one.
                                String latitude = row.isNull("fi_latitude") ? "" : row.getString("fi_latitude");
                                String longitude = row.isNull("fi_longitude") ? "" : row.getString("fi_longitude");
                                String url = row.getString("fi_homepage");
                                String fi_type_nm = row.getString("fi_type_nm");

                                FacilitiesInfo facilitiesInfo = new FacilitiesInfo();
                                facilitiesInfo.seq_id = seq;
                                facilitiesInfo.facilitiesName = title;
                                facilitiesInfo.category = category;
                                facilitiesInfo.address = address;
                                facilitiesInfo.phoneNumber = phonenumber;
                                facilitiesInfo.latitude = latitude;
                                facilitiesInfo.longitude = longitude;
                                facilitiesInfo.url = url;
                                facilitiesInfo.categoryName = fi_type_nm;

                                // The key is the row's index in the response array, not its
                                // fi_seq.
                                f_infos.put(i, facilitiesInfo);
                            }

                            // The map is redrawn only after every row has been read.
                            setMarker();

                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(int error_code, String error_message) {
                        // Errors are only logged, so the map keeps whatever markers it had.
                        Log.d("DemoApp", "[" + error_code + "] " + error_message);
                        Log.d("checkcheck", error_message);
                    }
                }).request();
    }

    /**
     * Rebuilds the whole map from f_infos: all markers are removed, the location pin is re-added,
     * and each entry with both coordinates gets a marker.
     */
    public void setMarker() {
        // '마커 삭제'
       mMapView.removeAllPOIItems();

        // 현재 위치 좌표값.
        setCurrentLocation();

        int cnt = f_infos.size();

        // With no facilities, only the location pin, if any, remains.
        if(cnt <= 0)
            return;

        for (int i = 0; i < cnt; i++) {
            // A skipped row keeps its key, so tags still match keys: if row 2 lacks coordinates it
            // gets no marker, but row 3 is still tagged 4.
            if(f_infos.get(i).latitude.isEmpty() || f_infos.get(i).longitude.isEmpty())
                continue;

            // A non-numeric coordinate throws NumberFormatException, which reaches the catch in
            // complete and stops the loop, so later rows get no marker.
            double latitude = Double.parseDouble(f_infos.get(i).latitude);
            double longitude = Double.parseDouble(f_infos.get(i).longitude);

            Log.d("checkme", f_infos.get(i).latitude);

            // 위치지정
            MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(latitude, longitude);

            MapPOIItem marker = new MapPOIItem();
            marker.setItemName(f_infos.get(i).facilitiesName);
            // Offset by one so tag 0 stays reserved for the location pin.
            marker.setTag(i + 1);
            marker.setMapPoint(mapPoint);
            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setSelectedMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setCustomImageAutoscale(false);

            // The code is mapped in two steps, first to a flag from 0 to 3 and then to an icon
            // pair. FCLT005 and any unlisted code keep -1 and fall to the default, the same icons
            // as FCLT001.
            int icon_type_flag = -1;
            switch(f_infos.get(i).category) {
                case "FCLT001":
                    icon_type_flag = 0;
                    break;

                case "FCLT002":
                    icon_type_flag = 1;
                    break;

                case "FCLT003":
                    icon_type_flag = 2;
                    break;

                case "FCLT004":
                    icon_type_flag = 3;
                    break;
            }

            switch(icon_type_flag) {
                case 0:
                    marker.setCustomImageResourceId(R.mipmap.icon_off_1);
                    marker.setCustomSelectedImageResourceId(R.mipmap.icon_on_1);
                    break;
                case 1:
                    marker.setCustomImageResourceId(R.mipmap.icon_off_2);
                    marker.setCustomSelectedImageResourceId(R.mipmap.icon_on_2);
                    break;
                case 2:
                    marker.setCustomImageResourceId(R.mipmap.icon_off_3);
                    marker.setCustomSelectedImageResourceId(R.mipmap.icon_on_3);
                    break;
                case 3:
                    marker.setCustomImageResourceId(R.mipmap.icon_off_4);
                    marker.setCustomSelectedImageResourceId(R.mipmap.icon_on_4);
                    break;
                default:
                    marker.setCustomImageResourceId(R.mipmap.icon_off_1);
                    marker.setCustomSelectedImageResourceId(R.mipmap.icon_on_1);
                    break;

            }

            mMapView.addPOIItem(marker);
        }
    }

    /**
     * Centers the map on the entry with key 1, the second response row. If that entry is missing,
     * a NullPointerException is thrown; if its coordinates are empty or non-numeric, a
     * NumberFormatException is thrown.
     */
    public void setLastLocation() {
        double latitude = Double.parseDouble(f_infos.get(1).latitude);
        double longtitude = Double.parseDouble(f_infos.get(1).longitude);
        MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(latitude, longtitude);
        mMapView.setMapCenterPoint(mapPoint, true);
    }

}
