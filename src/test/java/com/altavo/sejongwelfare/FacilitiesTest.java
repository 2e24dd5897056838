package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altavo.sejongwelfare.util.GlobalApplication;

import java.time.Duration;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Facilities on the map and by region, and the category pickers. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {

    /**
     * The screen under test, reached through the home tile in setUp and set anew for each test.
     */
    private FacilitiesActivity facilities;

    @Before
    public void setUp() throws Exception {
        // startProcess comes first so that singletons, login state and Firebase from another test
        // can't leak in; openHome then grants permissions and waits out the splash.
        startProcess();
        MainActivity main = openHome();
        main.findViewById(R.id.xml_layout_facilities_information_mainpage).performClick();
        // follow fails unless the tile's click started FacilitiesActivity, so a wrong target stops
        // the test here rather than later on a null screen.
        facilities = follow(main, FacilitiesActivity.class);
        // Waits for the facility list's answer, so markers exist before any test looks for them.
        waitForRequests();
    }

    private MapView map() {
        return facilities.findViewById(R.id.map_view);
    }

    /**
     * Returns the first marker whose name equals the given one, or throws an AssertionError naming
     * it, so a missing marker fails with a message instead of a NullPointerException.
     */
    private MapPOIItem marker(String name) {
        for (MapPOIItem item : map().getPOIItems()) {
            if (item.getItemName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no marker " + name);
    }

    /**
     * Calls the map's POI listener directly, as a tap on that marker would.
     */
    private void tapMarker(String name) {
        map().getPOIItemEventListener().onPOIItemSelected(map(), marker(name));
    }

    private String text(int id) {
        return ((TextView) facilities.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the queue: for WebActivity it returns the linkurl extra,
     * otherwise the short class name, such as .LoginActivity. It expects some activity to have
     * been started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName().endsWith("WebActivity") ? intent.getStringExtra("linkurl") : intent.getComponent().getShortClassName();
    }

    @Test
    public void mapShowsEveryFacilityAndATappedMarkersDetail() throws Exception {
        // With no category picked yet, the request asks for all five category codes, joined by
        // commas.
        assertEquals("FCLT001,FCLT002,FCLT003,FCLT004,FCLT005", lastRequest("/restApi/fac").params.get("sch_code_cd"));
        // 33 facilities; the second has no coordinates (JSON null) and no marker, all later ones do.
        assertEquals(32, map().getPOIItems().length);
        // The marker starts with the icon_off_2 image, and the detail panel stays hidden until a
        // marker is tapped.
        assertEquals(R.mipmap.icon_off_2, marker("부강면 보육/교육시설 1").getCustomImageResourceId());
        assertEquals(View.GONE, facilities.findViewById(R.id.xml_layout_detail_description).getVisibility());

        tapMarker("부강면 보육/교육시설 1");
        assertEquals(View.VISIBLE, facilities.findViewById(R.id.xml_layout_detail_description).getVisibility());
        assertEquals("044-300-1001", text(R.id.xml_marker_phonenumber));
        assertEquals("보육/교육시설", text(R.id.xml_marker_type));

        // Without login the detail button opens LoginActivity instead of the page; once the login
        // state is set, the same click opens the facility's page with its fi_seq.
        facilities.findViewById(R.id.xml_show_detail).performClick();
        assertEquals(".LoginActivity", started(facilities));
        ((GlobalApplication) facilities.getApplicationContext()).setLoginState(true);
        facilities.findViewById(R.id.xml_show_detail).performClick();
        assertEquals("http://portal.example/wfFacInfoDetail.es?mid=a10902000000&fi_seq=3001", started(facilities));
    }

    @Test
    public void facilityWithoutADetailPageSaysSo() {
        // This facility has no detail page, so the button shows a toast instead of starting an
        // activity.
        tapMarker("연동면 공공기관 7");
        facilities.findViewById(R.id.xml_show_detail).performClick();
        assertEquals("상세페이지가 없습니다.", lastToast());
        // A tap on the map itself, with no point, hides the detail panel again.
        map().getMapViewEventListener().onMapViewSingleTapped(map(), null);
        assertEquals(View.GONE, facilities.findViewById(R.id.xml_layout_detail_description).getVisibility());
    }

    @Test
    public void categoryPickerChangesTheMarkers() throws Exception {
        // The category tile starts Select2Activity for a result; Robolectric doesn't launch it, so
        // the recorded intent is launched by hand.
        facilities.findViewById(R.id.xml_layout_facilities_information).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(facilities).getNextStartedActivityForResult();
        Select2Activity picker = launch(Select2Activity.class, pick.intent);
        picker.findViewById(R.id.xml_layout_facility_03).performClick();
        // The picker's result is read only after the looper has been turned by 200 ms.
        idleFor(Duration.ofMillis(200));
        assertEquals(20001, shadowOf(picker).getResultCode());

        // Handing the result back as Android would makes the screen send a new /restApi/fac for
        // tile 03's single code, FCLT002, and retitles it with that category.
        shadowOf(facilities).receiveResult(pick.intent, 20001, shadowOf(picker).getResultIntent());
        waitForRequests();
        assertEquals("FCLT002", lastRequest("/restApi/fac").params.get("sch_code_cd"));
        assertEquals("보육/교육시설", text(R.id.xml_facilities_information_title));
        // Every marker left on the map must belong to the picked category.
        for (MapPOIItem item : map().getPOIItems()) {
            assertTrue(item.getItemName().contains("보육/교육시설"));
        }
    }

    @Test
    public void regionTabPagesAndFiltersByRegion() throws Exception {
        TabLayout tabs = facilities.findViewById(R.id.xml_facilities_tab);
        // Tab 1 swaps the map for the region list, whose first load asks /restApi/facMap with an
        // empty keyWord.
        tabs.getTabAt(1).select();
        idle();
        View regionView = facilities.findViewById(R.id.xml_facilities_list_recycler);
        assertTrue(regionView.isShown());
        assertEquals("", lastRequest("/restApi/facMap").params.get("keyWord"));
        RecyclerView list = (RecyclerView) regionView;
        // A page holds 10 rows: the first load gives 10, and next page asks for currentPage 2 and
        // appends it, giving 20.
        assertEquals(10, list.getAdapter().getItemCount());

        facilities.findViewById(R.id.xml_layout_next_page).performClick();
        waitForRequests();
        assertEquals("2", lastRequest("/restApi/facMap").params.get("currentPage"));
        assertEquals(20, list.getAdapter().getItemCount());

        facilities.findViewById(R.id.xml_layout_region_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 12 in the region dialog, then OK: the request carries that region as keyWord, and
        // the list is replaced rather than appended, leaving 2 rows.
        shadowOf(dialog).clickOnItem(12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRequests();
        assertEquals("도담동", lastRequest("/restApi/facMap").params.get("keyWord"));
        assertEquals(2, list.getAdapter().getItemCount());
        // After the filtered answer the list is at its end: next page only shows a toast, and the
        // /restApi count taken before the click doesn't change.
        long sent = apiRequests();
        facilities.findViewById(R.id.xml_layout_next_page).performClick();
        assertEquals("목록의 마지막 입니다.", lastToast());
        assertEquals(sent, apiRequests());

        // A RecyclerView makes no view holders until it is laid out, so the list gets a 2000 px
        // height before row 0 is clicked; login is set so that the row opens its detail page.
        layOut(list, 2000);
        ((GlobalApplication) facilities.getApplicationContext()).setLoginState(true);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://portal.welfare.example/wfFacInfoDetail.es?mid=a10902000000&fi_seq=3010", started(facilities));
    }

    @Test
    public void regionPickedWhileTheNetworkIsDownLeavesNoStaleRows() throws Exception {
        ((TabLayout) facilities.findViewById(R.id.xml_facilities_tab)).getTabAt(1).select();
        idle();
        RecyclerView list = facilities.findViewById(R.id.xml_facilities_list_recycler);
        assertTrue(list.getChildCount() > 0);
        // The portal is stopped after the first page has shown rows, so the region request fails.
        // The list must then be empty, not still hold the old rows.
        networkDown();
        facilities.findViewById(R.id.xml_layout_region_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRequests();
        // networkDown leaves the stopped portal in place, so networkUp is needed here for later
        // tests; the check reads child views, which the failed load must have removed.
        networkUp();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void twelveTilePickerReturnsTheTappedIndex() {
        // Launched alone, with no caller: tile 05 returns index 4, so tiles count from 0, and the
        // picker has finished once the looper has been turned by 300 ms.
        SelectActivity select = launch(SelectActivity.class);
        select.findViewById(R.id.xml_layout_facility_05).performClick();
        idleFor(Duration.ofMillis(300));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(4, shadowOf(select).getResultIntent().getIntExtra("selected_facilities_category", -1));
        assertTrue(select.isFinishing());
    }
}
