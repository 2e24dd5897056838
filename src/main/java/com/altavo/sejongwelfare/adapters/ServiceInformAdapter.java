/*
 * Lists welfare service results in a RecyclerView and opens a service's web detail page on tap.
 * Each bind sets the title, benefit and content of a ServiceResultInfo and attaches a handler that
 * checks GlobalApplication's login flag. The handler then sends the user to LoginActivity, or to
 * WebActivity with the record's seq_id. Unlike the facility list, no seq_id check comes before
 * opening the page.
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
import com.altavo.sejongwelfare.info.ServiceResultInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;

import java.util.List;

public class ServiceInformAdapter extends RecyclerView.Adapter<ServiceInformViewHolder> {
    private List<ServiceResultInfo> serviceResultInfos;
    private Context context;

    public ServiceInformAdapter(List<ServiceResultInfo> serviceResultInfos, Context context) {
        this.serviceResultInfos = serviceResultInfos;
        this.context = context;
    }

    @NonNull
    @Override
    public ServiceInformViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_information_item, parent, false);
        return new ServiceInformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceInformViewHolder serviceInformViewHolder, int i) {
        serviceInformViewHolder.xml_service_title.setText(serviceResultInfos.get(i).service_title);
        serviceInformViewHolder.xml_benefit.setText(serviceResultInfos.get(i).benefit);
        serviceInformViewHolder.xml_content.setText(serviceResultInfos.get(i).content);

        // The handler captures the position i from this bind and reads that record when tapped.
        serviceInformViewHolder.layout_service_result_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Precondition: the application object must be a GlobalApplication, or this cast
                // throws ClassCastException.
                GlobalApplication gApp = (GlobalApplication) context.getApplicationContext();

                if(!gApp.getLoginState()) {
                    showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    //이 때 로그인이 안되어 있으면 로그인 페이지 보내야 함.
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    // seq_id is appended as the bi_seq query value of the service detail address;
                    // title and historyback are passed the same way as in the other lists.
                    intent.putExtra("linkurl", "http://portal.welfare.example/wfBizInfoDetail.es?mid=a11000000000&flag=change&bi_seq=" + serviceResultInfos.get(i).seq_id);
                    intent.putExtra("title", "복지사업정보");
                    intent.putExtra("historyback", "Y");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * An empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        //arraylist의 count를 가져온다.
        return serviceResultInfos.size();
    }

    public void showToast(String txt) {
        Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
    }
}
