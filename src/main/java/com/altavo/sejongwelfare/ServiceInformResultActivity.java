/*
 * Shows a paged list of welfare program results, fetched by POST with a search value passed in the
 * launching Intent and a category picked from a dialog. onCreate sets up the views and an adapter
 * over the shared serviceInfos list, then asks for page 1. After that, the "more" button and the
 * category dialog call getServiceInformationList with cpage. Each successful response appends rows
 * to serviceInfos, recomputes maxpage, rewrites the count header and notifies the adapter.
 * Changing the category clears the list and starts again at page 1.
 */
package com.altavo.sejongwelfare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.adapters.ServiceInformAdapter;
import com.altavo.sejongwelfare.info.ServiceResultInfo;
import com.altavo.utils.Library.LocalMemory;
import com.altavo.utils.Library.WebUtilsCookieSet;
import com.altavo.utils.Library.WebUtilsVer2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * frameLayout, xml_txt_menuTitle, current_page and showToast are used here but not declared, so
 * they come from BaseActivity.
 */
public class ServiceInformResultActivity extends BaseActivity {

    private LinearLayout layout_service_result = null;

    private RecyclerView information_result_recycler;
    private ServiceInformAdapter serviceInformAdapter;

    /**
     * The adapter holds this same list instance. It is only appended to or cleared, never
     * replaced, so notifyDataSetChanged is enough for the recycler to show changes.
     */
    private List<ServiceResultInfo> serviceInfos = new ArrayList<>();
    private TextView xml_show_more_data = null;

    private String mName=null; //사용자 이름
    private String mSelectCategory="ALL";//사업내용 카테고리
    /**
     * Stays 0 until the first successful response, then holds totalCnt divided by pageCnt, rounded
     * up.
     */
    int maxpage; //최대 페이징 수
    /**
     * The page most recently requested. The more button raises it, a category change resets it to
     * 1, and a failed request lowers it.
     */
    int cpage=1; //시작값
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's layout goes into the base class's frame rather than replacing the whole
        // content view.
        getLayoutInflater().inflate(R.layout.activity_service_inform_result,this.frameLayout);
        current_page = "ServiceInformResultActivity";

        xml_txt_menuTitle.setText("복지사업정보");
        xml_layout_region_history_back = (RelativeLayout)findViewById(R.id.xml_layout_region_history_back);
        xml_layout_region_search = (RelativeLayout)findViewById(R.id.xml_layout_region_search);
        xml_region_txt=(TextView)findViewById(R.id.xml_region_txt);
        xml_show_more_data=(TextView)findViewById(R.id.xml_show_more_data);

        // A null or empty stored name falls back to the guest label, so the header never shows
        // "null".
        mName= LocalMemory.getInstance().sync().call("name");
        if(mName==null||mName.isEmpty()) {
            mName="비회원";
        }
        result_txt=(TextView)findViewById(R.id.result_txt);
        // The header starts with a count of 0 and is rewritten with the server's totalCnt once a
        // response arrives.
        String html="<font color='#ffd23b'>"+mName+"</font>님의<br/>맞춤 복지 사업정보는 <font color='#ffd23b'>0개</font>입니다.";
        result_txt.setText(Html.fromHtml(html,null,null));

        information_result_recycler = (RecyclerView)findViewById(R.id.information_result_recycler);
        information_result_recycler.setLayoutManager(new LinearLayoutManager(this));
        serviceInformAdapter = new ServiceInformAdapter(this.serviceInfos,this);

        information_result_recycler.setAdapter(serviceInformAdapter);


        xml_layout_region_history_back.setOnClickListener(mOnClickEvent);
        xml_layout_region_search.setOnClickListener(mOnClickEvent);

        // This comes from the same array resource the category dialog lists, so the dialog's index
        // "which" also picks the label shown in xml_region_txt.
        mCategoryArr = getResources().getStringArray(R.array.service_select_arr);

        //복지사업정보의 검색키 값
        parameter_value = getIntent().getStringExtra("parameter_value");

        // 첫시작은 1페이지 and 0번째부터 보여준다
        getServiceInformationList(parameter_value,cpage);

        xml_show_more_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cpage is raised before the check and lowered again only when the request fails,
                // so past the last page every further click only shows the toast. maxpage is 0
                // until a response arrives, so clicks before then also only show the toast.
                cpage++;
                if(cpage> maxpage)
                    showToast("목록의 마지막 입니다.");
                else
                    getServiceInformationList(parameter_value,cpage);

            }
        });
    }

    private TextView xml_region_txt=null; // 사업유형
    private TextView result_txt=null; // 조회된 사업 리스트 갯수 정보

    private String parameter_value =""; // 사업정보 검색 파라메터값
    // 사업정보 정보를 가져온다
    public void getServiceInformationList(String parameter_value, int page) {

        // Keys and values are paired by position, so both arrays must keep the same length and
        // order.
        final String[] parameter_keys = new String[]{
                "bi_category_search","keyField2","currentPage","pageCnt"
        };
        final String[] parameter_valuses = new String[]{
                parameter_value,this.mSelectCategory, Integer.toString(page),"10"
        };

        Log.d("checkservice",parameter_value);
        Log.d("checkservice","currentPage : " +page);



        // The builder chain sets up the request and its callback object, and the call to request()
        // at the end sends it.
        new WebUtilsVer2(this).enableForceExcuteIsRunning().enableLoadingAlert().enablePrintLog().enablePrintLogDetail()
                .enableProtocalCookie().enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses).addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("복지사업정보검색")
                .setReqeustUrlStr("http://pf.welfare.example/restApi/biz")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {


                    // init, ready, readyComplete, isRunning and catchLoadingAlertCustomOption hold
                    // no logic, so all handling happens in complete and error.
                    @Override
                    public void init(String[] requestCallCustomData) {

                    }

                    @Override
                    public WebUtilsVer2.ExchangeParameter ready(String[] requestCallCustomData, WebUtilsVer2.ExchangeParameter exchangeParameter) {
                        return null;
                    }

                    @Override
                    public boolean readyComplete() {
                        return true;
                    }

                    @Override
                    public void isRunning() {

                    }

                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {
                        return null;
                    }

                    @Override
                    public void complete(String[] requestCallCustomData, String result_string) {
                        try {

                            JSONObject reObj=new JSONObject(result_string);
                            Log.d("checkservice",result_string);
                            // A result of 0 shows the server's message and returns before any
                            // state changes, so the list and maxpage keep their previous values.
                            int result=reObj.getInt("result");
                            String msg=reObj.getString("msg");

                            if(result==0) {
                                showToast(msg);
                                return;
                            }

                            int pageCnt=reObj.getInt("pageCnt");
                            int totalCnt = reObj.getInt("totalCnt");
                            // The page count is rounded up. For example, totalCnt 23 with pageCnt
                            // 10 gives totalpage 2 and remain 3, so maxpage is 3. totalCnt 20
                            // gives exactly 2, and totalCnt 0 gives 0. A pageCnt of 0 throws
                            // ArithmeticException, which ends in the catch below.
                            int totalpage=totalCnt/pageCnt;
                            int remain=totalCnt%pageCnt;
                            if(remain==0)
                                maxpage=totalpage;
                            else
                                maxpage=totalpage+1;

                            Log.d("checkservice","pageCnt:"+pageCnt);
                            Log.d("checkservice","totalCnt:"+totalCnt);
                            Log.d("checkservice","maxpage:"+maxpage);
                            Log.d("checkservice","currentPage:"+reObj.getInt("currentPage"));

                            JSONArray dat_array=reObj.getJSONArray("data");

                            // Each row is appended after those from earlier pages, so the list
                            // builds up as more pages load. Every field is read with getString, so
                            // one missing key stops the loop partway.
                            for( int i=0;i<dat_array.length();i++) {
                                JSONObject cur = dat_array.getJSONObject(i);
                                String bi_seq = cur.getString("bi_seq");
                                String bi_title = cur.getString("bi_title");
                                String bi_subTitle = cur.getString("bi_subTitle");
                                String bi_desc = cur.getString("bi_desc");

                                ServiceResultInfo serviceResultInfo= new ServiceResultInfo();
                                serviceResultInfo.service_title=bi_title ;
                                serviceResultInfo.benefit = bi_subTitle ;
                                serviceResultInfo.content = bi_desc  ;
                                serviceResultInfo.seq_id = bi_seq ;
                                // Every row gets the same fixed base url. Only seq_id tells the
                                // rows apart.
                                serviceResultInfo.url = "http://dev.service.example:8380";

                                serviceInfos.add(serviceResultInfo);
                            }


                            // The header shows the server's total, not serviceInfos.size(), so it
                            // can be larger than the number of rows loaded so far.
                            String html="<font color='#ffd23b'>"+mName+"</font>님의<br/>맞춤 복지 사업정보는 <font color='#ffd23b'>"+totalCnt+"개</font>입니다.";
                            result_txt.setText(Html.fromHtml(html,null,null));

                            // Needed after appending, because the adapter shares the list and
                            // would not otherwise redraw.
                            serviceInformAdapter.notifyDataSetChanged();


                        } catch (Exception ex) {
                            // A missing key or bad JSON ends here with a stack trace. Rows
                            // appended before the failure stay in the list and are shown, but the
                            // count text is not updated.
                            ex.printStackTrace();
                            serviceInformAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        // Failures are only logged, and the user sees no message. cpage goes back
                        // to the last page loaded, so the next click asks for the failed page again.
                        Log.d("sejongwelfare", "[" + code + "] " + msg);
                        Log.d("checkservice",msg);
                        cpage--;
                    }
                }).request();
    }


    /**
     * One listener serves both the back and search layouts and picks its action from the clicked
     * view's id.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xml_layout_region_history_back:
                    Intent intent = new Intent(ServiceInformResultActivity.this,ServiceInformationActivity.class);
                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing
                    // ServiceInformationActivity forward instead of stacking a new one, and
                    // finish() then removes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                    break;

                // 검색할 메뉴(사업 유형)를 선택한다
                case R.id.xml_layout_region_search:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServiceInformResultActivity.this);
                    builder.setTitle("검색할 메뉴를 선택하세요");
                    // Index 0 is preselected every time the dialog opens, whatever category is
                    // currently active.
                    builder.setSingleChoiceItems(R.array.service_select_arr, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("SELECT !! :: " + which);

                            // Indices 0 to 2 map to the codes sent as keyField2. Any other index
                            // leaves mSelectCategory unchanged but still triggers the reload
                            // below.
                            switch (which) {
                                case 0:
                                    mSelectCategory="ALL";
                                    break;
                                case 1:
                                    mSelectCategory="CG";
                                    break;
                                case 2:
                                    mSelectCategory="SJ";
                                    break;
                            }

                            // 조회 리스트 초기화하고 1페이지부터 다시 가져온다
                            if(serviceInfos.size()>0) {
                                // Clearing first matters because complete() only appends. Without
                                // it, the new category's rows would follow the old ones. Notifying
                                // right away removes the stale rows before the reply arrives.
                                serviceInfos.clear();
                                serviceInformAdapter.notifyDataSetChanged();
                            }
                            // The reset to page 1 happens before the request, so the more button
                            // then counts up from the first page of the new category.
                            cpage=1;
                            getServiceInformationList(parameter_value,cpage);
                            xml_region_txt.setText(mCategoryArr[which]);
                            dialog.dismiss();
                        }
                    });
                    // Cancel closes the dialog without changing the category or reloading.
                    builder.setNegativeButton("취소", null);
                    AlertDialog regionListDialog = builder.create();
                    regionListDialog.show();
                    break;
            }
        }
    };

    private String[] mCategoryArr = null;
    private RelativeLayout xml_layout_region_search = null;
    private RelativeLayout xml_layout_region_history_back = null;


    @Override
   protected void onResume() {
        super.onResume();
        // The cookie helper's lifecycle calls are forwarded only when its singleton exists.
        // onPause below mirrors this check.
        if( WebUtilsCookieSet.getInstance() != null ){
            WebUtilsCookieSet.getInstance().onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if( WebUtilsCookieSet.getInstance() != null ){
            WebUtilsCookieSet.getInstance().onPause();
        }
    }

}
