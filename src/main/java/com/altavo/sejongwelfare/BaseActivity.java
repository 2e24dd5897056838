/*
 * Serves as the shared base screen for the app's activities. It inflates a layout holding a
 * toolbar, a content frame and an end-side navigation drawer, and sends the drawer rows and the
 * toolbar's left button through one click listener. The field current_page decides the mode: when
 * it equals "MainActivity", the left button and the back key do login/logout and a two-press exit
 * instead of simply closing the screen. initButtons reads login state from GlobalApplication on
 * create, on resume, after a successful login result and after logout, so the drawer's login,
 * logout and my-page rows follow that state.
 */
package com.altavo.sejongwelfare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.BackPressCloseHandler;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.LocalMemory;
import com.altavo.utils.Library.WebUtilsCookieSet;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Only the exact value "MainActivity" is tested, in the left-button handler and in
     * onBackPressed; the empty default makes both paths end in a plain finish().
     */
    public String current_page = "";

    /**
     * Arguments to setToolbarIcon that choose the left button's image; any other value keeps the
     * current image and only makes the button visible.
     */
    public static final int GOBACK_ICON = 100;
    public static final int LOGIN_ICON = 200;


    private Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    /**
     * Kept protected as the frame where screen content is shown, looked up in onCreate after
     * initView.
     */
    protected FrameLayout frameLayout;
    private DrawerLayout drawer;



    private BackPressCloseHandler mBackPressCloseHandler = null;

    private TextView nav_login =null;
    private ImageView nav_close =null;

    private RelativeLayout nav_mainpage = null;
    private RelativeLayout nav_service_inform = null;
    private RelativeLayout nav_facilities_inform = null;
    private RelativeLayout nav_program_inform = null;
    private RelativeLayout nav_sharing_forecast = null;
    private RelativeLayout nav_sharing_request = null;
    private RelativeLayout nav_mypage = null;
    private RelativeLayout nav_push_notice_setting = null;
    private RelativeLayout nav_notice = null;
    private RelativeLayout nav_contact = null;
    private RelativeLayout nav_qna = null;

    private LinearLayout nav_login_layout=null;
    private TextView nav_signup = null;
    private TextView nav_logout = null;


    /* 슬라이드 화살표 메뉴*/
    public ImageView xml_toolbar_left_btn;
    public ImageView xml_toolbar_slide_btn;
    public TextView xml_txt_menuTitle;


    /**
     * Request code passed to startActivityForResult for LoginActivity; onActivityResult refreshes
     * the drawer only when this code returns together with LoginActivity.LOGIN_RESULT_CODE.
     */
    public int LOGIN_SUCCESS_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // Creates the cookie helper for the portal host; actLogout later calls
        // WebUtilsCookieSet.getInstance() to clear its cookies.
        WebUtilsCookieSet.create(this,"http://portal.example");
        // Must follow setContentView, because every findViewById in initView looks inside
        // activity_base.
        initView();

        frameLayout = (FrameLayout) findViewById(R.id.container);// 콘텐츠가 표시되는 프레임 레이아웃

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    /**
     * Looks up the drawer and toolbar views, points them at the shared mOnClickEvent listener,
     * builds the drawer toggle and then applies the login-dependent row visibility. Each looked-up
     * view is used right away, so each of these ids must exist in activity_base.
     */
    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);       // 툴바 사용시
        // Back-press helper used by ExitApp; it is given the back-press guide string resource.
        mBackPressCloseHandler = new BackPressCloseHandler(this);
        mBackPressCloseHandler.setBatchGuideStringResource(R.string.app_backPressedGuide_txt);


        xml_txt_menuTitle = (TextView) findViewById(R.id.xml_txt_menuTitle);

        nav_login = (TextView) findViewById(R.id.nav_login);
        nav_close = (ImageView) findViewById(R.id.nav_close);

        nav_mainpage = (RelativeLayout) findViewById(R.id.nav_mainpage);
        nav_service_inform = (RelativeLayout) findViewById(R.id.nav_service_inform);
        nav_facilities_inform = (RelativeLayout) findViewById(R.id.nav_facilities_inform);
        nav_program_inform = (RelativeLayout) findViewById(R.id.nav_program_inform);
        nav_sharing_forecast = (RelativeLayout) findViewById(R.id.nav_sharing_forcast);
        nav_sharing_request = (RelativeLayout) findViewById(R.id.nav_sharing_request);
        nav_mypage = (RelativeLayout) findViewById(R.id.nav_mypage);
        nav_push_notice_setting = (RelativeLayout) findViewById(R.id.nav_push_notice_setting);

        nav_login_layout=(LinearLayout)findViewById(R.id.nav_login_layout);
        nav_signup = (TextView) findViewById(R.id.nav_signup);
        nav_logout = (TextView) findViewById(R.id.nav_logout);

        nav_contact = (RelativeLayout) findViewById(R.id.nav_contact);
        nav_notice = (RelativeLayout) findViewById(R.id.nav_notice);
        nav_qna = (RelativeLayout) findViewById(R.id.nav_qna);


        nav_login.setOnClickListener(mOnClickEvent);
        nav_close.setOnClickListener(mOnClickEvent);

        nav_mainpage.setOnClickListener(mOnClickEvent);
        nav_service_inform.setOnClickListener(mOnClickEvent);
        nav_facilities_inform.setOnClickListener(mOnClickEvent);
        nav_program_inform.setOnClickListener(mOnClickEvent);
        nav_sharing_forecast.setOnClickListener(mOnClickEvent);
        nav_sharing_request.setOnClickListener(mOnClickEvent);
        nav_mypage.setOnClickListener(mOnClickEvent);
        nav_push_notice_setting.setOnClickListener(mOnClickEvent);
        nav_login_layout.setOnClickListener(mOnClickEvent);
        nav_signup.setOnClickListener(mOnClickEvent);
        nav_logout.setOnClickListener(mOnClickEvent);
        nav_notice.setOnClickListener(mOnClickEvent);
        nav_contact.setOnClickListener(mOnClickEvent);
        nav_qna.setOnClickListener(mOnClickEvent);



        xml_toolbar_slide_btn = (ImageView) findViewById(R.id.xml_toolbar_slide_btn);
        xml_toolbar_left_btn = (ImageView) findViewById(R.id.xml_toolbar_left_btn);
        xml_toolbar_left_btn.setOnClickListener(mOnClickEvent);
        // Every screen starts with the go-back image; setToolbarIcon(LOGIN_ICON) can replace it
        // afterwards.
        setToolbarIcon(GOBACK_ICON);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // With the hamburger indicator turned off, the toolbar shows its own image buttons, and
        // the drawer is opened from xml_toolbar_slide_btn below.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        xml_toolbar_slide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gravity.END matches the side used by every closeDrawer and isDrawerOpen call in
                // this class.
                drawer.openDrawer(Gravity.END);
            }
        });

        initButtons();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads login state each time the screen comes back, so a login or logout done on
        // another screen shows up in this drawer.
        initButtons();
    }

    /**
     * When logged out, shows the login/signup block and hides logout and my-page; when logged in,
     * does the reverse. INVISIBLE keeps the hidden item's space in the layout, while GONE on
     * my-page removes it.
     */
    private void initButtons(){

        GlobalApplication g = (GlobalApplication) getApplicationContext();
        if (!g.getLoginState()) {
            nav_login_layout.setVisibility(View.VISIBLE);
            nav_logout.setVisibility(View.INVISIBLE);
            nav_mypage.setVisibility(View.GONE);

        } else {
            nav_login_layout.setVisibility(View.INVISIBLE);
            nav_logout.setVisibility(View.VISIBLE);
            nav_mypage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One listener for the drawer rows and the toolbar's left button, dispatched on view id. Most
     * rows start a screen with SINGLE_TOP | REORDER_TO_FRONT, so an existing instance of that
     * activity is brought forward instead of being stacked again, and then close the drawer.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);



            Intent intent;

            switch (view.getId()) {
                case R.id.xml_toolbar_left_btn:
                    // On the main screen this button is the login/logout control: when logged out
                    // it opens LoginActivity for a result, and when logged in it asks for
                    // confirmation to log out. On other screens it closes the current screen.
                    if (current_page.equals("MainActivity")) {
                        GlobalApplication g = (GlobalApplication) getApplicationContext();
                        if (!g.getLoginState()) {

                            // 로그인 화면 띄우기
                            intent = new Intent(BaseActivity.this, LoginActivity.class);
                            startActivityForResult(intent, LOGIN_SUCCESS_CODE);

                        } else {

                            // 로그 아웃 하기
                            actLogout();
                        }

                    } else {
                        finish();
                    }

                    break;
                case R.id.nav_close:

                    drawer.closeDrawer(Gravity.END);

                    break;
                case R.id.nav_login:

                    intent = new Intent(BaseActivity.this, LoginActivity.class);
                    // Uses the same request code as the toolbar login, so onActivityResult handles
                    // both paths alike.
                    startActivityForResult(intent, LOGIN_SUCCESS_CODE);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_logout:

                    actLogout();

                    break;

                case R.id.nav_mainpage:

                    intent = new Intent(BaseActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                    // MainActivity and reuses it, returning to the main screen instead of adding a
                    // new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_service_inform:


                    intent = new Intent(BaseActivity.this, ServiceInformationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_facilities_inform:

                    intent = new Intent(BaseActivity.this, FacilitiesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_program_inform:

                    intent = new Intent(BaseActivity.this, WelfareProgramActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_sharing_forcast:

                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    // Each WebActivity launch from the drawer passes the page address as "linkurl"
                    // and the toolbar text as "title".
                    intent.putExtra("linkurl", "http://portal.example/shrForecast.es?mid=a11201000000");
                    intent.putExtra("title", "나눔예보");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_sharing_request:

                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "http://portal.example/menu.es?mid=a11300000000");
                    intent.putExtra("title", "나눔인 등록");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_mypage:


                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "https://portal.example/social/mypage.es?mid=a11502000000");
                    intent.putExtra("title", getString(R.string.str_nav_menu_08_mypage));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;


                case R.id.nav_push_notice_setting:


                    intent = new Intent(BaseActivity.this, PushNotificationSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

                case R.id.nav_signup:


                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "https://portal.example/social/register.es?mid=a11402000000");
                    intent.putExtra("title", getString(R.string.str_nav_menu_10_signup));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;
                case R.id.nav_notice:


                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "http://portal.example/board.es?mid=a10301000000&bid=0002");
                    intent.putExtra("title", getString(R.string.str_nav_menu_12_notice));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;
                case R.id.nav_contact:

                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "https://portal.example/questionForm.es?mid=a10307000000");
                    intent.putExtra("title", getString(R.string.str_nav_menu_13_contact));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;
                case R.id.nav_qna:


                    intent = new Intent(BaseActivity.this, WebActivity.class);
                    intent.putExtra("linkurl", "http://portal.example/board.es?mid=a10306000000&bid=0025");
                    intent.putExtra("title", getString(R.string.str_nav_menu_14_qna));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    drawer.closeDrawer(Gravity.END);
                    break;

            }



        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requestCode :: " + requestCode);
        System.out.println("resultCode :: " + resultCode);

        // A cancelled or different result leaves the drawer unchanged until the next onResume.
        if (requestCode == LOGIN_SUCCESS_CODE && resultCode == LoginActivity.LOGIN_RESULT_CODE) {

            initButtons();
        }
    }

    /**
     * Asks for confirmation first. Only the positive button logs out: it clears the saved id,
     * password and name, the static LoginInfo fields and lists, and the portal cookies, then marks
     * the application logged out and refreshes the drawer.
     */
    public void actLogout(){

        new AlertDialog.Builder(this)
                .setTitle("알림")
                .setMessage("로그아웃 하시겠습니까?")
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 로그아웃 처리

                        if(LocalMemory.getInstance()==null){
                            // Creates LocalMemory on demand, so the saves below have an instance
                            // even if nothing created one earlier.
                            LocalMemory.create(BaseActivity.this);
                        }

                        // The stored credentials are cleared by overwriting them with empty
                        // strings, not by removing the keys.
                        LocalMemory.getInstance().sync().save("id", "");
                        LocalMemory.getInstance().sync().save("pwd", "");
                        LocalMemory.getInstance().sync().save("name", "");

                        LoginInfo.memberId = "";
                        LoginInfo.memberName = "";

                        // New empty lists replace the category lists, so any code still holding
                        // the old list objects keeps their contents.
                        LoginInfo.memberCategoryLIFECodeList = new ArrayList<>();
                        LoginInfo.memberCategoryFMLCodeList = new ArrayList<>();
                        LoginInfo.memberCategoryITSCodeList = new ArrayList<>();

                        WebUtilsCookieSet.getInstance().clearCookieData();


                        ((GlobalApplication) getApplicationContext()).setLoginState(false);
                        // Runs after setLoginState(false), so initButtons sees the logged-out
                        // state and swaps the drawer rows.
                        initButtons();

                        showToast(getString(R.string.str_nav_menu_11_logout_msg));
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * For example, setToolbarIcon(LOGIN_ICON) sets login_icon, while setToolbarIcon(0) leaves the
     * image as it is but still makes the button visible.
     */
    public void setToolbarIcon(int type) {


        if (type == GOBACK_ICON) {

            // 이전으로 버튼
            xml_toolbar_left_btn.setImageResource(R.mipmap.go_back);

        } else if (type == LOGIN_ICON) {

            // 로그인 버튼
            xml_toolbar_left_btn.setImageResource(R.mipmap.login_icon);
        }

        xml_toolbar_left_btn.setVisibility(View.VISIBLE);
    }


    public void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onBackPressed() {

        // While the drawer is open, the first back press only closes it. Otherwise the main screen
        // goes through ExitApp's two-step check and any other screen finishes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {

            if(current_page.equals("MainActivity")){

                ExitApp();

            }else {
                finish();
            }
        }
    }

    /* actMain Activity 종료 */
    private void ExitApp() {

        // finish() runs only when chkBackPressed returns true; on false the main screen stays
        // open.
        if (mBackPressCloseHandler.chkBackPressed()) {

            finish();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating anything, which gives an options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Items from the NavigationView menu only close the drawer; the drawer's custom rows are
        // handled by mOnClickEvent.
        drawer.closeDrawer(Gravity.END);
        return true;
    }

}
