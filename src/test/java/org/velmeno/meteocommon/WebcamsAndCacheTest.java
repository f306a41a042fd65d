/*
 * Checks PListParser's webcam list and the file-backed BitmapCache. The parser reads the URL in
 * the meteofvg.webcams.url system property. In the first test FileServer serves stubs/data. In the
 * second a JDK HttpServer counts requests and has no handler for a second path. The cache test
 * stores PNG bytes under URL-like keys and checks existence, sampled loading, single removal and
 * clearing. NATIVE graphics mode gives real pixels for compress, decode and getPixel.
 */
package org.velmeno.meteocommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.FileServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebcamsAndCacheTest {

    @Test
    public void parsesTheServedWebcamList() throws Exception {
        FileServer server = new FileServer(new File("stubs/data"));
        // The property is set before parsing and stays set for later tests in the same JVM.
        System.setProperty("meteofvg.webcams.url", server.getUrl() + "webcams.plist");
        ArrayList<Webcam> webcams = PListParser.parseWebcams(RuntimeEnvironment.getApplication());
        server.stop();

        assertEquals(2, webcams.size());
        Webcam trieste = webcams.get(0);
        assertEquals("Vista sul golfo", trieste.getNote());
        assertEquals("Trieste - Molo Audace", trieste.getDescrizione());
        assertEquals("45.650", trieste.getLatitude());
        assertEquals("13.765", trieste.getLongitude());
        assertEquals("http://127.0.0.1/webcam/trieste.jpg", trieste.getUrl());
        assertEquals("http://127.0.0.1/webcam/trieste.txt", trieste.getDataurl());
        assertEquals("Tarvisio - Monte Lussari", webcams.get(1).getDescrizione());
    }

    @Test
    public void fetchesTheListOnceAndGivesNoWebcamsWithoutIt() throws Exception {
        byte[] plist = Files.readAllBytes(new File("stubs/data/webcams.plist").toPath());
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webcams.plist", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, plist.length);
            exchange.getResponseBody().write(plist);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        System.setProperty("meteofvg.webcams.url", base + "/webcams.plist");
        assertEquals(2, PListParser.parseWebcams(RuntimeEnvironment.getApplication()).size());
        // One parse must make exactly one request.
        assertEquals(1, requests.get());

        // a list that is not there (404): no webcams, and no crash
        System.setProperty("meteofvg.webcams.url", base + "/manca.plist");
        assertTrue(PListParser.parseWebcams(RuntimeEnvironment.getApplication()).isEmpty());
        server.stop(0);
    }

    @Test
    public void cachesImagesAsFiles() throws Exception {
        // base is a path inside a new temporary directory, not created here; after clear it must
        // not exist.
        File base = new File(Files.createTempDirectory("cache").toFile(), "immagini");
        BitmapCache cache = new FileSystemPersistence(base.getPath());
        Bitmap image = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the red fill survives exactly.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Two entries, so invalidate can be shown to remove only one.
        cache.storeData("webcam/trieste.png", png.toByteArray());
        cache.storeData("webcam/lussari.png", png.toByteArray());

        assertTrue(cache.exists("webcam/trieste.png"));
        Bitmap loaded = cache.loadData("webcam/trieste.png");
        // 800000 pixels are more than 480000: sampled down by 2
        assertEquals(500, loaded.getWidth());
        assertEquals(400, loaded.getHeight());
        // (250, 200) is the centre of the 500 x 400 result, still the fill colour.
        assertEquals(Color.RED, loaded.getPixel(250, 200));
        // A key that was never stored loads as null rather than throwing.
        assertNull(cache.loadData("webcam/manca.png"));

        cache.invalidate("webcam/trieste.png");
        assertFalse(cache.exists("webcam/trieste.png"));
        assertTrue(cache.exists("webcam/lussari.png"));

        cache.clear();
        assertFalse(base.exists());
    }
}
