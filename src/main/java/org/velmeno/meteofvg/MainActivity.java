/*
 * Builds the forecast screen: a TabHost with five tabs and a ViewPager filled by MyPagerAdapter.
 * The adapter receives the TabHost and, when fine location is granted and GPS has a last fix, the
 * position. Both are set before Setup runs on the main thread and before the adapter is attached.
 * Two listeners keep the selected tab and the selected page in step in both directions.
 */
package org.velmeno.meteofvg;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import org.velmeno.meteocommon.MyPagerAdapter;

/**
 * The forecast screen: five tabs over a ViewPager of MyPagerAdapter's pages.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        final TabHost tabHost = findViewById(android.R.id.tabhost);
        final ViewPager pager = findViewById(R.id.pager);
        tabHost.setup();
        // Setup writes the weekday names of tabs 2 to 4.
        String[] titoli = {"Oggi", "Domani", "", "", ""};
        for (int i = 0; i < titoli.length; i++) {
            // Each tab's content is an empty View because the ViewPager shows the pages; the tags
            // run from tab0 to tab4.
            tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(titoli[i]).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            }));
        }

        MyPagerAdapter adapter = new MyPagerAdapter(this);
        adapter.mTabHost = tabHost;
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // The position is read once here; with no permission or no fix, the adapter's latitude
            // and longitude are left as they are.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                adapter.latitude = location.getLatitude();
                adapter.longitude = location.getLongitude();
            }
        }
        // Setup reads the bulletins on this thread, as it writes the tab titles.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        adapter.Setup();
        pager.setAdapter(adapter);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                // Tab index and page index match one to one, so the tab number goes straight to
                // the pager.
                pager.setCurrentItem(tabHost.getCurrentTab());
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // TabHost and ViewPager both ignore a selection equal to the current one, which
                // ends the back-and-forth between the two listeners.
                tabHost.setCurrentTab(position);
            }
        });
    }

}
