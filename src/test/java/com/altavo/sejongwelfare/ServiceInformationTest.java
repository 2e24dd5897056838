/*
 * Walks the three-step welfare service search (life cycle, family, interest) in
 * ServiceInformationActivity and checks the ServiceInformResultActivity it leads to. setUp starts
 * the process and opens the home screen into main; openSteps clicks the service tile from main,
 * tap clicks views in order, and list lays the result recycler out before its adapter or rows are
 * read. Selected items travel as the comma-joined parameter_value extra and reappear as
 * bi_category_search in the /restApi/biz request. The remaining tests cover paging with the more
 * button, the region dialog, login-dependent row clicks and asking again for a page that failed.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altavo.sejongwelfare.util.GlobalApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The three steps of welfare services and their results. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInformationTest {

    /**
     * Reassigned in loggedInMembersCodesArePreselected after the login is stored, so openSteps
     * clicks through the newer home screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startProcess();
        main = openHome();
    }

    private ServiceInformationActivity openSteps() {
        main.findViewById(R.id.xml_layout_service_information_mainpage).performClick();
        return follow(main, ServiceInformationActivity.class);
    }

    /**
     * Clicks happen in the order given, so an id listed twice is clicked twice;
     * selectedItemsBecomeTheResultSearch relies on this to toggle an item off.
     */
    private static void tap(android.app.Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }


    private static RecyclerView list(ServiceInformResultActivity result) {
        // Laid out at a height of 4000 so rows exist as view holders;
        // findViewHolderForAdapterPosition in the paging test needs them.
        return layOut((RecyclerView) result.findViewById(R.id.information_result_recycler), 4000);
    }

    @Test
    public void selectedItemsBecomeTheResultSearch() throws Exception {
        ServiceInformationActivity steps = openSteps();
        tap(steps, R.id.lifetime_img2, R.id.btn_lifetime_nextstep);
        assertEquals(View.VISIBLE, steps.findViewById(R.id.layout_family_condition).getVisibility());
        // family_img3 is clicked twice and is absent from the expected value, while family_img1
        // and interest_img6 remain selected.
        tap(steps, R.id.family_img1, R.id.family_img3, R.id.family_img3, R.id.btn_family_nextstep, R.id.interest_img6, R.id.btn_interest_nextstep);
        ServiceInformResultActivity result = follow(steps, ServiceInformResultActivity.class);
        // Codes are joined in step order: LIFE002 from lifetime_img2, then FMLY001, then ITST006.
        assertEquals("LIFE002,FMLY001,ITST006", result.getIntent().getStringExtra("parameter_value"));
        waitForRequests();
        // With no region chosen yet, keyField2 is ALL.
        assertEquals("ALL", lastRequest("/restApi/biz").params.get("keyField2"));
        assertEquals(lastRequest("/restApi/biz").params.get("bi_category_search"), "LIFE002,FMLY001,ITST006");
        assertTrue(((TextView) result.findViewById(R.id.result_txt)).getText().toString().contains("비회원님의"));
        assertTrue(list(result).getAdapter().getItemCount() > 0);
    }

    @Test
    public void loggedInMembersCodesArePreselected() throws Exception {
        // Storing id and pwd before reopening home makes the visit a member's, so the steps open
        // with that member's codes already selected and are passed through without a click on any
        // item.
        store("id", "tester", "pwd", "pass1234");
        main = openHome();
        ServiceInformationActivity steps = openSteps();
        tap(steps, R.id.btn_lifetime_nextstep, R.id.btn_family_nextstep, R.id.btn_interest_nextstep);
        ServiceInformResultActivity result = follow(steps, ServiceInformResultActivity.class);
        // The member's preselected codes are joined with a trailing comma, unlike the codes picked
        // by hand in the first test.
        assertEquals("LIFE002,FMLY001,ITST003,", result.getIntent().getStringExtra("parameter_value"));
        waitForRequests();
        // The result text starts with the member's name instead of the guest wording checked in
        // the first test.
        assertTrue(((TextView) result.findViewById(R.id.result_txt)).getText().toString().startsWith("홍길동님의"));
    }

    /** Every life-cycle item picked, then the three steps: the first page of results. */
    private ServiceInformResultActivity openResults() throws Exception {
        ServiceInformationActivity steps = openSteps();
        tap(steps, R.id.lifetime_img1, R.id.lifetime_img2, R.id.lifetime_img3, R.id.lifetime_img4, R.id.lifetime_img5, R.id.lifetime_img6,
                R.id.btn_lifetime_nextstep, R.id.btn_family_nextstep, R.id.btn_interest_nextstep);
        ServiceInformResultActivity result = follow(steps, ServiceInformResultActivity.class);
        waitForRequests();
        return result;
    }

    @Test
    public void morePagesCategoryDialogAndRowsFollowTheRules() throws Exception {
        // Picking all six life-cycle items gives 23 results, shown 10 per page.
        ServiceInformResultActivity result = openResults();
        assertTrue(((TextView) result.findViewById(R.id.result_txt)).getText().toString().contains("23개"));
        assertEquals(10, list(result).getAdapter().getItemCount());

        View more = result.findViewById(R.id.xml_show_more_data);
        more.performClick();
        waitForRequests();
        assertEquals("2", lastRequest("/restApi/biz").params.get("currentPage"));
        more.performClick();
        waitForRequests();
        // The two clicks load pages 2 and 3: 10 + 10 + 3 = 23 rows.
        assertEquals(23, list(result).getAdapter().getItemCount());
        // The request count taken here proves the next click sends nothing: past the last page
        // only a toast appears.
        long sent = apiRequests();
        more.performClick();
        idle();
        assertEquals("목록의 마지막 입니다.", lastToast());
        assertEquals(sent, apiRequests());

        result.findViewById(R.id.xml_layout_region_search).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The region dialog lists three choices; item 1 searches with keyField2 CG, restarts at
        // currentPage 1, labels the region and leaves 7 rows.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        waitForRequests();
        assertEquals("CG", lastRequest("/restApi/biz").params.get("keyField2"));
        assertEquals("1", lastRequest("/restApi/biz").params.get("currentPage"));
        assertEquals("중앙부처", ((TextView) result.findViewById(R.id.xml_region_txt)).getText().toString());
        RecyclerView recycler = list(result);
        assertEquals(7, recycler.getAdapter().getItemCount());

        // Row clicks depend on the application's login state: logged out they start LoginActivity
        // with a toast, and after setLoginState(true) the same row starts the detail page with
        // linkurl.
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent login = shadowOf(result).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.", lastToast());
        ((GlobalApplication) result.getApplicationContext()).setLoginState(true);
        row.performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals("http://portal.welfare.example/wfBizInfoDetail.es?mid=a11000000000&flag=change&bi_seq=2003", detail.getStringExtra("linkurl"));
    }

    @Test
    public void aMorePageThatFailedIsAskedForAgain() throws Exception {
        ServiceInformResultActivity result = openResults();
        View more = result.findViewById(R.id.xml_show_more_data);
        // The click made while the network is down fails to load page 2; the click after networkUp
        // must ask for page 2 again, so a failed page does not advance the page counter.
        networkDown();
        more.performClick();
        waitForRequests();
        networkUp();
        more.performClick();
        waitForRequests();
        assertEquals("2", lastRequest("/restApi/biz").params.get("currentPage"));
    }
}
