/*
 * Loads welfare programs from a server with one POST request and shows them in two ways. Up to
 * twelve general programs appear as rows of a RecyclerView, and up to eight recommended ones
 * appear as image pages in a ViewPager with a circle indicator. The response handler fills
 * programInfos and recomProgramInfos. setImage then turns the recommended entries into fragments
 * and tells both adapters to redraw. Header buttons open a filter screen or a full list screen,
 * and goToDetailPage opens a program's page in WebActivity once the user is logged in.
 */
package com.altavo.sejongwelfare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;
import com.altavo.sejongwelfare.adapters.ProgramListAdapter;
import com.altavo.sejongwelfare.info.ProgramInfo;
import com.altavo.sejongwelfare.util.Global;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.WebUtilsVer2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareProgramActivity extends BaseActivity {

    private ImageView xml_img_general_program_list = null;
    private ImageView xml_img_filter = null;
    private RecyclerView xml_program_list_recycler = null;
    private ProgramListAdapter mProgramListAdapter = null;
    /**
     * Shared with mProgramListAdapter and passed to the list screen; the response handler appends
     * to it in place, so replacing the object would leave the adapter showing the old list.
     */
    private List<ProgramInfo> programInfos = new ArrayList<>();
    /**
     * Filled from the recommendData array without a cap; setImage uses at most its first eight
     * entries.
     */
    private List<ProgramInfo> recomProgramInfos = new ArrayList<>();

    /**
     * Created in onCreate before the request is made, because setImage adds pages to it.
     */
    private FragmentAdapter fragmentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_welfare_program, frameLayout);

        // current_page is inherited from BaseActivity and set here to name this screen.
        current_page = "WelfareProgramActivity";
        xml_txt_menuTitle.setText("복지프로그램");

        xml_img_filter          = (ImageView) findViewById(R.id.xml_img_filter);
        xml_img_general_program_list          = (ImageView) findViewById(R.id.xml_img_general_program_list);

        xml_program_list_recycler = (RecyclerView) findViewById(R.id.xml_program_list_recycler);

        xml_img_filter.setOnClickListener(mOnClickEvent);
        xml_img_general_program_list.setOnClickListener(mOnClickEvent);
        initView();

        // 서버에서 받아온 데이터로 리사이클러 리스트 만들기.
        CustomLinearLayoutManager mCustomLinearLayoutManager = new CustomLinearLayoutManager(this);

        // The custom manager starts with vertical scrolling turned off.
        xml_program_list_recycler.setLayoutManager(mCustomLinearLayoutManager);

        // The adapter holds the same programInfos object, so rows appended later show up after
        // notifyDataSetChanged alone.
        mProgramListAdapter = new ProgramListAdapter(programInfos, this);
        xml_program_list_recycler.setAdapter(mProgramListAdapter);


        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(fragmentAdapter);
        viewPager.setClipToPadding(false);

        // The converted value is truncated to a whole number before being scaled by the density
        // below.
        int paddingDp = (int) Global.convertPixelsToDp(200, this);

        float dpi = this.getResources().getDisplayMetrics().density;

        // The side padding is paddingDp scaled by the display density. With clip-to-padding off, the
        // neighbouring pages show inside the padding. The page margin is a third of the padding,
        // so a padding of 198 px gives a 66 px margin.
        int padding = (int) (paddingDp * dpi);
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setPageMargin(padding / 3);

        // Issued only after both adapters exist, since the response handler updates them.
        getWelfareProgramList();

        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        titleIndicator.setViewPager(viewPager);
        // A radius of 4 dp expressed in pixels, for example 12 px at density 3.
        titleIndicator.setRadius(4 * this.getResources().getDisplayMetrics().density);

    }

    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.xml_img_filter: {

                    Intent intent = new Intent(WelfareProgramActivity.this, FilterActivity.class);
                    // With REORDER_TO_FRONT, a filter screen already in the task is moved to the
                    // front rather than a second one being started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    startActivity(intent);


                    break;
                }
                case R.id.xml_img_general_program_list: {
                    Intent intent = new Intent(WelfareProgramActivity.this, ProgramListActivity.class);
                    // Sends the list as it stands: whatever rows have arrived so far, possibly
                    // none.
                    intent.putExtra("program_list", (Serializable) programInfos);

                    startActivity(intent);

                    break;
                }
                default:
                    break;
            }
        }
    };

    // Program 자세히 보기 위해 프로그램 디테일 화면으로 이동
    public void goToDetailPage(int index) {
        // index must be a valid position in programInfos, but it is read only on the logged-in
        // path. Without a login the user gets a toast and the login screen, and no detail page
        // opens.
        GlobalApplication gApp = (GlobalApplication) getApplicationContext();
        if (!gApp.getLoginState()) {
            showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
            Intent intent = new Intent(WelfareProgramActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(WelfareProgramActivity.this, WebActivity.class);
            String seq_id = programInfos.get(index).seq_id;
            // The detail address is built from the program's seq_id; WebActivity reloads only when
            // this address differs from the one it already shows.
            intent.putExtra("linkurl", "http://portal.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq=" + seq_id);
            intent.putExtra("title", "복지프로그램");
            startActivity(intent);
        }
    }

    public void getWelfareProgramList() {
        // Keys and values are paired by position, so both arrays must keep the same length and
        // order. The request asks for page 1 with 12 rows, which matches the cap of 12 applied to
        // the data array below.
        String[] parameter_keys     = {"pi_up_type_search", "pi_type_search", "pi_sdate", "pi_edate", "pi_dong_search", "currentPage", "pageCnt"};
        String[] parameter_valuses  = {"", "", "2015/01/01", "", "", "1", "12"};



        new WebUtilsVer2(WelfareProgramActivity.this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie() // 저장되어 있는 쿠키 데이터를 사용하도록 함.
                .enableProtocalPOST() // POST 전송을 사용하도록 함.
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("") // 사용자 에이전트 변경
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("복지프로그램검색")
                .setReqeustUrlStr("http://portal.example/restApi/prog")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {return null;}
                    @Override public void isRunning() {}
                    @Override public void init(String[] parameters) {} // 시작시 이벤트
                    @Override public WebUtilsVer2.ExchangeParameter ready(String[] parameters, WebUtilsVer2.ExchangeParameter exchangeParameter) {return null;}
                    @Override public boolean readyComplete() {return true;}
                    @Override
                    public void complete(String[] parameters, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("checkprot", response);
                            // A result of 0 ends handling with both lists untouched. getInt and
                            // getString throw when a key is missing, which jumps to the catch and
                            // skips all later parsing, including setImage.
                            int result = obj.getInt("result");
                            obj.getString("msg");
                            if (result == 0) {
                                return;
                            }
                            JSONArray data = obj.getJSONArray("data");
                            int dataSize = data.length();
                            // At most 12 rows are taken; a data array of 20 adds only rows 0 to
                            // 11.
                            if (data.length() > 12) dataSize = 12;

                            for(int i=0; i < dataSize; i++) {
                                JSONObject row = data.getJSONObject(i);
                                // Every field is required. If row 5 lacked pi_cost, rows 0 to 4
                                // would stay in programInfos, but the recommended data and
                                // setImage would be skipped, so the list would not be redrawn.
                                String seq = row.getString("pi_seq"); //일련번호
                                String title = row.getString("pi_title");
                                String organization = row.getString("pi_organization");
                                String address = row.getString("pi_address2");
                                String sdate = row.getString("pi_sdate");
                                String edate = row.getString("pi_edate");
                                String period = row.getString("pi_period");
                                String num = row.getString("pi_total_num");
                                String cost = row.getString("pi_cost");
                                String img = row.getString("imgUrl");
                                String url = row.getString("pi_content_url");


                                ProgramInfo programInfo = new ProgramInfo();
                                programInfo.seq_id = seq;
                                programInfo.program_name = title;
                                programInfo.organization = organization;
                                programInfo.address = address;
                                programInfo.application_start_date = sdate;
                                programInfo.application_end_date = edate;
                                programInfo.operaton_period = period;
                                programInfo.number_of_people = num;
                                programInfo.cost = cost;
                                programInfo.poster_image = img;
                                programInfo.url = url;


                                // Rows are appended, not replaced, so each call of
                                // getWelfareProgramList adds to what earlier calls loaded.
                                programInfos.add(programInfo);

                            }

                            // The recommendData key is required as well; if it is absent, the
                            // exception skips setImage.
                            JSONArray rdata = obj.getJSONArray("recommendData");
                            for(int i=0; i < rdata.length(); i++) {
                                JSONObject row = rdata.getJSONObject(i);
                                System.out.println("recommendData :: " + row);
                                String seq = row.getString("pi_seq"); //일련번호
                                String title = row.getString("pi_title");
                                String organization = row.getString("pi_organization");
                                String address = row.getString("pi_address2");
                                String sdate = row.getString("pi_sdate");
                                String edate = row.getString("pi_edate");
                                String period = row.getString("pi_period");
                                String num = row.getString("pi_total_num");
                                String cost = row.getString("pi_cost");
                                String img = row.getString("imgUrl");
                                String url = row.getString("pi_content_url");


                                ProgramInfo programInfo = new ProgramInfo();
                                programInfo.seq_id = seq;
                                programInfo.program_name = title;
                                programInfo.organization = organization;
                                programInfo.address = address;
                                programInfo.application_start_date = sdate;
                                programInfo.application_end_date = edate;
                                programInfo.operaton_period = period;
                                programInfo.number_of_people = num;
                                programInfo.cost = cost;
                                programInfo.poster_image = img;
                                programInfo.url = url;


                                recomProgramInfos.add(programInfo);

                            }


                            // Reached only after both arrays parse without an exception.
                            setImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override public void error(int erroCode, String errorMessage) {
                        Log.d("sejongwelfare", "[" + erroCode + "] " + errorMessage);
                        Log.d("checkcheck", errorMessage);
                    }
                }).request();
    }

    /**
     * Page list for the recommended carousel. Pages are only ever appended, and addItem must be
     * followed by notifyDataSetChanged for the ViewPager to see the new count.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The ViewPager asks only for positions below getCount, which is the list size.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addItem(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * Builds one ImageFragment per recommended program, up to eight, and passes poster, title,
     * organization, url and seq_id as arguments. With 10 recommended entries, pages for entries 0
     * to 7 are added. Each call appends further pages to fragmentAdapter.
     */
    private void setImage() {
        int recmd_cnt = recomProgramInfos.size();
        if (recmd_cnt > 8) recmd_cnt = 8;

        // 추천 강좌라인, 결과값이 뱉어 오면 진행
        if (recmd_cnt > 0) {

            for(int i = 0; i < recmd_cnt; i++) {
                ImageFragment imageFragment = new ImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("imgRes", recomProgramInfos.get(i).poster_image  );
                bundle.putString("imgTxtTitle", recomProgramInfos.get(i).program_name);
                bundle.putString("imgTxtSmall", recomProgramInfos.get(i).organization);
                bundle.putString("url", recomProgramInfos.get(i).url);
                bundle.putString("seq_id", recomProgramInfos.get(i).seq_id);
                imageFragment.setArguments(bundle);
                fragmentAdapter.addItem(imageFragment);
            }

            // Needed because getCount changes after addItem; the ViewPager and its indicator pick
            // up the new pages from this call.
            fragmentAdapter.notifyDataSetChanged();
        }

        int cnt = programInfos.size();
        // cnt only decides whether to redraw; the adapter itself shows everything in programInfos.
        if (cnt > 12) cnt = 12;

        if (cnt > 0) {
            mProgramListAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {


    }

    /**
     * Layout manager whose vertical scrolling stays off unless setEnabledVerticalScrolling(true)
     * is called.
     */
    private static final class CustomLinearLayoutManager extends LinearLayoutManager {

        private boolean isEnabledVerticalScrolling = false;

        public CustomLinearLayoutManager(final Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CustomLinearLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        public void setEnabledVerticalScrolling(final boolean isEnabledVerticalScrolling) {
            this.isEnabledVerticalScrolling = isEnabledVerticalScrolling;
        }


        @Override
        public boolean canScrollVertically() {
            // Both the flag and the base class check must allow scrolling; with the default false,
            // this manager reports that the list cannot scroll vertically.
            return this.isEnabledVerticalScrolling && super.canScrollVertically();
        }
    }
}
