/*
 * Shows a paged list of welfare programs fetched by POST from a REST endpoint, using search
 * criteria passed in the launching Intent as a serialized ProgramParameterInfo. onCreate reads the
 * starting page from that object, requests it, and attaches an adapter over the programInfos list.
 * Each successful response appends its items to that list and notifies the adapter, so pages build
 * up in one list. The more button advances currentPage and requests the next page until it passes
 * maxpage, which each successful response recomputes from totalCnt and pageCnt. viewEmptyList
 * switches between the list with its more button and the empty-message text.
 */
package com.altavo.sejongwelfare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.adapters.ProgramListAdapter;
import com.altavo.sejongwelfare.info.ProgramInfo;
import com.altavo.sejongwelfare.info.ProgramParameterInfo;
import com.altavo.utils.Library.WebUtilsVer2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramList2Activity extends BaseActivity {

    /**
     * Search criteria from the "program_parameter" extra; getProgramList reads its fields on every
     * request, so it must be set before the first call.
     */
    private ProgramParameterInfo program_parameter;
    ////////////////////////////////////////////////////////////////
    // xml field
    private RelativeLayout xml_layout_filter_detail_search = null;
    private LinearLayout xml_layout_show_more_search = null;
    private RecyclerView xml_program_list_recycler = null;
    private TextView xml_program_list_recycler_empty_txt = null;

    /**
     * Holds every item loaded so far across all pages; the adapter wraps this same list object,
     * and nothing here clears it, so each page is appended after the previous ones.
     */
    private List<ProgramInfo> programInfos = new ArrayList<>();
    private ProgramListAdapter programListAdapter;

    /**
     * Page most recently asked for; it starts from the Intent's page value and is moved by the
     * more button and by the error callback.
     */
    private int currentPage = 1;
    /**
     * Page count taken from the last successful response; it stays 0 until one is parsed.
     */
    private int maxpage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getLayoutInflater().inflate(R.layout.activity_program_list2, frameLayout);

        this.current_page = "ProgramListActivity";

        xml_txt_menuTitle.setText("복지프로그램");


        /////////////////////////////////////////////////////////////////////////////////////////
        // view init
        xml_layout_filter_detail_search = (RelativeLayout) findViewById(R.id.xml_layout_filter_detail_search);
        xml_program_list_recycler = (RecyclerView) findViewById(R.id.xml_program_list_recycler);
        xml_layout_show_more_search = (LinearLayout) findViewById(R.id.xml_layout_show_more_search);
        xml_program_list_recycler_empty_txt = (TextView) findViewById(R.id.xml_program_list_recycler_empty_txt);

        /////////////////////////////////////////////////////////////////////////////////////////
        xml_program_list_recycler.setLayoutManager(new LinearLayoutManager(this));

        /////////////////////////////////////////////////////////////////////////////////////////
        program_parameter = (ProgramParameterInfo) getIntent().getSerializableExtra("program_parameter");
        // getSerializableExtra returns null when the extra is absent, which makes this field
        // access throw; parseInt throws NumberFormatException if page is not a decimal integer.
        this.currentPage = Integer.parseInt(program_parameter.page);
        this.getProgramList(currentPage);

        programListAdapter = new ProgramListAdapter(programInfos, ProgramList2Activity.this);
        xml_program_list_recycler.setAdapter(programListAdapter);

        /////////////////////////////////////////////////////////////////////////////////////////
        this.xml_layout_filter_detail_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramList2Activity.this, FilterActivity.class);
                // With these flags, an existing FilterActivity in the task is brought to the front
                // instead of a second one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        this.xml_layout_show_more_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter advances before the bound check and is not rolled back there. maxpage
                // is 0 until the first response is parsed, so taps before then only show the toast.
                currentPage++;
                if (currentPage > maxpage) {
                    showToast("더이상 정보가 없습니다.");
                    return;
                }

                getProgramList(currentPage);
            }
        });
    }


    /**
     * Sends the filter fields plus the page number as POST parameters; the results arrive only
     * through the complete and error callbacks below, which update the list, maxpage and the
     * views.
     */
    public void getProgramList(int page)
    {
        String up_type_search			= program_parameter.program_field;
        String type_search				= program_parameter.detail_field;
        String sdate					= program_parameter.start_date;
        String edate					= program_parameter.end_date;
        String dong_search				= program_parameter.area;
        String currentPage				= Integer.toString(page);

        // Keys and values are paired by array position, so adding or reordering a parameter means
        // changing both arrays in step.
        String[] parameter_keys =
                {
                        "pi_up_type_search",
                        "pi_type_search",
                        "pi_sdate",
                        "pi_edate",
                        "pi_dong_search",
                        "currentPage"
                };
        String[] parameter_valuses =
                {
                        up_type_search,
                        type_search,
                        sdate,
                        edate,
                        dong_search,
                        currentPage
                };

        // The chain sets the POST and cookie options, a loading dialog with the given text and
        // logging, and request() at its end sends the call.
        new WebUtilsVer2(ProgramList2Activity.this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("복지프로그램검색")
                .setReqeustUrlStr("http://api.example/restApi/prog")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override
                    public void init(String[] parameter_keys) {

                    }

                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog builder) {
                        return null;
                    }

                    @Override
                    public void isRunning() {

                    }


                    @Override
                    public WebUtilsVer2.ExchangeParameter ready(String[] parameter_keys, WebUtilsVer2.ExchangeParameter exchangeParameter) {
                        return null;
                    }

                    @Override
                    public boolean readyComplete() {
                        return true;
                    }


                    @Override
                    public void complete(String[] parameter_keys, String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            Log.d("checklist2", result);

                            // getInt and getString throw JSONException when a key is missing,
                            // which falls to the catch below and shows the empty view.
                            int resultCode = obj.getInt("result");
                            String msg = obj.getString("msg");

                            // restapi 에러 체크
                            if (resultCode==0) {
                                // A result of 0 is treated as an API error: the server's msg is
                                // shown and the whole list area is hidden, including pages already
                                // loaded.
                                showToast(msg);
                                viewEmptyList(true);
                                return;
                            }

                            // 데이타 체크 및 파싱
                            int pageCnt = obj.getInt("pageCnt");
                            int totalCnt = obj.getInt("totalCnt");
                            // Ceiling division gives the page count, e.g. totalCnt 25 and pageCnt
                            // 10 give totalpage 2 and remain 5, so maxpage is 3; totalCnt 20 gives
                            // exactly 2, and totalCnt 0 gives 0. A pageCnt of 0 throws
                            // ArithmeticException, caught below.
                            int totalpage = totalCnt / pageCnt;
                            int remain = totalCnt % pageCnt;
                            if (remain==0) {
                                maxpage = totalpage;
                            } else {
                                maxpage = totalpage + 1;
                            }
                            Log.d("checklist2", "pageCnt:"+pageCnt);
                            Log.d("checklist2", "totalCnt:"+totalCnt);
                            Log.d("checklist2", "maxpage:"+maxpage);
                            // This local shadows the field and is only logged; the field keeps the
                            // value the activity requested.
                            int currentPage = obj.getInt("currentPage");
                            Log.d("checklist2", "currentPage:"+currentPage);

                            // Each item needs every key read below; a missing one throws mid-loop,
                            // leaving items added before it in programInfos but without notifying
                            // the adapter, and the catch shows the empty view.
                            JSONArray jsonArray = obj.getJSONArray("data");
                            for (int i=0; i<jsonArray.length(); i++) {
                                JSONObject itemObj = jsonArray.getJSONObject(i);

                                String seq = itemObj.getString("pi_seq");
                                String title = itemObj.getString("pi_title");
                                String organization = itemObj.getString("pi_organization");
                                String address = itemObj.getString("pi_address2");
                                String sdate = itemObj.getString("pi_sdate");
                                String edate = itemObj.getString("pi_edate");
                                String period = itemObj.getString("pi_period");
                                String num = itemObj.getString("pi_total_num");
                                String cost = itemObj.getString("pi_cost");

                                String img = itemObj.getString("imgUrl");
                                String url = itemObj.getString("pi_content_url");

                                ProgramInfo programInfo = new ProgramInfo();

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
                                programInfo.seq_id = seq;

                                programInfos.add(programInfo);
                            }


                            // Because the adapter holds the same list, notifying it is enough to
                            // show the appended items.
                            programListAdapter.notifyDataSetChanged();
                            viewEmptyList(false);

                            // A successful response with no items at all overrides the
                            // viewEmptyList(false) just above, showing the empty text and hiding
                            // the more button.
                            if (programInfos.size() == 0) {
                                xml_program_list_recycler.setVisibility(View.INVISIBLE);
                                xml_program_list_recycler_empty_txt.setVisibility(View.VISIBLE);
                                xml_layout_show_more_search.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // Reached on any parse failure or missing key, including those from
                            // the first request.
                            e.printStackTrace();
                            viewEmptyList(true);
                        }
                    }

                    @Override
                    public void error(int errCode, String errMessage) {
                        Log.d("sejongwelfare", "[" + errCode + "] " + errMessage);
                        // A failed later page keeps the pages already loaded, and the more button
                        // asks for it again.
                        if (programInfos.size() > 0) ProgramList2Activity.this.currentPage--;
                        // If nothing has loaded yet the empty text is shown; otherwise the list
                        // and more button stay visible.
                        viewEmptyList(programInfos.size() == 0);
                    }
                }).request();
    }

    /**
     * true shows the empty text and hides the more button and the list; the list is INVISIBLE, so
     * it keeps its layout space, not GONE. false reverses all three.
     */
    private void viewEmptyList(boolean flag) {
        if (flag) {
            xml_layout_show_more_search.setVisibility(View.GONE);
            xml_program_list_recycler_empty_txt.setVisibility(View.VISIBLE);
            xml_program_list_recycler.setVisibility(View.INVISIBLE);
        } else {
            xml_layout_show_more_search.setVisibility(View.VISIBLE);
            xml_program_list_recycler_empty_txt.setVisibility(View.GONE);
            xml_program_list_recycler.setVisibility(View.VISIBLE);
        }
    }
}
