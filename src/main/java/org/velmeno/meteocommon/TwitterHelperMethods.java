/*
 * Helpers that talk to Twitter through twitter4j on behalf of the signed-in user. Every method
 * first checks TwitterLoginActivity.isActive, then builds a fresh client from the consumer key and
 * secret in string resources plus the access token and secret that TwitterLoginActivity stores.
 * getTwitterName runs its request on the calling thread. The search and the two posting methods
 * each start a background thread and pass a success flag to a TwitterCallback on the activity's UI
 * thread. The search appends tweet-derived Webcam entries to the shared static allWebcams list.
 */
package org.velmeno.meteocommon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.velmeno.meteofvg.R;

import twitter4j.GeoLocation;
import twitter4j.MediaEntity;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterHelperMethods {

    public Location mylocation;
    /**
     * Log tag, used only for the invalid-file message.
     */
    private static final String TAG = "HelperMethods";

    /**
     * Returns the user's screen name, or an empty string when nobody is signed in or the request
     * fails; the request runs on the calling thread.
     */
    public static String getTwitterName(Context context){
        String userName = "";
        if (!TwitterLoginActivity.isActive(context)) return userName;
        ConfigurationBuilder builder = new ConfigurationBuilder();

        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));

        String access_token = TwitterLoginActivity.getAccessToken(context);
        String access_token_secret = TwitterLoginActivity.getAccessTokenSecret(context);
        builder.setOAuthAccessToken(access_token);
        builder.setOAuthAccessTokenSecret(access_token_secret);

        Configuration configuration = builder.build();
        Twitter twitter = new TwitterFactory(configuration).getInstance();
        try {
            // Both exceptions are only printed, so a failure leaves userName at its empty default.
            userName = twitter.getScreenName();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        return userName;
    }


    /**
     * Filled from the background search thread and never cleared in this class, so each
     * queryToTwitter call appends its matches after any earlier entries.
     */
    public static final ArrayList<Webcam> allWebcams = new ArrayList<Webcam>();

    /**
     *
     * @param context
     * @param callingActivity
     * @param message
     * @param postResponse
     * @throws TwitterException
     * @throws IOException
     */
    public static void queryToTwitter(final Context context, final Activity callingActivity, String message, final TwitterCallback postResponse) throws TwitterException,
            IOException {
        // When the user is not signed in, the callback fires at once on the caller's thread with
        // false, and no thread is started.
        if(!TwitterLoginActivity.isActive(context)) {

            postResponse.onFinsihed(false);
            return;
        }

        // oAuth
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        String access_token = TwitterLoginActivity.getAccessToken(context);
        String access_token_secret = TwitterLoginActivity.getAccessTokenSecret(context);
        builder.setOAuthAccessToken(access_token);
        builder.setOAuthAccessTokenSecret(access_token_secret);
        Configuration configuration = builder.build();
        // The client is built on the calling thread and captured by the background runnable.
        final Twitter twitter = new TwitterFactory(configuration).getInstance();
        // setup the query
        new Thread(new Runnable() {
            public void run() {
                boolean success = false;
                try {
                    Calendar c = Calendar.getInstance();
                    // Since is yesterday's date as yyyy-MM-dd, so the search covers tweets from
                    // the previous calendar day onward.
                    c.add(Calendar.DATE, -1);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String since = sdf.format(c.getTime());


                    Query query = new Query("#AppMeteoFVG");
                    query.since(since);
                    // One request returns up to 100 mixed recent and popular results; no further
                    // pages are fetched.
                    query.count(100);
                    query.resultType(Query.ResultType.mixed);

                    // search throws TwitterException on network or API errors, which skips the
                    // loop and reports false.
                    QueryResult result = twitter.search(query);

                    //Iterate through the search results and grab those screen_name and text
                    for(Status status: result.getTweets()){
                        String user = status.getUser().getScreenName();
                        String testo = status.getText();
                        // Keeps the text before the first hashtag occurrence: Clear sky
                        // #AppMeteoFVG gives Clear sky with a trailing space, and text without the
                        // hashtag is kept whole.
                        String testocorto  = testo.split("#AppMeteoFVG")[0];

                        String latitude = "";
                        String longitude = "";
                        String mediaurl = "";

                        // A tweet without location makes getGeoLocation return null, and the
                        // resulting NullPointerException, caught below, just skips that tweet.
                        try {
                            latitude = "" + status.getGeoLocation().getLatitude();
                            longitude = "" + status.getGeoLocation().getLongitude();
                            // prendo l'ultima url foto
                            for (MediaEntity media : status.getMediaEntities()) {
                                // With several media entities, the last one's URL wins.
                                mediaurl = media.getMediaURL();
                            }

                            double doublatitude = status.getGeoLocation().getLatitude();
                            double doublongitude = status.getGeoLocation().getLongitude();


                            // Only tweets with both coordinates above 0.1 and at least one media
                            // entity, so that mediaurl no longer holds the initial empty literal,
                            // become Webcam entries; southern or western positions are dropped.
                            if (doublatitude > 0.1 && doublongitude > 0.1 && mediaurl != "") {

                                System.out.println("@" + status.getUser().getScreenName() + " - " + status.getText());
                                System.out.println("Location:" + status.getGeoLocation().getLatitude() + "/" + status.getGeoLocation().getLongitude());
                                System.out.println(mediaurl);

                                Webcam webcam = new Webcam();
                                webcam.setUrl(mediaurl);
                                webcam.setLatitude(latitude);
                                webcam.setLongitude(longitude);
                                // The description is @user: followed by the text before the
                                // hashtag, and no dataurl is set.
                                webcam.setDescrizione("@" + user + ": " + testocorto);

                                allWebcams.add(webcam);
                            }
                        } catch (NullPointerException ne) {
                            // tutto ok, non ce location!
                        }
                    }
                    // Success means the search call itself worked, even if no tweet passed the
                    // filters.
                    success = true;
                } catch (TwitterException e1) {
                    e1.printStackTrace();

                }
                // The flag is copied to a final local so the UI-thread runnable can read it;
                // callingActivity must not be null.
                final boolean finalsuccess = success;

                callingActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        postResponse.onFinsihed(finalsuccess);
                    }
                });
            }
        }).start();
    }
    /**
     *
     * @param context
     * @param callingActivity
     * @param message
     * @param postResponse
     */
    public static void postToTwitter(final Context context, final Activity callingActivity, String message, final TwitterCallback postResponse) {

        if(!TwitterLoginActivity.isActive(context)) {

            postResponse.onFinsihed(false);

            return;
        }

        // oAuth
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        String access_token = TwitterLoginActivity.getAccessToken(context);
        String access_token_secret = TwitterLoginActivity.getAccessTokenSecret(context);
        builder.setOAuthAccessToken(access_token);
        builder.setOAuthAccessTokenSecret(access_token_secret);
        Configuration configuration = builder.build();
        final Twitter twitter = new TwitterFactory(configuration).getInstance();

        // update Twitter
        new Thread(new Runnable() {
            // A random suffix is appended to each post, so repeating the same message still
            // produces a different status text, such as hello 0.4172.
            double x;

            public void run() {
                boolean success = false;
                try {
                    x = Math.random();
                    twitter.updateStatus(message + " " + x);
                    success = true;
                } catch (TwitterException e) {
                    e.printStackTrace();

                }
                final boolean finalsuccess = success;

                callingActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        postResponse.onFinsihed(finalsuccess);
                    }
                });
            }
        }).start();
    }

    public static void postToTwitterWithImage(final Context context, final Activity callingActivity, String path, String message, final GeoLocation geolocation, final TwitterCallback postResponse) {
        if(!TwitterLoginActivity.isActive(context)) {

            postResponse.onFinsihed(false);

            return;
        }

        // oAuth
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));
        String access_token = TwitterLoginActivity.getAccessToken(context);
        String access_token_secret = TwitterLoginActivity.getAccessTokenSecret(context);
        builder.setOAuthAccessToken(access_token);
        builder.setOAuthAccessTokenSecret(access_token_secret);
        Configuration configuration = builder.build();
        final Twitter twitter = new TwitterFactory(configuration).getInstance();

        // File
        final File file = new File(path);

        // update Twitter
        new Thread(new Runnable() {
            public void run() {
                boolean success = false;
                try {
                    // A missing file is only logged and reported as false through the callback.
                    if (file.exists()) {
                        StatusUpdate status = new StatusUpdate(message);
                        status.setMedia(file);
                        // Location is attached only when both coordinates exceed 0.1; a null
                        // geolocation throws here, and the catch below reports false.
                        if (geolocation.getLatitude() > 0.1 && geolocation.getLongitude() > 0.1)
                            status.setLocation(geolocation);

                        // updateStatus uploads the file as media together with the text in one
                        // request.
                        twitter.updateStatus(status);
                        success = true;
                    } else {
                        Log.d(TAG, "----- Invalid File ----------");
                    }
                } catch (Exception te) {
                    te.printStackTrace();
                }
                final boolean finalsuccess = success;

                callingActivity.runOnUiThread(new Runnable() {

                    public void run() {
                        postResponse.onFinsihed(finalsuccess);
                    }
                });
            }
        }).start();
    }
    /**
     * Callback invoked on the UI thread when a Twitter call finishes.
     */
    static public abstract class TwitterCallback {
        public abstract void onFinsihed(Boolean result);
    }


}
