/*
 * Runs MainActivity under Robolectric against bulletin files served by Bulletins and checks its
 * five pages. Each test chooses which dated files exist, starts the activity and inspects the tab
 * titles. It also checks the map bitmap and sunrise box in each page's second child, and the text
 * WebView. Map checks compare single pixels with the colour constants, so they depend on the
 * sample bulletins and the symbols drawn from them. tearDown stops the server that each test
 * started.
 */
package org.velmeno.meteofvg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.velmeno.meteocommon.MyPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import stubs.FileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it")
public class MainActivityTest {

    /**
     * Expected colours at fixed map pixels for the sunny, cloudy and thunderstorm symbols.
     */
    private static final int YELLOW = Color.rgb(255, 215, 0);
    private static final int GREY = Color.rgb(128, 128, 128);
    private static final int PURPLE = Color.rgb(150, 0, 200);

    private FileServer server;
    private MainActivity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsFivePagesDrawnFromTheBulletins() throws Exception {
        server = Bulletins.serve("PW-1", "PW0", "NW1", "NW2");
        List<ViewGroup> pages = start();

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals("Oggi", title(tabHost, 0));
        assertEquals("Domani", title(tabHost, 1));
        for (int tab = 2; tab < 5; tab++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, tab);
            // Tabs 2 to 4 must show today plus the tab index as a lower-case full weekday name in
            // the default locale.
            assertEquals(new SimpleDateFormat("EEEE").format(day.getTime()).toLowerCase(), title(tabHost, tab));
        }

        assertEquals(5, pages.size());
        for (ViewGroup page : pages) {
            // A page with its bulletin draws a 480-pixel-wide map; 48 is the placeholder width
            // checked in a later test.
            assertEquals(480, map(page).getWidth());
            assertTrue(Bulletins.text(page).data.startsWith("<html><body><img src='data:image/png;base64,"));
            // Without a position the map box holds only the map image; the sunrise WebView is a
            // second child only when a position is known.
            assertEquals("no sunrise box without a position", 1, ((ViewGroup) page.getChildAt(1)).getChildCount());
        }
        // zone 1's sky symbol: sunny in each PW's first scadenza, cloudy in its second
        assertEquals(YELLOW, map(pages.get(0)).getPixel(172, 72));
        assertEquals(YELLOW, map(pages.get(1)).getPixel(172, 72));
        assertEquals(GREY, map(pages.get(2)).getPixel(172, 72));
        // localita 0's thunderstorm in the NW's first scadenza
        assertEquals(PURPLE, map(pages.get(3)).getPixel(212, 152));

        ViewPager pager = activity.findViewById(R.id.pager);
        // Changing either side moves the other, through the listeners MainActivity adds.
        tabHost.setCurrentTab(3);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, tabHost.getCurrentTab());
    }

    @Test
    public void readsEmissioneZoneAndLocalitaOfEachScadenza() throws Exception {
        // Fixes the time zone so the issue times in the text come out as expected.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        server = Bulletins.serve("PW-1", "PW0", "NW1", "NW2");
        start();
        MyPagerAdapter adapter = (MyPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();

        String oggi = adapter.text4Day(0);
        assertTrue(oggi.startsWith("Cielo sereno su tutta la regione.<br/>"));
        assertTrue(oggi.contains("<b>Monti</b><br/>Sereno sui monti."));
        assertTrue(oggi.contains("<b>1800 m</b>"));
        assertTrue(oggi.contains("<b>NE 5 m/s</b>"));
        assertTrue(oggi.contains("emesso da OSMER FVG il 15.12.2026 alle ore 11:00."));
        // The text is HTML, so the accented letter appears as the entity &agrave;.
        assertTrue(oggi.endsWith("Attendibilit&agrave; della previsione: 90%"));
        assertTrue(adapter.text4Day(1).startsWith("Cielo nuvoloso con piogge sparse."));
        assertTrue(adapter.text4DayShort(7).contains("Nebbia al mattino, poi poco nuvoloso.<br/>Bollettino emesso da OSMER FVG il 15.12.2026 alle ore 17:00."));
    }

    @Test
    public void showsTheErrorWithoutBulletins() throws Exception {
        // With nothing served, every map image is empty, yet each text WebView still receives
        // content.
        server = Bulletins.serve();
        List<ViewGroup> pages = start();

        for (ViewGroup page : pages) {
            assertNull(((ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getDrawable());
            assertNotNull(Bulletins.text(page));
        }
    }

    @Test
    public void showsThePlaceholderOnPageFourBeforeTheLaterBulletin() throws Exception {
        // Without NW2 the last page shows a 48-pixel map, while page 3, from NW1, is full size.
        server = Bulletins.serve("PW-1", "PW0", "NW1");
        List<ViewGroup> pages = start();

        assertEquals(48, map(pages.get(4)).getWidth());
        assertEquals(480, map(pages.get(3)).getWidth());
    }

    @Test
    public void movesPagesUpWithoutTodaysBulletin() throws Exception {
        // Without PW0 the pages shift: yesterday's PW fills page 1 and the last page still gets a
        // full map.
        server = Bulletins.serve("PW-1", "NW1", "NW2");
        List<ViewGroup> pages = start();

        // page 1 shows the second scadenza of yesterday's PW, cloudy in zone 1
        assertEquals(GREY, map(pages.get(1)).getPixel(172, 72));
        assertEquals(480, map(pages.get(4)).getWidth());
    }

    @Test
    public void showsSunriseAndSunsetWithAPosition() throws Exception {
        server = Bulletins.serve("PW-1", "PW0", "NW1", "NW2");
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the simulated GPS fix must be in place before start, because
        // MainActivity reads the last location once in onCreate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.65);
        location.setLongitude(13.77);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        List<ViewGroup> pages = start();

        ViewGroup mapBox = (ViewGroup) pages.get(0).getChildAt(1);
        assertEquals(2, mapBox.getChildCount());
        String box = shadowOf((WebView) mapBox.getChildAt(1)).getLastLoadData().data;
        // The box writes "h." before each time and <br> between lines; the hours are bounded
        // loosely because the times depend on the date the test runs.
        assertTrue(box, box.matches(".*Alba:<br>h\\.0[6-8]\\.\\d\\d<br>Tramonto:<br>h\\.1[5-9]\\.\\d\\d"));
    }

    private List<ViewGroup> start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Bulletins.pages(activity);
    }

    private static String title(TabHost tabHost, int tab) {
        return ((TextView) tabHost.getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
    }

    private static Bitmap map(ViewGroup page) {
        // The map is the first child of the page's second child; when its drawable is null, as
        // with no bulletins, this helper throws, so that test reads the drawable directly.
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(0)).getDrawable()).getBitmap();
    }
}
