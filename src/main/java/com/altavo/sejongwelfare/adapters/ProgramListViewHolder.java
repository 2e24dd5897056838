/*
 * Caches the views of one program row, found by id once in the constructor, for ProgramListAdapter
 * to fill on each bind.
 */
package com.altavo.sejongwelfare.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.R;

class ProgramListViewHolder extends RecyclerView.ViewHolder {
    /**
     * The row's container; the adapter's tap handler is attached here.
     */
    public LinearLayout xml_layout_program_lsit_item;
    /**
     * Target of the Glide poster load, which falls back to the no_image resource on failure.
     */
    public ImageView xml_img_poster;
    public TextView xml_txt_program_name;
    public TextView xml_txt_place;
    public TextView xml_txt_application_period;
    public TextView xml_txt_operation_period;
    public TextView xml_txt_address;
    public TextView xml_txt_number_of_people;
    public TextView xml_txt_cost;
    /**
     * The adapter sets this visible or invisible depending on whether organization is empty, while
     * xml_txt_place receives the text itself.
     */
    public LinearLayout xml_txt_place_layout;

    public ProgramListViewHolder(@NonNull View itemView) {
        super(itemView);
        xml_layout_program_lsit_item = (LinearLayout) itemView.findViewById(R.id.xml_layout_program_lsit_item);
        xml_img_poster = (ImageView) itemView.findViewById(R.id.xml_img_poster);
        xml_txt_program_name = (TextView) itemView.findViewById(R.id.xml_txt_program_name);
        xml_txt_place = (TextView) itemView.findViewById(R.id.xml_txt_place);
        xml_txt_application_period = (TextView) itemView.findViewById(R.id.xml_txt_application_period);
        xml_txt_operation_period = (TextView) itemView.findViewById(R.id.xml_txt_operation_period);
        xml_txt_address = (TextView) itemView.findViewById(R.id.xml_txt_address);
        xml_txt_number_of_people = (TextView) itemView.findViewById(R.id.xml_txt_number_of_people);
        xml_txt_cost = (TextView) itemView.findViewById(R.id.xml_txt_cost);
        xml_txt_place_layout = (LinearLayout) itemView.findViewById(R.id.xml_txt_place_layout);
    }
}
