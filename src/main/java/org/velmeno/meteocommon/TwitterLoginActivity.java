/*
 * Signs a user in to Twitter over OAuth inside a WebView. onCreate builds a client from the
 * consumer key and secret in resources. A background thread fetches a request token and loads its
 * authorization page. When that page redirects to the callback URL, the WebViewClient takes the
 * verifier and trades it, with the same request token, for an access token on another thread. The
 * token and its secret go to private shared preferences, and then the activity finishes. The
 * static getters read those preferences, so other code can test the sign-in without starting this
 * screen.
 */
package org.velmeno.meteocommon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.velmeno.meteofvg.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in in a WebView: the request token's authorization page is shown, and its redirect
 * to the callback URL is traded for the access token, which is kept in the shared preferences.
 */
public class TwitterLoginActivity extends Activity {

    /**
     * Created in onCreate before either thread starts; both background threads use this same
     * client.
     */
    private Twitter twitter;
    /**
     * Written by the token-fetch thread and read by the exchange thread, so the redirect can only
     * be handled after the fetch has finished.
     */
    private RequestToken requestToken;

    /**
     * True when an access token is kept.
     */
    public static boolean isActive(Context context) {
        return getAccessToken(context) != null;
    }

    /**
     * Null until a sign-in has stored a token.
     */
    public static String getAccessToken(Context context) {
        return getPreferences(context).getString(AppConstant.SHARED_PREF_KEY_TOKEN, null);
    }

    public static String getAccessTokenSecret(Context context) {
        return getPreferences(context).getString(AppConstant.SHARED_PREF_KEY_SECRET, null);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConstant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL, the authorization page included, loads normally.
                if (!url.startsWith(AppConstant.TWITTER_CALLBACK_URL)) {
                    return false;
                }
                final String verifier = Uri.parse(url).getQueryParameter(AppConstant.IEXTRA_OAUTH_VERIFIER);
                // The token exchange is network I/O, so it runs off the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                            // commit writes synchronously on this thread, so the token is kept
                            // before finish is posted.
                            getPreferences(TwitterLoginActivity.this).edit()
                                    .putString(AppConstant.SHARED_PREF_KEY_TOKEN, accessToken.getToken())
                                    .putString(AppConstant.SHARED_PREF_KEY_SECRET, accessToken.getTokenSecret())
                                    .commit();
                        } catch (TwitterException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the exchange succeeded; after a failure nothing is
                        // kept and isActive stays false.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                finish();
                            }
                        });
                    }
                }).start();
                // Returning true keeps the WebView from loading the callback URL itself.
                return true;
            }
        });

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(getResources().getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(getResources().getString(R.string.twitter_consumer_secret));
        twitter = new TwitterFactory(builder.build()).getInstance();

        // The request-token call is network I/O as well; only the page load is posted back to the
        // UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    requestToken = twitter.getOAuthRequestToken(AppConstant.TWITTER_CALLBACK_URL);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl(requestToken.getAuthorizationURL());
                        }
                    });
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
