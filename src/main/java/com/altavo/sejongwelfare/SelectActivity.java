/*
 * Shows twelve facility-category tiles and a search icon inside the frameLayout inherited from
 * BaseActivity, and returns the tapped category to the activity that started this one. onCreate
 * inflates the layout, hides two toolbar buttons, sets the title and then calls initView. initView
 * binds every tile and attaches one shared click listener to all of them. A tile tap highlights
 * that tile, stores its zero-based index in selected_value, and goBack sends that index back as
 * the result after a short delay before closing; the search icon only shows a toast.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Selection screen whose only output is an int category index, delivered through setResult when
 * the screen closes.
 */
public class SelectActivity extends BaseActivity {

    /**
     * Each tile is made of three parallel views: this layout, the image view and the text view
     * with the same number. Tile nn is bound to the view ids ending in nn, and tapping it reports
     * index nn minus one.
     */
    private LinearLayout xml_layout_facility_01 = null;
    private LinearLayout xml_layout_facility_02 = null;
    private LinearLayout xml_layout_facility_03 = null;
    private LinearLayout xml_layout_facility_04 = null;
    private LinearLayout xml_layout_facility_05 = null;
    private LinearLayout xml_layout_facility_06 = null;
    private LinearLayout xml_layout_facility_07 = null;
    private LinearLayout xml_layout_facility_08 = null;
    private LinearLayout xml_layout_facility_09 = null;
    private LinearLayout xml_layout_facility_10 = null;
    private LinearLayout xml_layout_facility_11 = null;
    private LinearLayout xml_layout_facility_12 = null;
    private ImageView xml_img_facility_01 = null;
    private ImageView xml_img_facility_02 = null;
    private ImageView xml_img_facility_03 = null;
    private ImageView xml_img_facility_04 = null;
    private ImageView xml_img_facility_05 = null;
    private ImageView xml_img_facility_06 = null;
    private ImageView xml_img_facility_07 = null;
    private ImageView xml_img_facility_08 = null;
    private ImageView xml_img_facility_09 = null;
    private ImageView xml_img_facility_10 = null;
    private ImageView xml_img_facility_11 = null;
    private ImageView xml_img_facility_12 = null;
    private TextView xml_txt_facility_01 = null;
    private TextView xml_txt_facility_02 = null;
    private TextView xml_txt_facility_03 = null;
    private TextView xml_txt_facility_04 = null;
    private TextView xml_txt_facility_05 = null;
    private TextView xml_txt_facility_06 = null;
    private TextView xml_txt_facility_07 = null;
    private TextView xml_txt_facility_08 = null;
    private TextView xml_txt_facility_09 = null;
    private TextView xml_txt_facility_10 = null;
    private TextView xml_txt_facility_11 = null;
    private TextView xml_txt_facility_12 = null;
    /**
     * The search icon shares the tile click listener but produces no result.
     */
    private ImageView xml_search_facility = null;
    /**
     * Zero-based index of the last tapped tile, for example 4 after tile 05. It starts at 0, which
     * is also tile 01's index, but goBack is only reached after a tile case has set it.
     */
    private int selected_value = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines that follow use frameLayout, current_page and the toolbar views inherited from
        // BaseActivity, so the base setup runs first.
        super.onCreate(savedInstanceState);
        // 사용할 화면의 레이아웃 지정
        getLayoutInflater().inflate(R.layout.activity_select, frameLayout);
        // Inherited field set to this screen's class name.
        current_page = "SelectActivity";

        // INVISIBLE, unlike GONE, keeps the buttons' space, so the title does not shift.
        xml_toolbar_left_btn.setVisibility(View.INVISIBLE);
        xml_toolbar_slide_btn.setVisibility(View.INVISIBLE);
        xml_txt_menuTitle.setText("복지시설정보");

        // This must run after the inflate above. Before it, findViewById would find none of these
        // ids, and the setOnClickListener calls would throw on null.
        initView();
    }

    /**
     * Caches all twelve tile triples plus the search icon in fields, so the click listener can
     * recolour the tapped tile without looking views up again.
     */
    void initView(){
        xml_layout_facility_01 = (LinearLayout)findViewById(R.id.xml_layout_facility_01);
        xml_layout_facility_02 = (LinearLayout)findViewById(R.id.xml_layout_facility_02);
        xml_layout_facility_03 = (LinearLayout)findViewById(R.id.xml_layout_facility_03);
        xml_layout_facility_04 = (LinearLayout)findViewById(R.id.xml_layout_facility_04);
        xml_layout_facility_05 = (LinearLayout)findViewById(R.id.xml_layout_facility_05);
        xml_layout_facility_06 = (LinearLayout)findViewById(R.id.xml_layout_facility_06);
        xml_layout_facility_07 = (LinearLayout)findViewById(R.id.xml_layout_facility_07);
        xml_layout_facility_08 = (LinearLayout)findViewById(R.id.xml_layout_facility_08);
        xml_layout_facility_09 = (LinearLayout)findViewById(R.id.xml_layout_facility_09);
        xml_layout_facility_10 = (LinearLayout)findViewById(R.id.xml_layout_facility_10);
        xml_layout_facility_11 = (LinearLayout)findViewById(R.id.xml_layout_facility_11);
        xml_layout_facility_12 = (LinearLayout)findViewById(R.id.xml_layout_facility_12);
        xml_img_facility_01 = (ImageView)findViewById(R.id.xml_img_facility_01);
        xml_img_facility_02 = (ImageView)findViewById(R.id.xml_img_facility_02);
        xml_img_facility_03 = (ImageView)findViewById(R.id.xml_img_facility_03);
        xml_img_facility_04 = (ImageView)findViewById(R.id.xml_img_facility_04);
        xml_img_facility_05 = (ImageView)findViewById(R.id.xml_img_facility_05);
        xml_img_facility_06 = (ImageView)findViewById(R.id.xml_img_facility_06);
        xml_img_facility_07 = (ImageView)findViewById(R.id.xml_img_facility_07);
        xml_img_facility_08 = (ImageView)findViewById(R.id.xml_img_facility_08);
        xml_img_facility_09 = (ImageView)findViewById(R.id.xml_img_facility_09);
        xml_img_facility_10 = (ImageView)findViewById(R.id.xml_img_facility_10);
        xml_img_facility_11 = (ImageView)findViewById(R.id.xml_img_facility_11);
        xml_img_facility_12 = (ImageView)findViewById(R.id.xml_img_facility_12);
        xml_txt_facility_01 = (TextView)findViewById(R.id.xml_txt_facility_01);
        xml_txt_facility_02 = (TextView)findViewById(R.id.xml_txt_facility_02);
        xml_txt_facility_03 = (TextView)findViewById(R.id.xml_txt_facility_03);
        xml_txt_facility_04 = (TextView)findViewById(R.id.xml_txt_facility_04);
        xml_txt_facility_05 = (TextView)findViewById(R.id.xml_txt_facility_05);
        xml_txt_facility_06 = (TextView)findViewById(R.id.xml_txt_facility_06);
        xml_txt_facility_07 = (TextView)findViewById(R.id.xml_txt_facility_07);
        xml_txt_facility_08 = (TextView)findViewById(R.id.xml_txt_facility_08);
        xml_txt_facility_09 = (TextView)findViewById(R.id.xml_txt_facility_09);
        xml_txt_facility_10 = (TextView)findViewById(R.id.xml_txt_facility_10);
        xml_txt_facility_11 = (TextView)findViewById(R.id.xml_txt_facility_11);
        xml_txt_facility_12 = (TextView)findViewById(R.id.xml_txt_facility_12);
        xml_search_facility = (ImageView) findViewById(R.id.xml_search_facility);

        // One listener serves all thirteen views and tells them apart by view id in its switch.
        xml_layout_facility_01.setOnClickListener(mOnClickEvent);
        xml_layout_facility_02.setOnClickListener(mOnClickEvent);
        xml_layout_facility_03.setOnClickListener(mOnClickEvent);
        xml_layout_facility_04.setOnClickListener(mOnClickEvent);
        xml_layout_facility_05.setOnClickListener(mOnClickEvent);
        xml_layout_facility_06.setOnClickListener(mOnClickEvent);
        xml_layout_facility_07.setOnClickListener(mOnClickEvent);
        xml_layout_facility_08.setOnClickListener(mOnClickEvent);
        xml_layout_facility_09.setOnClickListener(mOnClickEvent);
        xml_layout_facility_10.setOnClickListener(mOnClickEvent);
        xml_layout_facility_11.setOnClickListener(mOnClickEvent);
        xml_layout_facility_12.setOnClickListener(mOnClickEvent);
        xml_search_facility.setOnClickListener(mOnClickEvent);
    }

    /**
     * Initialised with the instance fields, so it already exists when initView attaches it. Its
     * tile cases share one pattern: highlight, record the index, then call goBack.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids compared here are the same ones bound in initView. A view with any other id
            // falls through the switch and nothing happens.
            switch(v.getId()){
                case R.id.xml_layout_facility_01:
                    // Blue background, the "on" icon and white text mark the chosen tile. This
                    // highlight is visible for the 200 ms before goBack closes the screen.
                    xml_layout_facility_01.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_01.setImageResource(R.mipmap.facility_icon1_on);
                    xml_txt_facility_01.setTextColor(Color.parseColor("#ffffff"));
                    // Tile 01 maps to index 0. The caller receives this number, not the view id.
                    selected_value = 0;
                    // The index is stored before goBack, because goBack's runnable reads
                    // selected_value when it runs.
                    goBack();
                    break;
                case R.id.xml_layout_facility_02:
                    xml_layout_facility_02.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_02.setImageResource(R.mipmap.facility_icon2_on);
                    xml_txt_facility_02.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 1;
                    goBack();
                    break;
                case R.id.xml_layout_facility_03:
                    xml_layout_facility_03.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_03.setImageResource(R.mipmap.facility_icon3_on);
                    xml_txt_facility_03.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 2;
                    goBack();
                    break;
                case R.id.xml_layout_facility_04:
                    xml_layout_facility_04.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_04.setImageResource(R.mipmap.facility_icon4_on);
                    xml_txt_facility_04.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 3;
                    goBack();
                    break;
                case R.id.xml_layout_facility_05:
                    xml_layout_facility_05.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_05.setImageResource(R.mipmap.facility_icon5_on);
                    xml_txt_facility_05.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 4;
                    goBack();
                    break;
                case R.id.xml_layout_facility_06:
                    xml_layout_facility_06.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_06.setImageResource(R.mipmap.facility_icon6_on);
                    xml_txt_facility_06.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 5;
                    goBack();
                    break;
                case R.id.xml_layout_facility_07:
                    xml_layout_facility_07.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_07.setImageResource(R.mipmap.facility_icon7_on);
                    xml_txt_facility_07.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 6;
                    goBack();
                    break;
                case R.id.xml_layout_facility_08:
                    xml_layout_facility_08.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_08.setImageResource(R.mipmap.facility_icon8_on);
                    xml_txt_facility_08.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 7;
                    goBack();
                    break;
                case R.id.xml_layout_facility_09:
                    xml_layout_facility_09.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_09.setImageResource(R.mipmap.facility_icon9_on);
                    xml_txt_facility_09.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 8;
                    goBack();
                    break;
                case R.id.xml_layout_facility_10:
                    xml_layout_facility_10.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_10.setImageResource(R.mipmap.facility_icon10_on);
                    xml_txt_facility_10.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 9;
                    goBack();
                    break;
                case R.id.xml_layout_facility_11:
                    xml_layout_facility_11.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_11.setImageResource(R.mipmap.facility_icon11_on);
                    xml_txt_facility_11.setTextColor(Color.parseColor("#ffffff"));
                    selected_value = 10;
                    goBack();
                    break;
                case R.id.xml_layout_facility_12:
                    xml_layout_facility_12.setBackgroundColor(Color.parseColor("#445fc6"));
                    xml_img_facility_12.setImageResource(R.mipmap.facility_icon12_on);
                    xml_txt_facility_12.setTextColor(Color.parseColor("#ffffff"));
                    // Last tile: tile 12 gives index 11, so the valid results range from 0 to 11.
                    selected_value = 11;
                    goBack();
                    break;
                // Search shows a toast and neither changes selected_value nor closes the screen.
                case R.id.xml_search_facility:
                    showToast("검색하기");
                    break;
            }
        }
    };

    /**
     * Delays closing so the highlighted tile is seen, then returns selected_value to the caller.
     */
    void goBack(){
        // The no-argument Handler binds to the calling thread's Looper. Here that is the UI
        // thread, because goBack is called from a click. As a result, run executes on that thread
        // and may call setResult and finish.
        Handler mHandler = new Handler();
        // selected_value is read when the runnable fires, not when it is posted. A second tile tap
        // within the 200 ms therefore changes the value sent and posts another close.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // Reuses the Intent that launched this screen as the result data. Any extras the
                // caller put on it come back along with the new one.
                Intent intent = getIntent();
                // The caller must read this exact key as an int to learn the chosen category.
                intent.putExtra("selected_facilities_category",selected_value);
                // RESULT_OK is set only on this path. Leaving by the back button does not pass
                // through here.
                setResult(RESULT_OK, intent);
                // Finishing delivers the result set just above to the caller.
                finish();
            }
        }, 200);
    }

}
