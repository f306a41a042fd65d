/*
 * Runs the Twitter features under Robolectric against one local TwitterServer shared by the whole
 * class. Each test that needs an account signs in first through TwitterLoginActivity. It then
 * drives TwitterSendActivity or the static TwitterHelperMethods calls and checks what the server
 * recorded. Helper results arrive through a single callback into results. await idles the main
 * looper until a condition holds, because the Twitter work runs on other threads and posts back.
 */
package org.velmeno.meteocommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.velmeno.meteofvg.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.TwitterServer;
import twitter4j.GeoLocation;
import twitter4j.JSONObject;
import twitter4j.StatusUpdate;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /** One for all: twitter4j's RequestToken keeps the first authorization URL that it reads. */
    private static TwitterServer server;
    /**
     * Tweets already on the shared server when the test starts; the tweet a test sends is read at
     * this index.
     */
    private int tweetsBefore;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<Boolean>();
    /**
     * Appends each helper result in arrival order, so tests wait on the list's size and read
     * results by index.
     */
    private final TwitterHelperMethods.TwitterCallback callback = new TwitterHelperMethods.TwitterCallback() {
        @Override
        public void onFinsihed(Boolean result) {
            results.add(result);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TwitterServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        tweetsBefore = server.getTweets().size();
    }

    @Test
    public void signsInAndKeepsTheToken() throws Exception {
        signIn();

        assertTrue(TwitterLoginActivity.isActive(context));
        assertTrue(TwitterLoginActivity.getAccessToken(context).startsWith("access-"));
        assertTrue(TwitterLoginActivity.getAccessTokenSecret(context).startsWith("secret-access-"));
        assertTrue(TwitterHelperMethods.getTwitterName(context).matches("utente\\d+"));
    }

    @Test
    public void sendsThePhotoWithTextAndPosition() throws Exception {
        signIn();
        File photo = photo();
        // These coordinates travel as intent extras; elsewhere 0, 0 is passed for an unknown
        // position.
        Activity screen = sendScreen(photo, 45.65, 13.77);

        assertEquals("@" + TwitterHelperMethods.getTwitterName(context), text(screen, R.id.txttwittername));
        assertTrue(text(screen, R.id.txtattenzione).endsWith("posizione geografica: (45.65°N, 13.77°E)"));
        ((EditText) screen.findViewById(R.id.editText1)).setText("Sole a Trieste");
        assertEquals("89", text(screen, R.id.textView1));

        screen.findViewById(R.id.btnsendtweet).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBarLoadingTwitter).getVisibility());
        // Sending runs in the background, and the screen finishes once it is done.
        await(screen::isFinishing);

        assertEquals("Foto inviata a twitter", ShadowToast.getTextOfLatestToast());
        JSONObject tweet = server.getTweets().get(tweetsBefore);
        // The typed text goes out with two spaces and the hashtag appended.
        assertEquals("Sole a Trieste  #AppMeteoFVG", tweet.getString("text"));
        // GeoJSON puts longitude first, so 13.77 comes before 45.65.
        assertEquals("[13.77,45.65]", tweet.getJSONObject("coordinates").getJSONArray("coordinates").toString());
        String mediaUrl = tweet.getJSONObject("entities").getJSONArray("media").getJSONObject(0).getString("media_url");
        // The media URL in the tweet must serve back the exact bytes of the photo file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.getMedia(mediaUrl));
    }

    @Test
    public void sendsThePhotoWithoutPlaceWhenThePositionIsUnknown() throws Exception {
        signIn();
        // 0, 0 counts as no position: the warning text changes and the tweet has no coordinates.
        Activity screen = sendScreen(photo(), 0, 0);

        assertTrue(text(screen, R.id.txtattenzione).endsWith("solo se è attiva la localizzazione"));
        screen.findViewById(R.id.btnsendtweet).performClick();
        await(screen::isFinishing);

        assertFalse(server.getTweets().get(tweetsBefore).has("coordinates"));
    }

    @Test
    public void closesWithoutSending() throws Exception {
        signIn();
        Activity screen = sendScreen(photo(), 45.65, 13.77);

        screen.findViewById(R.id.btnclosetweet).performClick();

        // Closing finishes at once, with no await, and nothing reaches the server.
        assertTrue(screen.isFinishing());
        assertEquals("Tweet non inoltrato.", ShadowToast.getTextOfLatestToast());
        assertEquals(tweetsBefore, server.getTweets().size());
    }

    @Test
    public void postsATextTweet() throws Exception {
        signIn();
        TwitterHelperMethods.postToTwitter(context, activity(), "Ciao", callback);
        await(() -> !results.isEmpty());

        assertEquals(Boolean.TRUE, results.get(0));
        // The post appends a space and a number of the form 0.ddd, possibly with an E exponent.
        assertTrue(server.getTweets().get(tweetsBefore).getString("text").matches("Ciao 0\\.\\d+(E-\\d+)?"));
    }

    @Test
    public void findsTweetsWithPlaceAndPhotoAsWebcams() throws Exception {
        signIn();
        Activity activity = activity();
        File photo = photo();
        // One post with a photo and a place, one with text only; both carry the hashtag the query
        // looks for.
        TwitterHelperMethods.postToTwitterWithImage(context, activity, photo.getPath(), "Trieste #AppMeteoFVG",
                new GeoLocation(45.65, 13.77), callback);
        TwitterHelperMethods.postToTwitter(context, activity, "Senza foto #AppMeteoFVG", callback);
        await(() -> results.size() == 2);
        // a photo placed south of the equator
        new TwitterFactory(new ConfigurationBuilder().setOAuthConsumerKey("k").setOAuthConsumerSecret("s")
                .setOAuthAccessToken(TwitterLoginActivity.getAccessToken(context))
                .setOAuthAccessTokenSecret(TwitterLoginActivity.getAccessTokenSecret(context)).build())
                .getInstance().updateStatus(new StatusUpdate("Sydney #AppMeteoFVG").location(new GeoLocation(-33.87, 151.21)).media(photo));
        // allWebcams is static and outlives each test, so it is emptied to hold only what this
        // query finds.
        TwitterHelperMethods.allWebcams.clear();

        TwitterHelperMethods.queryToTwitter(context, activity, "", callback);
        // The two posts above already produced results 0 and 1, so the query's result is the
        // third.
        await(() -> results.size() == 3);

        assertEquals(Boolean.TRUE, results.get(2));
        // earlier tests' photos are found too; none without a photo or south of the equator
        Webcam webcam = null;
        for (Webcam found : TwitterHelperMethods.allWebcams) {
            assertFalse(found.getDescrizione(), found.getDescrizione().matches(".*(Sydney|Senza foto).*"));
            // A found webcam's description is "@", the user name, ": " and the tweet text with the
            // hashtag removed, keeping the space before it.
            if (found.getDescrizione().equals("@" + TwitterHelperMethods.getTwitterName(context) + ": Trieste ")) {
                webcam = found;
            }
        }
        // The coordinates come back as the strings of the posted doubles.
        assertEquals("45.65", webcam.getLatitude());
        assertEquals("13.77", webcam.getLongitude());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.getMedia(webcam.getUrl()));
    }

    @Test
    public void reportsFalseWhileNobodyIsSignedIn() throws Exception {
        // There is no signIn here, and Robolectric starts each test with a fresh application, so
        // no token is kept.
        Activity activity = activity();
        TwitterHelperMethods.postToTwitter(context, activity, "Ciao", callback);
        TwitterHelperMethods.postToTwitterWithImage(context, activity, photo().getPath(), "Ciao", new GeoLocation(45.65, 13.77), callback);
        TwitterHelperMethods.queryToTwitter(context, activity, "", callback);

        assertEquals("", TwitterHelperMethods.getTwitterName(context));
        // There is no await, so each call has already reported false by the time it returns.
        assertEquals(List.of(false, false, false), results);
        assertEquals(tweetsBefore, server.getTweets().size());
    }

    /** Signs in through TwitterLoginActivity, handing the stand-in's redirect to its WebView. */
    private void signIn() throws Exception {
        // setup runs onCreate, which starts the request-token thread.
        Activity login = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The authorization URL is loaded only after the background fetch posts to the main
        // looper, which await idles.
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Robolectric's WebView loads nothing, so the test requests the authorization URL itself
        // and reads the 302 instead of following it.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String redirect = connection.getHeaderField("Location");
        // Handing the redirect to the client, as a browser would, starts the access-token
        // exchange; true means the callback URL was recognised.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        // The exchange ends with finish, so once the activity is finishing the token is stored.
        await(login::isFinishing);
    }

    /**
     * The photo path and position are passed as the filename, latitude and longitude extras.
     */
    private Activity sendScreen(File photo, double latitude, double longitude) {
        Intent intent = new Intent(context, TwitterSendActivity.class)
                .putExtra("filename", photo.getPath()).putExtra("latitude", latitude).putExtra("longitude", longitude);
        return Robolectric.buildActivity(TwitterSendActivity.class, intent).setup().get();
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static File photo() throws Exception {
        File photo = File.createTempFile("foto", ".png");
        // Each test gets its own copy of a real PNG from the app's drawables, to compare with the
        // bytes the server stores.
        Files.copy(new File("src/main/res/drawable/meteo_1.png").toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return photo;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries 20 ms apart, about ten seconds. Each try idles the main looper so posted
        // runnables such as finish run. The final assert fails if the condition never held.
        for (int tries = 0; tries < 500 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
