/*
 * Stand-in for html2bitmap's Html2Bitmap (a renderer, not served): a bitmap of the asked width,
 * filled with the body's background colour, with the HTML's text drawn on it by android.text.Html
 * and a StaticLayout, as tall as the text, in the first font colour that the HTML names (Html drops
 * an unclosed font tag). Style blocks and images are left out.
 */
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.izettle.html2bitmap.content.WebViewContent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html2Bitmap {

    private static final Pattern BACKGROUND = Pattern.compile("background-color:\\s*([#\\w]+)");
    private static final Pattern FONT_COLOR = Pattern.compile("<font color='([#\\w]+)'");

    private final Context context;
    private final WebViewContent content;
    private final int bitmapWidth;

    private Html2Bitmap(Context context, WebViewContent content, int bitmapWidth) {
        this.context = context;
        this.content = content;
        this.bitmapWidth = bitmapWidth;
    }

    /**
     * Draws at once on the calling thread with Android's text layout, where the library loads the
     * page into a WebView and waits for it to render before capturing.
     */
    public Bitmap getBitmap() {
        String html = content.getHtml();
        Matcher background = BACKGROUND.matcher(html);
        int backgroundColor = background.find() ? Color.parseColor(background.group(1)) : Color.WHITE;
        Matcher fontColor = FONT_COLOR.matcher(html);

        CharSequence text = Html.fromHtml(html.replaceAll("(?is)<style.*?</style>", ""), Html.FROM_HTML_MODE_LEGACY);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(fontColor.find() ? Color.parseColor(fontColor.group(1)) : Color.BLACK);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, bitmapWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();

        // The height is the text layout's, at least one pixel, where the library uses the height
        // of the rendered page.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        layout.draw(canvas);
        return bitmap;
    }

    public static class Builder {

        private Context context;
        private WebViewContent content;
        private int bitmapWidth;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent(WebViewContent content) {
            this.content = content;
            return this;
        }

        public Builder setBitmapWidth(int bitmapWidth) {
            this.bitmapWidth = bitmapWidth;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(context, content, bitmapWidth);
        }
    }
}
