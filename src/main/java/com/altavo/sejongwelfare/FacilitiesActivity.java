/*
 * Shows welfare facilities in two tabbed views inside BaseActivity's frame. Both fragments are
 * added once to the same container, with the area fragment hidden at first. The tab listener then
 * only toggles which one is visible, so each fragment keeps its state across switches.
 */
package com.altavo.sejongwelfare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

/**
 * 복지시설정보: two tabs, the map (MapFragment, shown first) and by region (AreaFragment).
 */
public class FacilitiesActivity extends BaseActivity {

    /**
     * These are created with the activity, so every tab switch shows and hides these same two
     * instances rather than building new ones.
     */
    private final Fragment mapFragment = new MapFragment();
    private final Fragment areaFragment = new AreaFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_facilities, frameLayout);
        current_page = "FacilitiesActivity";
        xml_txt_menuTitle.setText("복지시설정보");

        // commitNow applies the adds at once, before the tabs exist. The map is therefore the only
        // visible fragment at start.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.xml_facilities_container, mapFragment)
                .add(R.id.xml_facilities_container, areaFragment)
                .hide(areaFragment)
                .commitNow();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.xml_facilities_tab);
        tabLayout.addTab(tabLayout.newTab().setText("지도"));
        tabLayout.addTab(tabLayout.newTab().setText("지역별"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the map tab, added first; any other position shows the area view.
                // Reselecting a tab does nothing because its fragment is already shown.
                boolean showMap = tab.getPosition() == 0;
                getSupportFragmentManager().beginTransaction()
                        .show(showMap ? mapFragment : areaFragment)
                        .hide(showMap ? areaFragment : mapFragment)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
