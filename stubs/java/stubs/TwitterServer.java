/*
 * Stand-in for Twitter's service: a small server on 127.0.0.1 (the JDK's HttpServer). It signs in
 * with OAuth 1.0a and approves every request, giving each sign-in its own access token, secret and
 * screen name; it keeps the tweets posted to it with their photo (served back at a media URL) and
 * place, and finds them again by search. API calls name their user by the access token in their
 * OAuth header. start() points twitter4j at it through twitter4j's own system properties.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.JSONArray;
import twitter4j.JSONObject;

public class TwitterServer {

    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final String url;
    private final AtomicInteger counter = new AtomicInteger();
    /** request token to its callback, then to its verifier once approved */
    private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    /** access token to screen name */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final List<JSONObject> tweets = new CopyOnWriteArrayList<JSONObject>();
    private final List<byte[]> media = new CopyOnWriteArrayList<byte[]>();

    public TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString());
            }
        });
    }

    /** Starts serving and points twitter4j's URLs at this server. */
    public void start() {
        server.start();
        System.setProperty("twitter4j.restBaseURL", url + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", url + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", url + "oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", url + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", url + "oauth/access_token");
    }

    public void stop() {
        server.stop(0);
    }

    /** The tweets posted so far, oldest first, as the API gives them back. */
    public List<JSONObject> getTweets() {
        return tweets;
    }

    /** The bytes of a photo served at a media URL that a tweet gives. */
    public byte[] getMedia(String mediaUrl) {
        return media.get(Integer.parseInt(mediaUrl.replaceAll(".*/media/(\\d+)\\.jpg$", "$1")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = contentType.startsWith("multipart/form-data")
                ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                : form(new String(body, StandardCharsets.ISO_8859_1));
        params.putAll(form(exchange.getRequestURI().getRawQuery()));
        Map<String, String> oauth = new HashMap<String, String>();
        // Only the parameters are read from the Authorization header; the signature, nonce and
        // timestamp go unchecked, where Twitter refuses a request whose signature does not match.
        Matcher m = OAUTH_PARAMETER.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (m.find()) {
            oauth.put(m.group(1), decode(m.group(2)));
        }
        params.putAll(oauth);
        String token = oauth.get("oauth_token");

        if (path.equals("/oauth/request_token")) {
            String requestToken = "request-" + counter.incrementAndGet();
            callbacks.put(requestToken, params.get("oauth_callback"));
            send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=secret-" + requestToken
                    + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize")) {
            String requestToken = params.get("oauth_token");
            String verifier = "verifier-" + counter.incrementAndGet();
            verifiers.put(requestToken, verifier);
            exchange.getResponseHeaders().set("Location",
                    callbacks.get(requestToken) + "?oauth_token=" + requestToken + "&oauth_verifier=" + verifier);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        } else if (path.equals("/oauth/access_token")) {
            if (token == null || !params.get("oauth_verifier").equals(verifiers.remove(token))) {
                send(exchange, 401, "Invalid request token.");
                return;
            }
            int n = counter.incrementAndGet();
            users.put("access-" + n, "utente" + n);
            send(exchange, 200, "oauth_token=access-" + n + "&oauth_token_secret=secret-access-" + n
                    + "&user_id=" + n + "&screen_name=utente" + n);
        } else if (path.startsWith("/media/")) {
            byte[] photo = getMedia(path);
            exchange.sendResponseHeaders(200, photo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(photo);
            }
        } else if (token == null || !users.containsKey(token)) {
            send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } else if (path.equals("/1.1/account/verify_credentials.json")) {
            send(exchange, 200, user(token).toString());
        } else if (path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json")) {
            send(exchange, 200, post(token, params).toString());
        } else if (path.equals("/1.1/search/tweets.json")) {
            JSONArray found = new JSONArray();
            for (JSONObject tweet : tweets) {
                // q is matched as a substring of the text, ignoring case, over every stored tweet
                // oldest first; Twitter's search matches terms and returns recent tweets newest
                // first.
                if (tweet.getString("text").toLowerCase().contains(params.get("q").toLowerCase())) {
                    found.put(tweet);
                }
            }
            send(exchange, 200, new JSONObject().put("statuses", found)
                    .put("search_metadata", new JSONObject().put("count", found.length()).put("query", params.get("q")))
                    .toString());
        } else {
            send(exchange, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
        }
    }

    private JSONObject user(String token) {
        String screenName = users.get(token);
        // Only id, screen_name and name are given, a small part of the user object Twitter
        // returns.
        return new JSONObject().put("id", Long.parseLong(token.substring(7))).put("screen_name", screenName).put("name", screenName);
    }

    /**
     * Any status is taken, with no length limit or duplicate check, where Twitter refuses an
     * over-long tweet and one repeating a recent status of the account.
     */
    private JSONObject post(String token, Map<String, String> params) {
        String text = new String(params.get("status").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        // Ids count up from 1 in posting order, unlike Twitter's large time-based ids, and no
        // created_at is set.
        JSONObject tweet = new JSONObject().put("id", tweets.size() + 1).put("text", text).put("user", user(token));
        if (params.containsKey("lat") && params.containsKey("long")) {
            JSONArray point = new JSONArray().put(Double.parseDouble(params.get("long"))).put(Double.parseDouble(params.get("lat")));
            tweet.put("coordinates", new JSONObject().put("type", "Point").put("coordinates", point));
        }
        if (params.containsKey("media[]")) {
            media.add(params.get("media[]").getBytes(StandardCharsets.ISO_8859_1));
            String mediaUrl = url + "media/" + (media.size() - 1) + ".jpg";
            // indices stay 0,0 and every URL field holds one local address, while Twitter appends
            // a t.co link for the photo to the text and points indices at it.
            JSONObject photo = new JSONObject().put("id", media.size()).put("indices", new JSONArray().put(0).put(0))
                    .put("url", mediaUrl).put("expanded_url", mediaUrl).put("display_url", mediaUrl)
                    .put("media_url", mediaUrl).put("media_url_https", mediaUrl)
                    .put("type", "photo").put("sizes", new JSONObject());
            tweet.put("entities", new JSONObject().put("media", new JSONArray().put(photo)));
        }
        tweets.add(tweet);
        return tweet;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Form fields; values keep their bytes as ISO-8859-1 characters, as multipart ones do. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(decode(pair.substring(0, eq)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
            }
        }
        return fields;
    }

    /** Multipart fields by name; each value's bytes kept as ISO-8859-1 characters. */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd >= 0 && name.find() && name.start() < headerEnd) {
                fields.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
            }
        }
        return fields;
    }
}
