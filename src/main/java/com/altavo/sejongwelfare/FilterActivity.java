/*
 * Runs the filter screen where the user picks a parent category, a detail category, a start and
 * end date and a region, then opens the program list with those choices. One shared click listener
 * dispatches on view id and updates the selection fields `select_parentField`,
 * `select_detailField`, the six date ints and `selected_region`. `setDetailFieldButton` relabels
 * the eight detail toggles from the label array of the chosen parent. `makeParameterValue` turns
 * the indices into request codes and slash-formatted dates, packs them into a
 * `ProgramParameterInfo` and passes it to `ProgramList2Activity`.
 */
package com.altavo.sejongwelfare;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altavo.sejongwelfare.info.ProgramInfo;
import com.altavo.sejongwelfare.info.ProgramParameterInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen content is inflated into the `frameLayout` container and the toolbar views, all inherited
 * from `BaseActivity`. Every view field below is null until `initView` runs, so nothing may touch
 * them before `onCreate` has finished inflating.
 */
public class FilterActivity extends BaseActivity{

    // 분야 toggle 버튼
    private ToggleButton xml_btn_field_1 = null;
    /**
     * The five parent toggles act as one radio group: each click handler checks exactly one and
     * sets `select_parentField` to 0 through 4 in the same order as `field_parent_code`.
     */
    private ToggleButton xml_btn_field_2 = null;
    private ToggleButton xml_btn_field_3 = null;
    private ToggleButton xml_btn_field_4 = null;
    private ToggleButton xml_btn_field_5 = null;

    /**
     * The eight detail toggles also act as a radio group, with `select_detailField` 0 through 7.
     * Their labels change with the parent choice, so a given button stands for a different code
     * under each parent.
     */
    private ToggleButton xml_btn_field_detail_1 = null;
    private ToggleButton xml_btn_field_detail_2 = null;
    private ToggleButton xml_btn_field_detail_3 = null;
    private ToggleButton xml_btn_field_detail_4 = null;
    private ToggleButton xml_btn_field_detail_5 = null;
    private ToggleButton xml_btn_field_detail_6 = null;
    private ToggleButton xml_btn_field_detail_7 = null;
    private ToggleButton xml_btn_field_detail_8 = null;

    // 시작일~종료일
    private LinearLayout xml_layout_date_start = null;
    /**
     * Tapping either date layout opens a date picker, and the text views show the chosen date in
     * dotted form.
     */
    private LinearLayout xml_layout_date_end = null;
    private TextView xml_txt_date_start = null;
    private TextView xml_txt_date_end = null;
    // 지역 설정
    private LinearLayout xml_layout_local_select = null;
    private TextView xml_txt_local_select = null;
    // 초기화 및 결과보기 버튼
    private Button xml_btn_filter_initialize = null;
    private Button xml_btn_filter_show_result = null;

    /**
     * Months are kept 0-based, as Calendar and DatePicker give them. The +1 happens only when
     * formatting in makeStringDate and makeRequestDate.
     */
    private int start_year = 0;
    /**
     * Together with `start_year` and `start_day`, these hold the start date. They are seeded with
     * today's date in `initView` and `setInit` and changed only by `mstart_DateSetListener`.
     */
    private int start_month = 0;
    private int start_day = 0;

    /**
     * End date, kept in the same 0-based month form as the start date. It defaults to the same day
     * as the start and is changed only by `mend_DateSetListener`.
     */
    private int end_year = 0;
    private int end_month = 0;
    private int end_day = 0;

    // local 관련
    private String[] local_area = null;
    /**
     * Index of the committed region choice. It is used both for the label in `local_area` and for
     * the request code in `sejong_area_code`, so entry i of the resource array must be the region
     * whose code sits at position i of `sejong_area_code`.
     */
    private int selected_region = 0;
    /**
     * Region picked in the open dialog but not yet confirmed. It is copied to `selected_region`
     * only when the positive button is pressed, so cancelling leaves the committed region
     * unchanged.
     */
    private int temp_region = 0;

    /**
     * Kept so both dialog listeners can check that a callback comes from this region dialog. It is
     * replaced with a new dialog each time the region layout is tapped.
     */
    private AlertDialog regionListDialog;

    private List<ProgramInfo> programInfos = new ArrayList<>();

    /**
     * Index into `field_parent_code`, 0 through 4; 0 maps to the empty code used for the "all"
     * choice.
     */
    private int select_parentField = 0;
    /**
     * Index into the detail code array of the current parent. It is reset to 0 whenever the parent
     * changes, so it never points past the shorter support list.
     */
    private int select_detailField = 0;

    /**
     * Parent category codes, ordered like the five parent toggles. `makeParameterValue` compares
     * the chosen code against these exact strings to pick the detail code array, so a change here
     * must be made there too.
     */
    private String[] field_parent_code = new String[]{"", "WFPG_CG", "WFVT_CG", "WFTD_CG", "WFSP_CG"};

    /**
     * Detail labels used when the parent is the "all" choice. They are paired position by position
     * with `field_All_code`, where index 0 is the empty code.
     */
    private String[] field_All = new String[]{"전체", "보육/교육", "심리정서", "신체건강", "일상생활", "주거지원", "직업지원", "기타"};
    private String[] field_All_code = new String[]{"", "WFPG001", "WFPG002", "WFPG003", "WFPG004", "WFPG005", "WFPG006", "WFPG007"};

    /**
     * The label and code arrays for each parent must be the same length and in the same order. The
     * button at index i shows `label[i]` and sends `code[i]`.
     */
    private String[] field_program = new String[]{"전체", "보육/교육", "심리정서", "신체건강", "일상생활", "주거지원", "직업지원", "기타"};
    private String[] field_program_code = new String[]{"", "WFPG001", "WFPG002", "WFPG003", "WFPG004", "WFPG005", "WFPG006", "WFPG007"};

    /**
     * Detail labels and codes for parent index 2, eight entries each, filling all eight detail
     * buttons.
     */
    private String[] field_service = new String[]{"전체", "생활편의", "주거환경", "상담", "교육", "보건의료", "농어촌봉사", "문화행사" };
    private String[] field_service_code = new String[]{"", "WFVT001", "WFVT002", "WFVT003", "WFVT004", "WFVT005", "WFVT006", "WFVT007" };

    /**
     * Detail labels and codes for parent index 3, eight entries each.
     */
    private String[] field_donation = new String[]{"전체", "디자인", "번역", "문서/행정", "음악/영상", "프로그램개발", "마케팅", "생활서비스" };
    private String[] field_donation_code = new String[]{"", "WFTD001", "WFTD002", "WFTD003", "WFTD004", "WFTD005", "WFTD006", "WFTD007" };

    /**
     * Only six entries, so `setDetailFieldButton` hides detail buttons 7 and 8 for parent index 4.
     * That keeps `select_detailField` within 0 through 5 for this array.
     */
    private String[] field_support = new String[]{"전체", "정기후원", "일시후원", "지정후원", "물품후원", "기타"};
    private String[] field_support_code = new String[]{"", "WFSP001", "WFSP002", "WFSP003", "WFSP004", "WFSP005"};

    /**
     * Region request codes; index 0 is the empty code paired with the first `local_area` entry.
     * There are twenty entries, indexed by `selected_region`.
     */
    private String[] sejong_area_code = new String[]{"", "DONG001", "DONG002", "DONG003", "DONG004", "DONG005", "DONG006", "DONG007",
                                                    "DONG008","DONG009", "DONG010", "DONG011", "DONG012", "DONG013", "DONG014",
                                                    "DONG015", "DONG016", "DONG017", "DONG018", "DONG019"};

    /**
     * Sets up the toolbar as a close button, loads the region labels and wires the views. The
     * steps are ordered so that inflation comes before `initView`'s `findViewById` calls and
     * `local_area` is loaded before `initView` reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing `frameLayout` as the root attaches the inflated layout to it. This is what lets
        // the later `findViewById` calls find this screen's views.
        getLayoutInflater().inflate(R.layout.activity_filter, frameLayout);

        // Inherited field that records which screen is showing.
        current_page = "FilterActivity";

        // The left toolbar button is hidden and the slide button is reused with a close icon. Its
        // click goes through `mOnClickEvent`, where the toolbar id case calls `finish`.
        xml_toolbar_left_btn.setVisibility(View.INVISIBLE);
        xml_toolbar_slide_btn.setVisibility(View.VISIBLE);
        xml_toolbar_slide_btn.setImageResource(R.mipmap.close);
        xml_toolbar_slide_btn.setOnClickListener(mOnClickEvent);
        xml_txt_menuTitle.setText("필터");

        // Must run before `initView`, which indexes `local_area` with `selected_region`. Moving
        // this line after `initView` would cause a NullPointerException.
        local_area = getResources().getStringArray(R.array.local_area);

        // All view lookups, listeners and default selections live in `initView`.
        initView();


    }

    /**
     * Looks up every view, attaches the shared listener and applies the default state: parent 0,
     * detail 0, region 0 and today as both start and end date. `setInit` repeats the same defaults
     * for the reset button but does not reattach listeners.
     */
    void initView() {

        xml_btn_field_1 = (ToggleButton) findViewById(R.id.xml_btn_field_1);
        xml_btn_field_2 = (ToggleButton) findViewById(R.id.xml_btn_field_2);
        xml_btn_field_3= (ToggleButton) findViewById(R.id.xml_btn_field_3);
        xml_btn_field_4 = (ToggleButton) findViewById(R.id.xml_btn_field_4);
        xml_btn_field_5 = (ToggleButton) findViewById(R.id.xml_btn_field_5);
        xml_btn_field_detail_1 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_1);
        xml_btn_field_detail_2 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_2);
        xml_btn_field_detail_3 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_3);
        xml_btn_field_detail_4 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_4);
        xml_btn_field_detail_5 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_5);
        xml_btn_field_detail_6 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_6);
        xml_btn_field_detail_7 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_7);
        xml_btn_field_detail_8 = (ToggleButton) findViewById(R.id.xml_btn_field_detail_8);

        xml_layout_date_start = (LinearLayout) findViewById(R.id.xml_layout_date_start);
        xml_layout_date_end = (LinearLayout) findViewById(R.id.xml_layout_date_end);
        xml_txt_date_start = (TextView) findViewById(R.id.xml_txt_date_start);
        xml_txt_date_end = (TextView) findViewById(R.id.xml_txt_date_end);
        xml_layout_local_select = (LinearLayout) findViewById(R.id.xml_layout_local_select);
        xml_txt_local_select = (TextView) findViewById(R.id.xml_txt_local_select);

        xml_btn_filter_initialize = (Button) findViewById(R.id.xml_btn_filter_initialize);
        xml_btn_filter_show_result = (Button) findViewById(R.id.xml_btn_filter_show_result);

        // Both indices must be set before `setDetailFieldButton`, which picks the label array from
        // `select_parentField`.
        select_parentField = 0;
        select_detailField = 0;
        // Must come after the detail button lookups above. It calls `setText` and `setChecked` on
        // all eight detail buttons.
        setDetailFieldButton();


        // `selected_region` is still 0 here, so the first resource label is shown, matching the
        // empty region code.
        xml_txt_local_select.setText(local_area[selected_region]);


        // One listener serves every clickable view on the screen, and its switch on `getId`
        // decides what each click does.
        xml_btn_field_1.setOnClickListener(mOnClickEvent);
        xml_btn_field_2.setOnClickListener(mOnClickEvent);
        xml_btn_field_3.setOnClickListener(mOnClickEvent);
        xml_btn_field_4.setOnClickListener(mOnClickEvent);
        xml_btn_field_5.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_1.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_2.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_3.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_4.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_5.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_6.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_7.setOnClickListener(mOnClickEvent);
        xml_btn_field_detail_8.setOnClickListener(mOnClickEvent);
        xml_layout_date_start.setOnClickListener(mOnClickEvent);
        xml_layout_date_end.setOnClickListener(mOnClickEvent);
        xml_layout_local_select.setOnClickListener(mOnClickEvent);
        xml_btn_filter_initialize.setOnClickListener(mOnClickEvent);
        xml_btn_filter_show_result.setOnClickListener(mOnClickEvent);

        // Checks the first parent button to match `select_parentField` 0.
        xml_btn_field_1.setChecked(true);
        xml_btn_field_2.setChecked(false);
        xml_btn_field_3.setChecked(false);
        xml_btn_field_4.setChecked(false);
        xml_btn_field_5.setChecked(false);
        xml_btn_field_detail_1.setChecked(true);
        xml_btn_field_detail_2.setChecked(false);
        xml_btn_field_detail_3.setChecked(false);
        xml_btn_field_detail_4.setChecked(false);
        xml_btn_field_detail_5.setChecked(false);
        xml_btn_field_detail_6.setChecked(false);
        xml_btn_field_detail_7.setChecked(false);
        xml_btn_field_detail_8.setChecked(false);


        // Start and end both default to the current day. `Calendar.MONTH` is 0-based, which
        // matches how the fields are stored.
        Calendar c = Calendar.getInstance();
        start_year = c.get (Calendar.YEAR);

        start_month = c.get (Calendar.MONTH);
        start_day = c.get (Calendar.DAY_OF_MONTH);

        // The end date starts equal to the start date, so an untouched filter asks for a single
        // day.
        end_year = start_year;
        end_month = start_month;
        end_day = start_day;

        // Both labels are formatted with dots. The slash form for the request is only built in
        // `makeParameterValue`.
        xml_txt_date_start.setText(makeStringDate(start_year, start_month, start_day));
        xml_txt_date_end.setText(makeStringDate(end_year, end_month, end_day));
    }

    /**
     * Single dispatcher for all clicks on this screen. Parent clicks reset the detail choice,
     * detail clicks change only the detail index, and the date and region layouts open dialogs.
     * The reset button calls `setInit`, and the result button builds the request and opens the
     * list screen.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // A fresh Calendar for the current moment, used only as the initial date shown in the
            // pickers.
            Calendar cal = Calendar.getInstance();
            AlertDialog.Builder builder;
            switch (v.getId()){
                // The toolbar close button shares this listener because `onCreate` attached it.
                case R.id.xml_toolbar_slide_btn: { // 닫기
                    finish();
                    break;
                }
                // A `ToggleButton` flips its own checked state before this listener runs. Forcing
                // `setChecked(true)` keeps the tapped button on even when it was already on, so
                // one parent stays selected.
                case R.id.xml_btn_field_1: {
                    xml_btn_field_1.setChecked(true);
                    xml_btn_field_2.setChecked(false);
                    xml_btn_field_3.setChecked(false);
                    xml_btn_field_4.setChecked(false);
                    xml_btn_field_5.setChecked(false);
                    // The detail index is reset to 0 because the new parent may have fewer detail
                    // entries. With parent 4 there are only six, and a stale index of 6 or 7 would
                    // overrun `field_support_code`.
                    select_parentField = 0;
                    select_detailField = 0;
                    // Relabels the detail buttons for the new parent and checks the first one,
                    // matching `select_detailField` 0.
                    setDetailFieldButton();
                    break;
                }
                case R.id.xml_btn_field_2: {
                    xml_btn_field_1.setChecked(false);
                    xml_btn_field_2.setChecked(true);
                    xml_btn_field_3.setChecked(false);
                    xml_btn_field_4.setChecked(false);
                    xml_btn_field_5.setChecked(false);
                    select_parentField = 1;
                    select_detailField = 0;
                    setDetailFieldButton();
                    break;
                }
                case R.id.xml_btn_field_3: {
                    xml_btn_field_1.setChecked(false);
                    xml_btn_field_2.setChecked(false);
                    xml_btn_field_3.setChecked(true);
                    xml_btn_field_4.setChecked(false);
                    xml_btn_field_5.setChecked(false);
                    select_parentField = 2;
                    select_detailField = 0;
                    setDetailFieldButton();
                    break;
                }
                case R.id.xml_btn_field_4: {
                    xml_btn_field_1.setChecked(false);
                    xml_btn_field_2.setChecked(false);
                    xml_btn_field_3.setChecked(false);
                    xml_btn_field_4.setChecked(true);
                    xml_btn_field_5.setChecked(false);
                    select_parentField = 3;
                    select_detailField = 0;
                    setDetailFieldButton();
                    break;
                }
                case R.id.xml_btn_field_5: {
                    xml_btn_field_1.setChecked(false);
                    xml_btn_field_2.setChecked(false);
                    xml_btn_field_3.setChecked(false);
                    xml_btn_field_4.setChecked(false);
                    xml_btn_field_5.setChecked(true);
                    select_parentField = 4;
                    select_detailField = 0;
                    setDetailFieldButton();
                    break;
                }

                // Detail clicks follow the same pattern as parent clicks: check the tapped button,
                // clear the other seven and store its 0-based position. The parent and the labels
                // stay as they are.
                case R.id.xml_btn_field_detail_1: {
                    xml_btn_field_detail_1.setChecked(true);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    // The index, not the label, is what `makeParameterValue` reads. Button 1
                    // always maps to code index 0, the empty code.
                    select_detailField = 0;
                    break;
                }
                case R.id.xml_btn_field_detail_2: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(true);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 1;
                    break;
                }
                case R.id.xml_btn_field_detail_3: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(true);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 2;
                    break;
                }
                case R.id.xml_btn_field_detail_4: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(true);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 3;
                    break;
                }
                case R.id.xml_btn_field_detail_5: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(true);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 4;
                    break;
                }
                case R.id.xml_btn_field_detail_6: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(true);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 5;
                    break;
                }
                case R.id.xml_btn_field_detail_7: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(true);
                    xml_btn_field_detail_8.setChecked(false);
                    select_detailField = 6;
                    break;
                }
                case R.id.xml_btn_field_detail_8: {
                    xml_btn_field_detail_1.setChecked(false);
                    xml_btn_field_detail_2.setChecked(false);
                    xml_btn_field_detail_3.setChecked(false);
                    xml_btn_field_detail_4.setChecked(false);
                    xml_btn_field_detail_5.setChecked(false);
                    xml_btn_field_detail_6.setChecked(false);
                    xml_btn_field_detail_7.setChecked(false);
                    xml_btn_field_detail_8.setChecked(true);
                    select_detailField = 7;
                    break;
                }
                // Both pickers open on today's date from `cal`, not on the stored start or end.
                // The chosen value arrives later in the matching `OnDateSetListener`.
                case R.id.xml_layout_date_start: {
                    // `Calendar.MONTH` and the picker both use 0-based months, so no adjustment is
                    // needed in either direction.
                    new DatePickerDialog(FilterActivity.this, mstart_DateSetListener,
                            cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                }
                // Opens the end date picker; its result lands in `mend_DateSetListener`.
                case R.id.xml_layout_date_end: {
                    new DatePickerDialog(FilterActivity.this, mend_DateSetListener,
                            cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                }
                // Builds a new single-choice dialog on every tap. Choosing an item only records
                // `temp_region`, and the positive button commits it.
                case R.id.xml_layout_local_select: {
                    // The list below opens with item 0 checked, so `temp_region` is reset to 0 to
                    // agree with it. Pressing the positive button without tapping an item
                    // therefore commits region 0.
                    temp_region = 0;
                    builder = new AlertDialog.Builder(FilterActivity.this);
                    builder.setTitle("지역을 선택해주세요.");

                    // The labels come from the same `local_area` resource loaded in `onCreate`, so
                    // list positions match indices into `sejong_area_code`.
                    builder.setSingleChoiceItems(R.array.local_area, 0, selectDialogListener);
                    builder.setPositiveButton("확인", dialogListener);
                    // A null listener only dismisses the dialog, leaving `selected_region` and the
                    // label untouched.
                    builder.setNegativeButton("취소", null);

                    // The dialog is stored before being shown so the listeners can compare the
                    // `DialogInterface` they receive against it.
                    regionListDialog = builder.create();
                    regionListDialog.show();
                    break;
                }
                case R.id.xml_btn_filter_initialize: { // 초기화
                    setInit();
                    break;
                }
                // Builds the request from the current selection and hands it to the list screen.
                case R.id.xml_btn_filter_show_result: {
                    ProgramParameterInfo parameter_value = makeParameterValue();

                    // `ProgramParameterInfo` is passed as a single extra under the key
                    // `program_parameter`, which the receiving screen must read with the same key.
                    Intent intent = new Intent(FilterActivity.this, ProgramList2Activity.class );
                    intent.putExtra("program_parameter", parameter_value);

                    startActivity(intent);
                    // Finishing after `startActivity` removes the filter screen from the back
                    // stack, so going back from the result list skips it.
                    finish();
                    break;
                }
            }
        }
    };

    /**
     * Called when the user confirms the start picker. `mm` is 0-based and stored unchanged,
     * matching the month convention of the fields.
     */
    DatePickerDialog.OnDateSetListener mstart_DateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                //리스너 정의 , 사용자가 확인버튼 클릭시 리스너 호출
                public void onDateSet(DatePicker view, int yy,
                                      int mm, int dd) {
                    start_year = yy;
                    start_month = mm;
                    start_day = dd;

                    // Both labels are refreshed, although only the start date changed here.
                    xml_txt_date_start.setText(makeStringDate(start_year, start_month, start_day));
                    xml_txt_date_end.setText(makeStringDate(end_year, end_month, end_day));

                }
            };


    /**
     * Called when the user confirms the end picker. It stores the date as given, with the same
     * 0-based month.
     */
    DatePickerDialog.OnDateSetListener mend_DateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                //리스너 정의 , 사용자가 확인버튼 클릭시 리스너 호출
                public void onDateSet(DatePicker view, int yy,
                                      int mm, int dd) {
                    end_year = yy;
                    end_month = mm;
                    end_day = dd;

                    // The same paired refresh of both labels as in the start listener.
                    xml_txt_date_start.setText(makeStringDate(start_year, start_month, start_day));
                    xml_txt_date_end.setText(makeStringDate(end_year, end_month, end_day));

                }
            };

    /**
     * Receives taps on list items of the region dialog, where `which` is the 0-based position in
     * `local_area`.
     */
    DialogInterface.OnClickListener selectDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The identity check limits the update to the current region dialog instance.
            if(dialog == regionListDialog){
                // 라디오버튼 클릭시 메소드
                // which : 몇번째 버튼인지 0,1 ..
                temp_region = which;
            }
        }
    };

    /**
     * Positive button handler. `which` is the `BUTTON_POSITIVE` constant here, not a list
     * position, so the chosen item has to come from `temp_region`.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Both conditions must hold before the pending choice is committed.
            if(dialog == regionListDialog && which == DialogInterface.BUTTON_POSITIVE){
                selected_region = temp_region;
                // The label and the later request code both read `selected_region`, so they always
                // change together.
                xml_txt_local_select.setText(local_area[selected_region]);
            }
        }
    };

    /**
     * Display format with dots, e.g. month 8 (September, 0-based) and day 3 give ".09.03" after
     * the year. makeRequestDate is the same with slashes for the request, so a change to one
     * format usually needs the other.
     */
    public String makeStringDate(int year, int month, int day){
        // Both parts start empty and are always overwritten by one of the two branches below.
        String sMonth = "";
        String sDay = "";
        // Converts the stored 0-based month to a calendar month. Month 0 becomes 1 and month 11
        // becomes 12.
        month += 1;

        // Months 1 through 9 get a leading zero: 1 becomes ".01" and 12 stays ".12".
        if((month>=1) && (month<=9)){
            sMonth = ".0"+month;
        }else{
            sMonth = "."+month;
        }

        // Days come from `Calendar` or `DatePicker`, so they fall in 1 through 31. Days 1 through
        // 9 get a leading zero, so day 3 becomes ".03".
        if((day>=1) && (day<=9)){
            sDay = ".0"+day;
        }else{
            sDay = "."+day;
        }

        // int plus String concatenation prints the year unpadded, followed by the two dotted
        // parts.
        return year+sMonth+sDay;
    }

    /**
     * Builds the request form of a date with slashes. For example, month 0 and day 5 give "/01/05"
     * after the year. It uses the same padding and +1 month rule as `makeStringDate`.
     */
    public String makeRequestDate(int year, int month, int day){
        String sMonth = "";
        String sDay = "";
        // The same 0-based to 1-based month shift as in `makeStringDate`.
        month += 1;

        // Zero-pads months 1 through 9 so the month part is always two digits.
        if((month>=1) && (month<=9)){
            sMonth = "/0"+month;
        }else{
            sMonth = "/"+month;
        }

        // Zero-pads days 1 through 9 so the day part is always two digits.
        if((day>=1) && (day<=9)){
            sDay = "/0"+day;
        }else{
            sDay = "/"+day;
        }

        // Gives the year followed by "/MM/DD", which goes into the start and end fields of the
        // request.
        return year+sMonth+sDay;
    }

    /**
     * Relabels the eight detail toggles for the current `select_parentField` and checks the first
     * one. Callers set `select_detailField` to 0 before calling, so the checked button and the
     * index agree.
     */
    public void setDetailFieldButton(){
        // Each branch sets `text`, `textOff` and `textOn`. A `ToggleButton` replaces its text with
        // `textOn` or `textOff` whenever its checked state changes, so setting only the text would
        // be lost on the next toggle.
        if (select_parentField == 0) {
            xml_btn_field_detail_1.setText(field_All[0]);
            xml_btn_field_detail_2.setText(field_All[1]);
            xml_btn_field_detail_3.setText(field_All[2]);
            xml_btn_field_detail_4.setText(field_All[3]);
            xml_btn_field_detail_5.setText(field_All[4]);
            xml_btn_field_detail_6.setText(field_All[5]);
            xml_btn_field_detail_7.setText(field_All[6]);
            xml_btn_field_detail_8.setText(field_All[7]);

            xml_btn_field_detail_1.setTextOff(field_All[0]);
            xml_btn_field_detail_2.setTextOff(field_All[1]);
            xml_btn_field_detail_3.setTextOff(field_All[2]);
            xml_btn_field_detail_4.setTextOff(field_All[3]);
            xml_btn_field_detail_5.setTextOff(field_All[4]);
            xml_btn_field_detail_6.setTextOff(field_All[5]);
            xml_btn_field_detail_7.setTextOff(field_All[6]);
            xml_btn_field_detail_8.setTextOff(field_All[7]);

            xml_btn_field_detail_1.setTextOn(field_All[0]);
            xml_btn_field_detail_2.setTextOn(field_All[1]);
            xml_btn_field_detail_3.setTextOn(field_All[2]);
            xml_btn_field_detail_4.setTextOn(field_All[3]);
            xml_btn_field_detail_5.setTextOn(field_All[4]);
            xml_btn_field_detail_6.setTextOn(field_All[5]);
            xml_btn_field_detail_7.setTextOn(field_All[6]);
            xml_btn_field_detail_8.setTextOn(field_All[7]);
        } else if (select_parentField == 1) {
            xml_btn_field_detail_1.setText(field_program[0]);
            xml_btn_field_detail_2.setText(field_program[1]);
            xml_btn_field_detail_3.setText(field_program[2]);
            xml_btn_field_detail_4.setText(field_program[3]);
            xml_btn_field_detail_5.setText(field_program[4]);
            xml_btn_field_detail_6.setText(field_program[5]);
            xml_btn_field_detail_7.setText(field_program[6]);
            xml_btn_field_detail_8.setText(field_program[7]);

            xml_btn_field_detail_1.setTextOff(field_program[0]);
            xml_btn_field_detail_2.setTextOff(field_program[1]);
            xml_btn_field_detail_3.setTextOff(field_program[2]);
            xml_btn_field_detail_4.setTextOff(field_program[3]);
            xml_btn_field_detail_5.setTextOff(field_program[4]);
            xml_btn_field_detail_6.setTextOff(field_program[5]);
            xml_btn_field_detail_7.setTextOff(field_program[6]);
            xml_btn_field_detail_8.setTextOff(field_program[7]);

            xml_btn_field_detail_1.setTextOn(field_program[0]);
            xml_btn_field_detail_2.setTextOn(field_program[1]);
            xml_btn_field_detail_3.setTextOn(field_program[2]);
            xml_btn_field_detail_4.setTextOn(field_program[3]);
            xml_btn_field_detail_5.setTextOn(field_program[4]);
            xml_btn_field_detail_6.setTextOn(field_program[5]);
            xml_btn_field_detail_7.setTextOn(field_program[6]);
            xml_btn_field_detail_8.setTextOn(field_program[7]);
        } else if (select_parentField == 2) {
            xml_btn_field_detail_1.setText(field_service[0]);
            xml_btn_field_detail_2.setText(field_service[1]);
            xml_btn_field_detail_3.setText(field_service[2]);
            xml_btn_field_detail_4.setText(field_service[3]);
            xml_btn_field_detail_5.setText(field_service[4]);
            xml_btn_field_detail_6.setText(field_service[5]);
            xml_btn_field_detail_7.setText(field_service[6]);
            xml_btn_field_detail_8.setText(field_service[7]);

            xml_btn_field_detail_1.setTextOff(field_service[0]);
            xml_btn_field_detail_2.setTextOff(field_service[1]);
            xml_btn_field_detail_3.setTextOff(field_service[2]);
            xml_btn_field_detail_4.setTextOff(field_service[3]);
            xml_btn_field_detail_5.setTextOff(field_service[4]);
            xml_btn_field_detail_6.setTextOff(field_service[5]);
            xml_btn_field_detail_7.setTextOff(field_service[6]);
            xml_btn_field_detail_8.setTextOff(field_service[7]);

            xml_btn_field_detail_1.setTextOn(field_service[0]);
            xml_btn_field_detail_2.setTextOn(field_service[1]);
            xml_btn_field_detail_3.setTextOn(field_service[2]);
            xml_btn_field_detail_4.setTextOn(field_service[3]);
            xml_btn_field_detail_5.setTextOn(field_service[4]);
            xml_btn_field_detail_6.setTextOn(field_service[5]);
            xml_btn_field_detail_7.setTextOn(field_service[6]);
            xml_btn_field_detail_8.setTextOn(field_service[7]);
        } else if (select_parentField == 3) {
            xml_btn_field_detail_1.setText(field_donation[0]);
            xml_btn_field_detail_2.setText(field_donation[1]);
            xml_btn_field_detail_3.setText(field_donation[2]);
            xml_btn_field_detail_4.setText(field_donation[3]);
            xml_btn_field_detail_5.setText(field_donation[4]);
            xml_btn_field_detail_6.setText(field_donation[5]);
            xml_btn_field_detail_7.setText(field_donation[6]);
            xml_btn_field_detail_8.setText(field_donation[7]);

            xml_btn_field_detail_1.setTextOff(field_donation[0]);
            xml_btn_field_detail_2.setTextOff(field_donation[1]);
            xml_btn_field_detail_3.setTextOff(field_donation[2]);
            xml_btn_field_detail_4.setTextOff(field_donation[3]);
            xml_btn_field_detail_5.setTextOff(field_donation[4]);
            xml_btn_field_detail_6.setTextOff(field_donation[5]);
            xml_btn_field_detail_7.setTextOff(field_donation[6]);
            xml_btn_field_detail_8.setTextOff(field_donation[7]);

            xml_btn_field_detail_1.setTextOn(field_donation[0]);
            xml_btn_field_detail_2.setTextOn(field_donation[1]);
            xml_btn_field_detail_3.setTextOn(field_donation[2]);
            xml_btn_field_detail_4.setTextOn(field_donation[3]);
            xml_btn_field_detail_5.setTextOn(field_donation[4]);
            xml_btn_field_detail_6.setTextOn(field_donation[5]);
            xml_btn_field_detail_7.setTextOn(field_donation[6]);
            xml_btn_field_detail_8.setTextOn(field_donation[7]);
        } else if (select_parentField == 4) {
            // The support list has six labels, so only buttons 1 through 6 are relabelled. Buttons
            // 7 and 8 are hidden below instead.
            xml_btn_field_detail_1.setText(field_support[0]);
            xml_btn_field_detail_2.setText(field_support[1]);
            xml_btn_field_detail_3.setText(field_support[2]);
            xml_btn_field_detail_4.setText(field_support[3]);
            xml_btn_field_detail_5.setText(field_support[4]);
            xml_btn_field_detail_6.setText(field_support[5]);

            xml_btn_field_detail_1.setTextOff(field_support[0]);
            xml_btn_field_detail_2.setTextOff(field_support[1]);
            xml_btn_field_detail_3.setTextOff(field_support[2]);
            xml_btn_field_detail_4.setTextOff(field_support[3]);
            xml_btn_field_detail_5.setTextOff(field_support[4]);
            xml_btn_field_detail_6.setTextOff(field_support[5]);

            xml_btn_field_detail_1.setTextOn(field_support[0]);
            xml_btn_field_detail_2.setTextOn(field_support[1]);
            xml_btn_field_detail_3.setTextOn(field_support[2]);
            xml_btn_field_detail_4.setTextOn(field_support[3]);
            xml_btn_field_detail_5.setTextOn(field_support[4]);
            xml_btn_field_detail_6.setTextOn(field_support[5]);
        }

        // `INVISIBLE`, unlike `GONE`, keeps the hidden buttons' space, so buttons 1 through 6 stay
        // in place. The else branch makes them visible again when another parent is chosen.
        if (select_parentField == 4) {
            xml_btn_field_detail_7.setVisibility(View.INVISIBLE);
            xml_btn_field_detail_8.setVisibility(View.INVISIBLE);
        } else {
            xml_btn_field_detail_7.setVisibility(View.VISIBLE);
            xml_btn_field_detail_8.setVisibility(View.VISIBLE);
        }

        // Restores the default check on the first detail button, the "all" entry whose code is
        // empty.
        xml_btn_field_detail_1.setChecked(true);
        xml_btn_field_detail_2.setChecked(false);
        xml_btn_field_detail_3.setChecked(false);
        xml_btn_field_detail_4.setChecked(false);
        xml_btn_field_detail_5.setChecked(false);
        xml_btn_field_detail_6.setChecked(false);
        xml_btn_field_detail_7.setChecked(false);
        xml_btn_field_detail_8.setChecked(false);
    }

    /**
     * Converts the selected indices into a request object. The parent code chooses the detail code
     * array, the dates are rebuilt with slashes and the region index is turned into a code. For
     * example, parent index 2 and detail index 3 give program_field "WFVT_CG" and detail_field
     * "WFVT003".
     */
    private ProgramParameterInfo makeParameterValue(){
        // `select_parentField` stays within 0 through 4 because only the five parent cases set it.
        String program_field = field_parent_code[select_parentField];
        String detail_field = "";
        // Index 0 of `field_parent_code` is the empty string, so the "all" parent matches this
        // branch and uses `field_All_code`.
        if (program_field.equals("")) {
            detail_field = field_All_code[select_detailField];
        } else if (program_field.equals("WFPG_CG")) {
            detail_field = field_program_code[select_detailField];
        } else if (program_field.equals("WFVT_CG")) {
            detail_field = field_service_code[select_detailField];
        } else if (program_field.equals("WFTD_CG")) {
            detail_field = field_donation_code[select_detailField];
        } else if (program_field.equals("WFSP_CG")) {
            detail_field = field_support_code[select_detailField];
        }

        // Dates are sent in the slash form; the dotted text in the views is only for display.
        String start_date = makeRequestDate(start_year, start_month, start_day);
        String end_date = makeRequestDate(end_year, end_month, end_day);
        // Region 0 yields the empty code, the same convention as the "all" category entries.
        String area = sejong_area_code[selected_region];
        // A new filter request always starts from the first page.
        String page = "1";

        // The fields are assigned directly, so every value set below is exactly what the list
        // screen receives.
        ProgramParameterInfo parameter_value = new ProgramParameterInfo();
        parameter_value.program_field = program_field;
        parameter_value.detail_field = detail_field;
        parameter_value.start_date = start_date;
        parameter_value.end_date = end_date;
        parameter_value.area = area;
        parameter_value.page = page;

        return parameter_value;
    }

    /**
     * Handles the reset button by restoring the same defaults `initView` applies: parent 0, detail
     * 0, today for both dates and region 0. Views and listeners are left as they are.
     */
    private void setInit(){
        xml_btn_field_1.setChecked(true);
        xml_btn_field_2.setChecked(false);
        xml_btn_field_3.setChecked(false);
        xml_btn_field_4.setChecked(false);
        xml_btn_field_5.setChecked(false);

        select_parentField = 0;
        select_detailField = 0;
        // Must follow the two index resets so the labels and the checked detail button match
        // parent 0 and detail 0.
        setDetailFieldButton();

        // Re-reads the current day, so the date shown after a reset is the day the button was
        // pressed.
        Calendar c = Calendar.getInstance();
        start_year = c.get (Calendar.YEAR);
        start_month = c.get (Calendar.MONTH);
        start_day = c.get (Calendar.DAY_OF_MONTH);
        end_year = start_year;
        end_month = start_month;
        end_day = start_day;

        xml_txt_date_start.setText(makeStringDate(start_year, start_month, start_day));
        xml_txt_date_end.setText(makeStringDate(end_year, end_month, end_day));

        // Only the committed region is reset. `temp_region` is reset anyway each time the region
        // dialog opens.
        selected_region = 0;
        xml_txt_local_select.setText(local_area[selected_region]);
    }
}
