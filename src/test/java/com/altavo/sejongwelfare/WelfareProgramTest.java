/*
 * Covers WelfareProgramActivity, its full list in ProgramListActivity, the FilterActivity filter
 * and the ProgramList2Activity it opens. setUp reaches the program screen from the home tile,
 * waits for requests and idles 100 ms, so each test starts with the first /restApi/prog request
 * already made. list lays a program recycler out before rows are read, pickDate and pickRegion
 * drive the filter's dialogs, and openFilter follows the filter icon. Request parameters are read
 * from PortalServer.Request params, and row or page clicks are checked by the intent they start.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altavo.sejongwelfare.util.GlobalApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portalstub.PortalServer;

/** Welfare programs, their list, the filter and the filtered list. */
@RunWith(RobolectricTestRunner.class)
public class WelfareProgramTest {

    private WelfareProgramActivity programs;

    @Before
    public void setUp() throws Exception {
        startProcess();
        MainActivity main = openHome();
        main.findViewById(R.id.xml_layout_program_information_mainpage).performClick();
        programs = follow(main, WelfareProgramActivity.class);
        waitForRequests();
        // The extra 100 ms idle comes after the requests, before any test reads the pager or list.
        idleFor(Duration.ofMillis(100));
    }


    private static RecyclerView list(android.app.Activity activity) {
        // Laid out at a height of 8000 so all 12 rows of a page exist as view holders.
        return layOut((RecyclerView) activity.findViewById(R.id.xml_program_list_recycler), 8000);
    }

    /**
     * month is zero-based as in DatePickerDialog.updateDate, so 2 is March and 11 is December; the
     * positive button confirms the date and idle lets the resulting work run.
     */
    private static void pickDate(android.app.Activity filter, int layoutId, int year, int month, int day) {
        filter.findViewById(layoutId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Selects the item at index, then confirms with the positive button before idling.
     */
    private static void pickRegion(FilterActivity filter, int index) {
        filter.findViewById(R.id.xml_layout_local_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private FilterActivity openFilter() {
        programs.findViewById(R.id.xml_img_filter).performClick();
        return follow(programs, FilterActivity.class);
    }

    @Test
    public void programsLoadRecommendedPagesAndTwelveRows() throws Exception {
        PortalServer.Request request = lastRequest("/restApi/prog");
        // The first load asks from 2015/01/01 with 12 programs per page; the pager holds 4
        // recommended pages and the list all 12 rows.
        assertEquals("2015/01/01", request.params.get("pi_sdate"));
        assertEquals("12", request.params.get("pageCnt"));
        ViewPager pager = programs.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(12, list(programs).getAdapter().getItemCount());

        programs.findViewById(R.id.xml_img_general_program_list).performClick();
        Intent listIntent = shadowOf(programs).getNextStartedActivity();
        // The list is handed over as the serializable program_list extra, and ProgramListActivity
        // launched with that intent shows the same 12 rows.
        assertEquals(12, ((List<?>) listIntent.getSerializableExtra("program_list")).size());
        ProgramListActivity all = launch(ProgramListActivity.class, listIntent);
        assertEquals(12, list(all).getAdapter().getItemCount());
    }

    @Test
    public void rowsAndPagesOpenDetailOnlyWhenLoggedIn() throws Exception {
        // Logged out, a row click starts LoginActivity with a toast; after setLoginState(true) the
        // same row starts its detail page through linkurl.
        View row = list(programs).findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(programs).getNextStartedActivity().getComponent().getClassName());
        assertEquals("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.", lastToast());

        ((GlobalApplication) programs.getApplicationContext()).setLoginState(true);
        row.performClick();
        assertEquals("http://portal.welfare.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq=1001",
                shadowOf(programs).getNextStartedActivity().getStringExtra("linkurl"));

        // Laid out at 200 so page 0 exists as child 0; its link for pi_seq 1001 uses a different
        // host from the list row's link for the same program.
        ViewPager pager = layOut((ViewPager) programs.findViewById(R.id.viewPager), 200);
        View page = pager.getChildAt(0);
        assertEquals("자원봉사 1호 – 연기면", ((TextView) page.findViewById(R.id.image_txt)).getText().toString());
        page.performClick();
        assertEquals("http://portal.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq=1001",
                shadowOf(programs).getNextStartedActivity().getStringExtra("linkurl"));
    }

    @Test
    public void filterSendsItsCodesAndDatesAndShowsTheEmptyState() throws Exception {
        FilterActivity filter = openFilter();
        // Field 2 relabels the detail buttons; choosing it and detail 2 is what yields the WFPG_CG
        // and WFPG001 codes asserted below.
        filter.findViewById(R.id.xml_btn_field_2).performClick();
        ToggleButton detail2 = filter.findViewById(R.id.xml_btn_field_detail_2);
        assertEquals("보육/교육", detail2.getText().toString());
        detail2.performClick();
        pickDate(filter, R.id.xml_layout_date_start, 2026, 2, 1);
        // Month 2 with day 31 is March 31; dates show with dots on screen but are sent with
        // slashes, as 2026/03/01 and 2026/03/31.
        pickDate(filter, R.id.xml_layout_date_end, 2026, 2, 31);
        assertEquals("2026.03.01", ((TextView) filter.findViewById(R.id.xml_txt_date_start)).getText().toString());
        // Region index 12 shows its name on screen and is sent as DONG012.
        pickRegion(filter, 12);
        assertEquals("도담동", ((TextView) filter.findViewById(R.id.xml_txt_local_select)).getText().toString());

        filter.findViewById(R.id.xml_btn_filter_show_result).performClick();
        ProgramList2Activity results = follow(filter, ProgramList2Activity.class);
        waitForRequests();
        PortalServer.Request request = lastRequest("/restApi/prog");
        assertEquals("WFPG_CG", request.params.get("pi_up_type_search"));
        assertEquals("WFPG001", request.params.get("pi_type_search"));
        assertEquals("2026/03/01", request.params.get("pi_sdate"));
        assertEquals("2026/03/31", request.params.get("pi_edate"));
        assertEquals("DONG012", request.params.get("pi_dong_search"));
        // This filter finds nothing, so the empty text shows and the more button is hidden.
        assertEquals(View.VISIBLE, results.findViewById(R.id.xml_program_list_recycler_empty_txt).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.xml_layout_show_more_search).getVisibility());
    }

    @Test
    public void filteredListPagesWithMoreUntilTheLastPage() throws Exception {
        FilterActivity filter = openFilter();
        // A whole-year range, January 1 to December 31, with no field chosen sends an empty
        // pi_up_type_search and returns pages of 10.
        pickDate(filter, R.id.xml_layout_date_start, 2026, 0, 1);
        pickDate(filter, R.id.xml_layout_date_end, 2026, 11, 31);
        filter.findViewById(R.id.xml_btn_filter_show_result).performClick();
        ProgramList2Activity results = follow(filter, ProgramList2Activity.class);
        waitForRequests();
        assertEquals("", lastRequest("/restApi/prog").params.get("pi_up_type_search"));
        assertEquals(10, list(results).getAdapter().getItemCount());

        View more = results.findViewById(R.id.xml_layout_show_more_search);
        more.performClick();
        waitForRequests();
        more.performClick();
        waitForRequests();
        // Two clicks load pages 2 and 3 for 30 rows; the count taken next proves a further click
        // only toasts and sends nothing.
        assertEquals("3", lastRequest("/restApi/prog").params.get("currentPage"));
        assertEquals(30, list(results).getAdapter().getItemCount());
        long sent = apiRequests();
        more.performClick();
        idle();
        assertEquals("더이상 정보가 없습니다.", lastToast());
        assertEquals(sent, apiRequests());
    }

    @Test
    public void resetRestoresTheStartingFilter() {
        FilterActivity filter = openFilter();
        // Choosing field 5 hides detail 8 (INVISIBLE) and a region is picked; reset must bring
        // back field 1, the whole-area label, field 2's detail labels and detail 8's visibility.
        filter.findViewById(R.id.xml_btn_field_5).performClick();
        assertEquals(View.INVISIBLE, filter.findViewById(R.id.xml_btn_field_detail_8).getVisibility());
        pickRegion(filter, 3);
        filter.findViewById(R.id.xml_btn_filter_initialize).performClick();
        assertTrue(((ToggleButton) filter.findViewById(R.id.xml_btn_field_1)).isChecked());
        assertFalse(((ToggleButton) filter.findViewById(R.id.xml_btn_field_5)).isChecked());
        assertEquals("전체", ((TextView) filter.findViewById(R.id.xml_txt_local_select)).getText().toString());
        assertEquals("보육/교육", ((ToggleButton) filter.findViewById(R.id.xml_btn_field_detail_2)).getText().toString());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.xml_btn_field_detail_8).getVisibility());
    }
}
