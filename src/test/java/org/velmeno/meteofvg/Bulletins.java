/*
 * Prepares bulletin files for MainActivity tests and reads the pages those tests start. serve
 * copies sample XML files into a new temporary folder under date-stamped names, serves that folder
 * and sets meteofvg.previsioni.url to its address. pages lays out all five ViewPager pages, orders
 * them by position and waits until every page's text WebView has received content. text reads what
 * that WebView was given.
 */
package org.velmeno.meteofvg;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.shadows.ShadowWebView;

import stubs.FileServer;

/**
 * Serves the sample bulletins under the names that MyPagerAdapter.Setup asks for, and points
 * the app at them.
 */
class Bulletins {

    /**
     * Each name is a kind and a day from today: "PW-1", "PW0", "NW1", "NW2" are all that Setup
     * reads.
     */
    static FileServer serve(String... names) throws IOException {
        File folder = Files.createTempDirectory("previsioni").toFile();
        for (String name : names) {
            Calendar cal = Calendar.getInstance();
            // "NW2" copies stubs/data/NW.xml to NW, then today plus two days as yyyyMMdd, then
            // ".xml"; "PW-1" parses -1 and gives yesterday.
            cal.add(Calendar.DATE, Integer.parseInt(name.substring(2)));
            // The first two characters are the kind and the rest is the signed day offset, so each
            // kind must be two letters.
            String kind = name.substring(0, 2);
            Files.copy(Paths.get("stubs/data", kind + ".xml"),
                    new File(folder, kind + new SimpleDateFormat("yyyyMMdd").format(cal.getTime()) + ".xml").toPath());
        }
        FileServer server = new FileServer(folder);
        System.setProperty("meteofvg.previsioni.url", server.getUrl());
        return server;
    }

    /** Keeps all five pages of the started app, in order, and waits until each shows its text image. */
    static List<ViewGroup> pages(MainActivity activity) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Four offscreen pages keep all five pages created at once.
        pager.setOffscreenPageLimit(4);
        shadowOf(Looper.getMainLooper()).idle();
        List<ViewGroup> pages = new ArrayList<ViewGroup>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add((ViewGroup) pager.getChildAt(i));
        }
        // Child order need not follow page order, so the left edges put the pages in page order.
        pages.sort(Comparator.comparingInt(View::getLeft));
        // Returns after about ten seconds even if a page is still empty, leaving the check to the
        // caller.
        for (int tries = 0; tries < 500 && pages.stream().anyMatch(page -> text(page) == null); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return pages;
    }

    /** What the page's text WebView was given: the text rendered to an image. */
    static ShadowWebView.LoadDataWithBaseURL text(ViewGroup page) {
        // The page's third child is a container whose first child is the WebView; the result is
        // null until loadDataWithBaseURL has been called.
        return shadowOf((WebView) ((ViewGroup) page.getChildAt(2)).getChildAt(0)).getLastLoadDataWithBaseURL();
    }
}
