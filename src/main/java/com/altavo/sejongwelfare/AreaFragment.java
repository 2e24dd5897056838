/*
 * Shows a list of facilities fetched page by page from a remote search endpoint and filtered by a
 * region picked from the local_area string array. onCreateView links the RecyclerView to an
 * adapter over the shared facilitiesInfos list, then loads page 1 with an empty keyword. The
 * region dialog's two listeners hold the choice in temp_region and commit it on confirm, which
 * clears the list and restarts at page 1. The next-page control raises ncurrent_page and appends
 * rows. getFacilitiesList posts keyWord and currentPage, and its callback appends the parsed rows
 * and sets maxpage from the counts in the response.
 */
package com.altavo.sejongwelfare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.sejongwelfare.adapters.FacilitiesInformAdapter;
import com.altavo.sejongwelfare.info.FacilitiesInfo;
import com.altavo.utils.Library.WebUtilsVer2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaFragment extends Fragment{
    private RelativeLayout xml_layout_region_search = null;
    private RecyclerView xml_facilities_list_recycler = null;
    private LinearLayout xml_layout_next_page = null;
    private TextView xml_region_txt = null;
    private FacilitiesInformAdapter facilitiesInformAdapter;

    /**
     * The adapter gets this same list instance, so rows are added and cleared in place and
     * notifyDataSetChanged redraws them; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<FacilitiesInfo> facilitiesInfos = new ArrayList<>();
    private String[] local_area = null;
    private AlertDialog regionListDialog;
    /**
     * selected_region is the committed index into local_area. temp_region holds the dialog's
     * current choice until the positive button copies it over.
     */
    private int selected_region = 0, temp_region = 0;
    /**
     * ncurrent_page is the page last requested, starting at 1. maxpage stays 0 until a successful
     * response sets it, so a next-page click before then shows the end-of-list toast.
     */
    private int ncurrent_page = 1,maxpage = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_area, container, false);

        local_area = getResources().getStringArray(R.array.local_area);

        xml_layout_region_search =  (RelativeLayout) rootView.findViewById(R.id.xml_layout_region_search);
        xml_facilities_list_recycler = (RecyclerView) rootView.findViewById(R.id.xml_facilities_list_recycler);
        xml_layout_next_page = (LinearLayout) rootView.findViewById(R.id.xml_layout_next_page);
        xml_region_txt = (TextView)rootView.findViewById(R.id.xml_region_txt);
        xml_facilities_list_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // selected_region starts at 0, so the label first shows the first entry of local_area.
        xml_region_txt.setText(local_area[selected_region]);

        facilitiesInformAdapter = new FacilitiesInformAdapter(facilitiesInfos, getActivity());
        xml_facilities_list_recycler.setAdapter(facilitiesInformAdapter);

        // The first load sends an empty keyword, which matches the index-0 mapping used by both
        // click handlers.
        getFacilitiesList("",ncurrent_page);

        xml_layout_region_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to match the checked item 0 passed to setSingleChoiceItems, so confirming
                // without tapping a row commits index 0 rather than an earlier choice.
                temp_region = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("지역을 선택해주세요.");
                builder.setSingleChoiceItems(R.array.local_area, 0, selectDialogListener);
                builder.setPositiveButton("확인", dialogListener);
                builder.setNegativeButton("취소", null);
                // A new dialog is built on each click, and this field is reassigned so the
                // identity checks in both listeners match the dialog now on screen.
                regionListDialog = builder.create();
                regionListDialog.show();

            }
        });

        xml_layout_next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised before the check. For example, with maxpage 3 and page 3
                // loaded, a click makes it 4, and since 4 > 3 the toast shows and no request is
                // sent.
                ncurrent_page++;
                if (ncurrent_page > maxpage) {
                    showToast("목록의 마지막 입니다.");
                    return;
                }
                String area;
                // Index 0 sends an empty keyword, and any other index sends the array text itself.
                if (selected_region == 0) {
                    area = "";
                } else {
                    area = local_area[selected_region];
                }
                // The list is not cleared here, so the new page's rows are appended below the rows
                // already shown.
                getFacilitiesList(area, ncurrent_page);
            }
        });


        return rootView;
    }

    DialogInterface.OnClickListener selectDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only selections made in the current region dialog are recorded, and a click from any
            // other dialog is ignored.
            if (dialog == regionListDialog) {
                temp_region = which;
            }
        }
    };

    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog == regionListDialog) {
                // This listener is registered only as the positive button, so this check passes
                // for the confirm click.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    selected_region = temp_region;
                    xml_region_txt.setText(local_area[selected_region]);
                    String area;
                    if (selected_region == 0) {
                        area = "";
                    } else {
                        area = local_area[selected_region];
                    }
                    // The page is reset and the old rows are cleared before the request, so page 1
                    // of the new region replaces the previous results instead of being appended to
                    // them.
                    ncurrent_page = 1;
                    if (facilitiesInfos.size() > 0) { facilitiesInfos.clear(); facilitiesInformAdapter.notifyDataSetChanged(); }
                    getFacilitiesList(area,ncurrent_page);
                }
            }

        }
    };


    /**
     * Sends the keyword and page as POST parameters through the chained WebUtilsVer2 builder. The
     * result arrives in complete or error, which change facilitiesInfos, maxpage and
     * ncurrent_page; nothing is returned to the caller.
     */
    private void getFacilitiesList(String area, int page) {
        String[] parameter_keys = new String[]{"keyWord", "currentPage"};
        String[] parameter_valuses = new String[]{area, Integer.toString(page)};
        new WebUtilsVer2(getActivity())
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("복지시설정보검색")
                .setReqeustUrlStr("http://api.facilities.example/restApi/facMap")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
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
                    public void complete(String[] requestCallCustomData, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.d("checkarea",response);
                            // A result of 0 shows the server's msg and returns before the list or
                            // maxpage is touched.
                            int result = obj.getInt("result");
                            String msg = obj.getString("msg");
                            if (result == 0) {
                                showToast(msg);
                                return;
                            }
                            JSONArray data = obj.getJSONArray("data");
                            int pageCnt = obj.getInt("pageCnt");
                            int totalCnt = obj.getInt("totalCnt");
                            // number of pages, rounded up for a partial last page
                            int totalpage = totalCnt / pageCnt;
                            // For example, totalCnt 25 and pageCnt 10 give totalpage 2 and remain
                            // 5, so maxpage is 3, while totalCnt 20 gives exactly 2. A pageCnt of
                            // 0 throws ArithmeticException on the division, which the catch below
                            // handles.
                            int remain = totalCnt % pageCnt;
                            if (remain == 0) { maxpage = totalpage; }
                            else {maxpage = totalpage + 1;}
                            Log.d("checkarea","pageCnt:"+pageCnt);
                            Log.d("checkarea","totalCnt:"+totalCnt);
                            Log.d("checkarea","maxpage:"+maxpage);
                            Log.d("checkarea","currentPage:"+obj.getInt("currentPage"));
                            // org.json's getString throws JSONException when a key is missing, so
                            // every row must carry all nine fi_ fields or parsing stops at that
                            // row.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject row = data.getJSONObject(i);
                                String seq = row.getString("fi_seq");
                                String title = row.getString("fi_title");
                                String category = row.getString("fi_type");
                                String address = row.getString("fi_address1");
                                String phonenumber = row.getString("fi_tel");
                                String latitude = row.getString("fi_latitude");
                                String longitude = row.getString("fi_longitude");
                                String url = row.getString("fi_homepage");
                                // An empty homepage is replaced with a fixed default address, so
                                // url is never empty when it is stored.
                                if (url.isEmpty()) { url = "http://default.homepage.example:8380/";}
                                String fi_type_nm = row.getString("fi_type_nm");
                                FacilitiesInfo facilitiesInfo = new FacilitiesInfo();
                                facilitiesInfo.seq_id = seq;
                                facilitiesInfo.facilitiesName = title;
                                facilitiesInfo.category = category;
                                facilitiesInfo.address = address;
                                facilitiesInfo.phoneNumber = phonenumber;
                                facilitiesInfo.latitude = latitude;
                                facilitiesInfo.longitude = longitude;
                                facilitiesInfo.url = url;
                                facilitiesInfo.categoryName = fi_type_nm;
                                // Rows are appended, so each page's results stack onto the
                                // existing list.
                                facilitiesInfos.add(facilitiesInfo);
                            }
                            // If a row throws, the rows added before it stay in the list and the
                            // catch below shows them.
                            facilitiesInformAdapter.notifyDataSetChanged();
                        }catch(Exception e) {
                            e.printStackTrace();
                            // A response that is not valid JSON throws before any row is added, so
                            // in that case this only redraws the unchanged list.
                            facilitiesInformAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        // Only the page counter is changed on error; the list and maxpage keep
                        // their values.
                        Log.d("sejongwelfare","["+code+"] "+msg);
                        Log.d("checkarea",msg);
                        // Back to the last page loaded, so the next click asks for this page again.
                        ncurrent_page--;
                    }

                    @Override
                    public void isRunning() {

                    }

                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {

                        return null;
                    }
                })
                .request();
    }

    /**
     * Shows a short toast using the host activity as context. It is used for the server's msg and
     * the end-of-list notice.
     */
    public void showToast(String txt) {
        Toast.makeText(getActivity(), txt,Toast.LENGTH_SHORT).show();
    }

}
