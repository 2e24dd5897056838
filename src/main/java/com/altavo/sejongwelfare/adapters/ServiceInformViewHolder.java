/*
 * Holds the container and three text views of one service row, each found by id once when the
 * holder is built.
 */
package com.altavo.sejongwelfare.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.R;

class ServiceInformViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout_service_result_item;
    public TextView xml_service_title;
    public TextView xml_benefit;
    public TextView xml_content;

    public ServiceInformViewHolder(@NonNull View itemView) {
        super(itemView);
        // The row's container; ServiceInformAdapter attaches its tap handler here.
        layout_service_result_item = itemView.findViewById(R.id.layout_service_result_item);
        xml_service_title = (TextView) itemView.findViewById(R.id.xml_service_title);
        xml_benefit = (TextView)itemView.findViewById(R.id.xml_benefit);
        xml_content = (TextView) itemView.findViewById(R.id.xml_content);
    }
}
