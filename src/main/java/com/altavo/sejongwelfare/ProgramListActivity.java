/*
 * Shows a list of programs handed over complete in the launching Intent, with no network request
 * or paging. onCreate inflates its layout into the base frame, reads the list from the
 * "program_list" extra and gives it to ProgramListAdapter on a vertical LinearLayoutManager. The
 * filter button opens FilterActivity, bringing an existing instance forward.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.altavo.sejongwelfare.adapters.ProgramListAdapter;
import com.altavo.sejongwelfare.info.ProgramInfo;

import java.util.List;

public class ProgramListActivity extends BaseActivity {

    /**
     * Filled once from the Intent and never changed here.
     */
    private List<ProgramInfo> programInfos;


    ////////////////////////////////////////////////////////////////
    // xml field
    private RelativeLayout xml_layout_filter_detail_search = null;
    private RecyclerView xml_program_list_recycler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getLayoutInflater().inflate(R.layout.activity_program_list, frameLayout);

        // Same value ProgramList2Activity uses, so both screens report the same page name to the
        // base class.
        this.current_page = "ProgramListActivity";

        xml_txt_menuTitle.setText("복지프로그램");


        /////////////////////////////////////////////////////////////////////////////////////////
        // view init
        xml_layout_filter_detail_search = (RelativeLayout) findViewById(R.id.xml_layout_filter_detail_search);
        xml_program_list_recycler = (RecyclerView) findViewById(R.id.xml_program_list_recycler);

        /////////////////////////////////////////////////////////////////////////////////////////
        xml_program_list_recycler.setLayoutManager(new LinearLayoutManager(this));

        /////////////////////////////////////////////////////////////////////////////////////////
        programInfos = (List<ProgramInfo>) getIntent().getSerializableExtra("program_list");
        // The cast from the serializable extra is unchecked; if the extra is absent, the adapter
        // receives null.
        xml_program_list_recycler.setAdapter(new ProgramListAdapter(programInfos,ProgramListActivity.this));


        /////////////////////////////////////////////////////////////////////////////////////////
        this.xml_layout_filter_detail_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProgramListActivity.this, FilterActivity.class);
                // These flags bring an existing FilterActivity in the task to the front rather
                // than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

    }

}
