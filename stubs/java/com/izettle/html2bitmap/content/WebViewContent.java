/*
 * Stand-in for html2bitmap's WebViewContent (a renderer, not served): it only holds the HTML
 * that Html2Bitmap draws.
 */
package com.izettle.html2bitmap.content;

public class WebViewContent {

    private final String html;

    private WebViewContent(String html) {
        this.html = html;
    }

    public static WebViewContent html(String html) {
        return new WebViewContent(html);
    }

    public String getHtml() {
        return html;
    }
}
