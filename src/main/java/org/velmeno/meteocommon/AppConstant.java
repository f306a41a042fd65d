/*
 * Shared string constants for the Twitter sign-in flow: the OAuth callback URL, the
 * shared-preferences file and key names for the stored token and secret, and intent extra keys.
 */
package org.velmeno.meteocommon;

public class AppConstant {

    public final static String TWITTER_CALLBACK_URL = "x-demo-twitter://demotwitterlogin";
    public final static String SHARED_PREF_NAME = "demo_twitter_oauth";
    public final static String SHARED_PREF_KEY_TOKEN = "demo_oauth_token";
    public final static String SHARED_PREF_KEY_SECRET = "demo_oauth_token_secret";
    public final static String IEXTRA_AUTH_URL = "auth_url";
    public final static String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
    public final static String IEXTRA_OAUTH_TOKEN = "oauth_token";

}
