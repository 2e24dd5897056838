/*
 * Shows a list of welfare facilities in a RecyclerView and opens a facility's web detail page when
 * its row is tapped. onCreateViewHolder inflates one row per holder, and onBindViewHolder copies a
 * FacilitiesInfo's name, address, phone and category into it and attaches a tap handler. The
 * handler checks the record's seq_id and then the login flag held by GlobalApplication, so a tap
 * leads to a toast, the login screen or WebActivity.
 */
package com.altavo.sejongwelfare.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.altavo.sejongwelfare.LoginActivity;
import com.altavo.sejongwelfare.R;
import com.altavo.sejongwelfare.WebActivity;
import com.altavo.sejongwelfare.info.FacilitiesInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;

import java.util.List;

public class FacilitiesInformAdapter extends RecyclerView.Adapter<FacilitiesInformViewHolder> {

    /**
     * Read by position on each bind and each tap; getItemCount reports its size.
     */
    private List<FacilitiesInfo> facilitiesInfos;
    /**
     * Used for toasts, for reaching GlobalApplication and for starting LoginActivity or
     * WebActivity.
     */
    private Context context;

    public FacilitiesInformAdapter(List<FacilitiesInfo> facilitiesInfos, Context context) {
        this.facilitiesInfos = facilitiesInfos;
        this.context = context;
    }


    @NonNull
    @Override
    public FacilitiesInformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.facilities_information_item, parent, false);
        return new FacilitiesInformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FacilitiesInformViewHolder facilitiesInformViewHolder, int i) {

        facilitiesInformViewHolder.xml_main_title_txt.setText(facilitiesInfos.get(i).facilitiesName);
        facilitiesInformViewHolder.xml_address_txt.setText(facilitiesInfos.get(i).address);
        facilitiesInformViewHolder.xml_phonenumber_txt.setText(facilitiesInfos.get(i).phoneNumber);
        facilitiesInformViewHolder.xml_category_txt.setText(facilitiesInfos.get(i).categoryName);

        // The listener captures the bind-time position i, so a tap reads the record that was at
        // that index when the row was bound.
        facilitiesInformViewHolder.xml_layout_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty seq_id means there is no detail page, so the user only sees a toast
                // saying so and no activity starts.
                if(facilitiesInfos.get(i).seq_id.isEmpty()) {
                    showToast("상세페이지가 없습니다.");
                }
                else {
                    // Precondition: the application object must be a GlobalApplication, or this
                    // cast throws ClassCastException.
                    GlobalApplication gApp = (GlobalApplication) context.getApplicationContext();

                    // When not logged in, a toast asks the user to log in first and LoginActivity
                    // opens instead of the detail page.
                    if (!gApp.getLoginState()) {
                        showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        //로그인 페이지로 이동해야함.
                    } else {
                        Intent intent = new Intent(context, WebActivity.class);
                        // seq_id is appended as the fi_seq query value of the facility detail
                        // address; linkurl, title and historyback are the extras WebActivity
                        // receives.
                        intent.putExtra("linkurl", "http://portal.welfare.example/wfFacInfoDetail.es?mid=a10902000000&fi_seq=" +facilitiesInfos.get(i).seq_id);
                        intent.putExtra("title", "복지시설정보");
                        intent.putExtra("historyback", "Y");
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return facilitiesInfos.size();
    }

    public void showToast(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
}
