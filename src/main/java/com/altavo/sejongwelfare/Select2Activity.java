/*
 * Shows six selectable category rows and a search icon, highlighting the row whose index (0 to 5)
 * the launching intent passes in the "selected_facilities_category" extra. Tapping a row restyles
 * all six so only it looks selected and stores its index in selected_value. It then calls goBack,
 * which waits 200 ms before returning that index to the caller with result code 20001 and
 * finishing. The search icon only shows a toast, and the back button finishes without setting a
 * result.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Draws its content inside the inherited frameLayout and toolbar views rather than calling
 * setContentView itself, and keeps one selection index shared between the click handler and the
 * delayed return.
 */
public class Select2Activity extends BaseActivity {
    /**
     * Row containers for indexes 0 to 5, in order (_01 is index 0, _06 is index 5); their
     * background colour marks the selected row and their clicks drive selection.
     */
    private LinearLayout xml_layout_facility_01 = null;
    private LinearLayout xml_layout_facility_02 = null;
    private LinearLayout xml_layout_facility_03 = null;
    private LinearLayout xml_layout_facility_04 = null;
    private LinearLayout xml_layout_facility_05 = null;
    private LinearLayout xml_layout_facility_06 = null;

    /**
     * Row icons, swapped between each row's own _on and _off mipmap so the icon matches the row's
     * selected state.
     */
    private ImageView xml_img_facility_01 = null;
    private ImageView xml_img_facility_02 = null;
    private ImageView xml_img_facility_03 = null;
    private ImageView xml_img_facility_04 = null;
    private ImageView xml_img_facility_05 = null;
    private ImageView xml_img_facility_06 = null;

    /**
     * Row labels whose text colour is white when the row is selected and black otherwise.
     */
    private TextView xml_txt_facility_01 = null;
    private TextView xml_txt_facility_02 = null;
    private TextView xml_txt_facility_03 = null;
    private TextView xml_txt_facility_04 = null;
    private TextView xml_txt_facility_05 = null;
    private TextView xml_txt_facility_06 = null;

    /**
     * Search icon that shares the row click listener but never changes the selection.
     */
    private ImageView xml_search_facility = null;

    /**
     * Index of the chosen row, 0 to 5. It is first read from the intent, then overwritten on each
     * row tap and read only when goBack's delayed runnable runs. Values outside 0 to 5 highlight
     * no row.
     */
    private int selected_value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // The two-argument inflate with a non-null root attaches the inflated views to
        // frameLayout, which is what lets the findViewById calls in initView find them.
        inflater.inflate(R.layout.activity_select2, frameLayout);
        current_page = "SelectActivity";
        // INVISIBLE hides the two toolbar buttons but keeps their space, so the toolbar title
        // stays where it would be with the buttons shown.
        xml_toolbar_left_btn.setVisibility(View.INVISIBLE);
        xml_toolbar_slide_btn.setVisibility(View.INVISIBLE);
        xml_txt_menuTitle.setText("복지시설정보");

        // Runs only after the inflate above, since every lookup in initView targets views from
        // activity_select2.
        initView();
    }

    /**
     * The lookups must all come before applySelectedValue and the listener setup, because both
     * dereference these fields. An id absent from the inflated layout leaves its field null and
     * the later calls throw.
     */
    void initView() {
        xml_layout_facility_01 = (LinearLayout) findViewById(R.id.xml_layout_facility_01);
        xml_layout_facility_02 = (LinearLayout) findViewById(R.id.xml_layout_facility_02);
        xml_layout_facility_03 = (LinearLayout) findViewById(R.id.xml_layout_facility_03);
        xml_layout_facility_04 = (LinearLayout) findViewById(R.id.xml_layout_facility_04);
        xml_layout_facility_05 = (LinearLayout) findViewById(R.id.xml_layout_facility_05);
        xml_layout_facility_06 = (LinearLayout) findViewById(R.id.xml_layout_facility_06);

        xml_img_facility_01 = (ImageView) findViewById(R.id.xml_img_facility_01);
        xml_img_facility_02 = (ImageView) findViewById(R.id.xml_img_facility_02);
        xml_img_facility_03 = (ImageView) findViewById(R.id.xml_img_facility_03);
        xml_img_facility_04 = (ImageView) findViewById(R.id.xml_img_facility_04);
        xml_img_facility_05 = (ImageView) findViewById(R.id.xml_img_facility_05);
        xml_img_facility_06 = (ImageView) findViewById(R.id.xml_img_facility_06);

        xml_txt_facility_01 = (TextView) findViewById(R.id.xml_txt_facility_01);
        xml_txt_facility_02 = (TextView) findViewById(R.id.xml_txt_facility_02);
        xml_txt_facility_03 = (TextView) findViewById(R.id.xml_txt_facility_03);
        xml_txt_facility_04 = (TextView) findViewById(R.id.xml_txt_facility_04);
        xml_txt_facility_05 = (TextView) findViewById(R.id.xml_txt_facility_05);
        xml_txt_facility_06 = (TextView) findViewById(R.id.xml_txt_facility_06);

        xml_search_facility = (ImageView) findViewById(R.id.xml_search_facility);

        // One shared listener serves all seven clickable views. It tells them apart by view id, so
        // a new clickable view needs both this registration and a matching case.
        xml_layout_facility_01.setOnClickListener(mOnClickEvent);
        xml_layout_facility_02.setOnClickListener(mOnClickEvent);
        xml_layout_facility_03.setOnClickListener(mOnClickEvent);
        xml_layout_facility_04.setOnClickListener(mOnClickEvent);
        xml_layout_facility_05.setOnClickListener(mOnClickEvent);
        xml_layout_facility_06.setOnClickListener(mOnClickEvent);
        xml_search_facility.setOnClickListener(mOnClickEvent);

        // Defaults to 0 when the extra is missing, so the first row starts highlighted; for
        // example, an extra of 3 highlights the fourth row (_04).
        selected_value = getIntent().getIntExtra("selected_facilities_category", 0);
        applySelectedValue();
    }

    /**
     * Applies only the selected style to the row matching selected_value and never sets any row to
     * the off style, so the other rows keep whatever style they already have. It is called once,
     * from initView, after the fields are bound.
     */
    public void applySelectedValue() {
        if (selected_value == 0) {
            // Selected style is a #445fc6 background, the row's _on icon and white text; every
            // branch below repeats it for one row.
            xml_layout_facility_01.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_01.setImageResource(R.mipmap.select_icon1_on);
            xml_txt_facility_01.setTextColor(Color.parseColor("#ffffff"));

        } else if (selected_value == 1) {
            xml_layout_facility_02.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_02.setImageResource(R.mipmap.select_icon2_on);
            xml_txt_facility_02.setTextColor(Color.parseColor("#ffffff"));

        } else if (selected_value == 2) {
            xml_layout_facility_03.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_03.setImageResource(R.mipmap.select_icon3_on);
            xml_txt_facility_03.setTextColor(Color.parseColor("#ffffff"));

        } else if (selected_value == 3) {
            xml_layout_facility_04.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_04.setImageResource(R.mipmap.select_icon4_on);
            xml_txt_facility_04.setTextColor(Color.parseColor("#ffffff"));

        } else if (selected_value == 4) {
            xml_layout_facility_05.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_05.setImageResource(R.mipmap.select_icon5_on);
            xml_txt_facility_05.setTextColor(Color.parseColor("#ffffff"));

        } else if (selected_value == 5) {
            xml_layout_facility_06.setBackgroundColor(Color.parseColor("#445fc6"));
            xml_img_facility_06.setImageResource(R.mipmap.select_icon6_on);
            xml_txt_facility_06.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    /**
     * Every row case follows the same pattern: it applies the selected style to the tapped row and
     * the off style (white background, _off icon, black text) to the other five. It then records
     * the row's index and calls goBack. Adding or reordering rows means updating every case here
     * and applySelectedValue together.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xml_layout_facility_01:
                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_on);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#ffffff"));

                    // Resetting the other five rows guarantees that only the tapped row looks
                    // selected during the 200 ms shown before the activity finishes, whatever the
                    // initial highlight was.
                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_off);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_off);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_off);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_off);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_off);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#000000"));

                    // The index must be set before goBack, because the delayed runnable reads this
                    // field when it runs, not when it is posted.
                    selected_value = 0;
                    // goBack returns at once after posting its runnable, so the activity stays
                    // visible and clickable until the delay ends.
                    goBack();
                    break;

                case R.id.xml_layout_facility_02:
                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_on);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#ffffff"));

                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_off);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_off);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_off);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_off);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_off);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#000000"));

                    // Same pattern as above: the second row (_02) maps to index 1.
                    selected_value = 1;
                    goBack();
                    break;

                case R.id.xml_layout_facility_03:
                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_on);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#ffffff"));

                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_off);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_off);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_off);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_off);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_off);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#000000"));

                    // The third row (_03) maps to index 2.
                    selected_value = 2;
                    goBack();
                    break;

                case R.id.xml_layout_facility_04:
                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_on);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#ffffff"));

                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_off);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_off);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_off);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_off);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_off);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#000000"));

                    // The fourth row (_04) maps to index 3.
                    selected_value = 3;
                    goBack();
                    break;

                case R.id.xml_layout_facility_05:
                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_on);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#ffffff"));

                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_off);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_off);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_off);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_off);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_off);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#000000"));

                    // The fifth row (_05) maps to index 4.
                    selected_value = 4;
                    goBack();
                    break;

                case R.id.xml_layout_facility_06:
                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_06.setImageResource(R.mipmap.select_icon6_on);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#ffffff"));

                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_01.setImageResource(R.mipmap.select_icon1_off);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_02.setImageResource(R.mipmap.select_icon2_off);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_03.setImageResource(R.mipmap.select_icon3_off);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_04.setImageResource(R.mipmap.select_icon4_off);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#000000"));

                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#ffffff"));
                    xml_img_facility_05.setImageResource(R.mipmap.select_icon5_off);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#000000"));

                    // The sixth row (_06) maps to index 5.
                    selected_value = 5;
                    goBack();
                    break;

                // The search icon only shows a toast. It leaves selected_value unchanged and does
                // not call goBack, so it neither returns a result nor finishes.
                case R.id.xml_search_facility:
                    showToast("검색하기");
                    break;
            }
        }
    };

    /**
     * Finishes without calling setResult. Unless a goBack runnable has already set one, the caller
     * gets Android's default canceled result with no category data.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Returns the chosen category to the caller after a short delay so the highlight is visible.
    void goBack() {
        // The no-argument Handler binds to the calling thread's looper. Since goBack is called
        // from onClick on the main thread, the runnable also runs there and can safely touch the
        // activity.
        Handler mHandler = new Handler();
        // Each call posts its own runnable, and the field is read at run time. For example,
        // tapping the second row and then the fifth within 200 ms posts two runnables, and the
        // first of them already returns 4 because the second tap has overwritten selected_value.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses the launching intent, so any other extras the caller sent come back
                // unchanged, and the category extra is overwritten with the new index.
                Intent intent = getIntent();
                intent.putExtra("selected_facilities_category", selected_value);
                // The result code is 20001, not RESULT_OK, so the caller has to compare against
                // 20001 to pick up the returned index.
                setResult(20001, intent);
                // setResult must come before finish for the result to reach the caller. A second
                // queued runnable calls setResult and finish again on the already finishing
                // activity.
                finish();
            }
        }, 200);
    }
}
