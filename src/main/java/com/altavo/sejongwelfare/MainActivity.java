/*
 * Main menu screen of the app. It inflates its layout into the frame provided by the base activity
 * and routes six tile layouts through one shared click listener. Each tile opens either a native
 * screen or a web screen with a fixed page and title, and two of the web tiles require login
 * first. A static reference to the live instance exists only between onCreate and onDestroy, and
 * onResume and onPause are forwarded to the shared cookie helper when it exists.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.WebUtilsCookieSet;

public class MainActivity extends BaseActivity {

    /**
     * Static handle for other classes; it is non-null only between onCreate and onDestroy, so
     * callers must handle a null return.
     */
    private static MainActivity instance = null;

    public static MainActivity getInstance() {
        return instance;
    }

    private LinearLayout xml_layout_service_information_mainpage = null;
    private LinearLayout xml_layout_facilities_information_mainpage = null;
    private LinearLayout xml_layout_program_information_mainpage = null;
    private LinearLayout xml_layout_sharing_forcast_mainpage = null;
    private LinearLayout xml_layout_personal_forcast_mainpage = null;
    private LinearLayout xml_layout_sharing_registration_mainpage = null;
    private TextView xml_txt_mainpage_title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // frameLayout comes from BaseActivity, so super.onCreate must run first to set up that
        // container and the toolbar views used below.
        getLayoutInflater().inflate(R.layout.activity_main, frameLayout);

        instance = this;
        // Records this screen's name in the inherited current_page field.
        current_page = "MainActivity";

        setToolbarIcon(LOGIN_ICON);
        xml_txt_menuTitle.setText(getString(R.string.app_name));

        // Must run after the inflate, because findViewById returns null for views not yet in the
        // hierarchy, and the setOnClickListener calls would then throw.
        initView();
    }

    void initView() {
        xml_layout_service_information_mainpage = (LinearLayout) findViewById(R.id.xml_layout_service_information_mainpage);
        xml_layout_facilities_information_mainpage = (LinearLayout) findViewById(R.id.xml_layout_facilities_information_mainpage);
        xml_layout_program_information_mainpage = (LinearLayout) findViewById(R.id.xml_layout_program_information_mainpage);
        xml_layout_sharing_forcast_mainpage = (LinearLayout) findViewById(R.id.xml_layout_sharing_forcast_mainpage);
        xml_layout_personal_forcast_mainpage = (LinearLayout) findViewById(R.id.xml_layout_personal_forcast_mainpage);
        xml_layout_sharing_registration_mainpage = (LinearLayout) findViewById(R.id.xml_layout_sharing_registration_mainpage);

        xml_txt_mainpage_title = (TextView)this.findViewById(R.id.xml_txt_mainpage_title);

        // Markup lets Html.fromHtml render bold spans and a line break in the title; null image
        // getter and tag handler mean only the built-in tags apply.
        String html = "<b>세종시</b>의 모든<br/><b>복지정보</b>를 한 곳에서!";
        xml_txt_mainpage_title.setText(Html.fromHtml(html, null, null));

        xml_layout_service_information_mainpage.setOnClickListener(mOnClickEvent);
        xml_layout_facilities_information_mainpage.setOnClickListener(mOnClickEvent);
        xml_layout_program_information_mainpage.setOnClickListener(mOnClickEvent);
        xml_layout_sharing_forcast_mainpage.setOnClickListener(mOnClickEvent);
        xml_layout_personal_forcast_mainpage.setOnClickListener(mOnClickEvent);
        xml_layout_sharing_registration_mainpage.setOnClickListener(mOnClickEvent);
    }

    /**
     * One listener serves all six tiles and dispatches on the clicked view's id; an id not listed
     * falls to default and does nothing.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent;

            switch (v.getId()) {
                case R.id.xml_layout_service_information_mainpage: // 복지서비스
                intent = new Intent(MainActivity.this, ServiceInformationActivity.class);
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing instance of the target
                // activity forward instead of stacking another copy on repeated taps.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
                case R.id.xml_layout_program_information_mainpage: // 복지프로그램
                    intent = new Intent(MainActivity.this, WelfareProgramActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case R.id.xml_layout_facilities_information_mainpage: // 복지기관
                    intent = new Intent(MainActivity.this, FacilitiesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case R.id.xml_layout_sharing_forcast_mainpage: // 나눔 예보
                    // The page to load and the screen title travel as the linkurl and title
                    // extras; the other web tiles use the same keys.
                    intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "http://pf.welfare-portal.example/shrForecast.es?mid=a11201000000");
                    intent.putExtra("title", "지역별 나눔예보");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case R.id.xml_layout_personal_forcast_mainpage: // 개인 맞춤 예보
                    // Login state is read from the application object on every tap; when it is
                    // false a toast is shown and LoginActivity is started with no reorder flags
                    // instead of the web page.
                    GlobalApplication gApp = (GlobalApplication) getApplicationContext();
                    if(!gApp.getLoginState()) {
                        showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("linkurl", "http://pf.welfare-portal.example/menu.es?mid=a11202000000");
                        intent.putExtra("title", "개인 맞춤예보");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    break;
                case R.id.xml_layout_sharing_registration_mainpage: // 나눔자 등록
                    // Separate variable name because all cases of a switch share one scope, so
                    // gApp from the previous case cannot be declared again.
                    GlobalApplication gApp2 = (GlobalApplication) getApplicationContext();
                    if(!gApp2.getLoginState()) {
                        showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                        intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("linkurl", "http://pf.welfare-portal.example/menu.es?mid=a11300000000");
                        intent.putExtra("title", "나눔인 등록");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The cookie helper is a singleton that may not exist yet, hence the null check before
        // forwarding the lifecycle call.
        if(WebUtilsCookieSet.getInstance() != null)
            WebUtilsCookieSet.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so the helper is paused whenever this screen leaves the foreground.
        if(WebUtilsCookieSet.getInstance() != null)
            WebUtilsCookieSet.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops getInstance from returning a destroyed activity and
        // stops the static field from keeping it in memory.
        instance = null;
    }
}
