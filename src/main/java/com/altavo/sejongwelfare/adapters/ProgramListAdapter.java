/*
 * Lists welfare programs in a RecyclerView with a poster image and opens a program's web detail
 * page on tap. onBindViewHolder loads the poster through Glide from the portal host plus the
 * record's poster_image path, hides the place row when organization is empty, and fills in the
 * name, periods, address, headcount and cost. Tapping a row checks GlobalApplication's login flag
 * and starts either LoginActivity or WebActivity with the program's seq_id.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altavo.sejongwelfare.LoginActivity;
import com.altavo.sejongwelfare.R;
import com.altavo.sejongwelfare.WebActivity;
import com.altavo.sejongwelfare.info.ProgramInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;

import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListViewHolder>{
    private List<ProgramInfo> programInfos;
    private Context context;

    public ProgramListAdapter(List<ProgramInfo> programInfos, Context context) {
        this.programInfos = programInfos;
        this.context = context;
    }

    @NonNull
    @Override
    public ProgramListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_list_item, parent, false);

        return new ProgramListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramListViewHolder programListViewHolder, int i) {
        //이미지 넣는 곳.
        try {
            // The options ask Glide to center-crop the poster and to show the no_image resource
            // when the load fails.
            RequestOptions op = new RequestOptions();
            op.centerCrop();
            op.error(R.mipmap.no_image);
            // The host and poster_image are joined with nothing between them, so a path such as
            // "/a.jpg" gives the host followed by "/a.jpg".
            Glide.with(context).load("http://portal.welfare.example" + this.programInfos.get(i).poster_image).apply(op).into(programListViewHolder.xml_img_poster);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps the place row's space, so rows keep the same height
        // whether or not organization is set.
        if(this.programInfos.get(i).organization.length() > 0) {
            programListViewHolder.xml_txt_place_layout.setVisibility(View.VISIBLE);
        }
        else {
            programListViewHolder.xml_txt_place_layout.setVisibility(View.INVISIBLE);
        }

        programListViewHolder.xml_txt_program_name.setText(this.programInfos.get(i).program_name);
        programListViewHolder.xml_txt_place.setText(this.programInfos.get(i).organization);
        // A start of A and an end of B are shown as "A ~ B".
        programListViewHolder.xml_txt_application_period.setText(this.programInfos.get(i).application_start_date + " ~ " + this.programInfos.get(i).application_end_date);
        programListViewHolder.xml_txt_operation_period.setText(this.programInfos.get(i).operaton_period);
        programListViewHolder.xml_txt_address.setText(this.programInfos.get(i).address);
        // The Korean suffixes mark a count of people and an amount in won; for example,
        // number_of_people 20 shows "20명" and cost 5000 shows "5000원".
        programListViewHolder.xml_txt_number_of_people.setText(this.programInfos.get(i).number_of_people + "명");
        programListViewHolder.xml_txt_cost.setText(this.programInfos.get(i).cost + "원");

        programListViewHolder.xml_layout_program_lsit_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read on each tap, not at bind time, so a login made after the
                // list appeared counts without rebinding.
                GlobalApplication gApp = (GlobalApplication) context.getApplicationContext();

                if(!gApp.getLoginState()) { //로그인이 되어있지 않으면
                    showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                    //이 때 로그인 페이지 보내야함.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);

                }
                else {
                    Intent intent = new Intent(context, WebActivity.class);
                    // seq_id is appended as the pi_seq query value of the program detail address.
                    intent.putExtra("linkurl", "http://portal.welfare.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq=" + programInfos.get(i).seq_id);
                    intent.putExtra("title", "복지프로그램");
                    intent.putExtra("historyback", "Y");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return programInfos.size();
    }

    /**
     * Shows a short toast on the adapter's context; it is public, so callers outside the adapter
     * can use it as well.
     */
    public void showToast(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
}
