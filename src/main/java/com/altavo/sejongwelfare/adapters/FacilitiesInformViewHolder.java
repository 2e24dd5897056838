/*
 * Holds the views of one facility row, each looked up by id once in the constructor so that
 * binding only sets text.
 */
package com.altavo.sejongwelfare.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.R;

class FacilitiesInformViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout xml_layout_region;

    public TextView xml_main_title_txt;
    public TextView xml_address_txt;
    public TextView xml_phonenumber_txt;
    public TextView xml_category_txt;
    public FacilitiesInformViewHolder(@NonNull View itemView) {
        super(itemView);
        // No cast here, so the declared LinearLayout type comes from findViewById's inferred
        // return type; FacilitiesInformAdapter sets its tap handler on this container.
        xml_layout_region = itemView.findViewById(R.id.xml_layout_region);

        xml_main_title_txt = (TextView) itemView.findViewById(R.id.xml_main_title_txt);
        xml_address_txt = (TextView) itemView.findViewById(R.id.xml_address_txt);
        xml_phonenumber_txt = (TextView) itemView.findViewById(R.id.xml_phonenumber_txt);
        xml_category_txt = (TextView) itemView.findViewById(R.id.xml_category_txt);
    }
}
