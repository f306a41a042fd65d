/*
 * Renders each forecast page to an image file for viewing and makes no assertions. It serves all
 * four bulletins and starts MainActivity at 400 x 800 dp in Italian. Each page is drawn onto a
 * bitmap. Because Robolectric's WebView draws nothing, the base64 PNG that the text WebView
 * received is decoded and painted into the WebView's area.
 */
package org.velmeno.meteofvg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubs.FileServer;

/**
 * The start: MainActivity against the sample bulletins of the stand-in file server. Writes a PNG
 * of each page under target/ (the WebView's text image drawn where the WebView stands) and
 * prints the tab titles. Run with -Dtest=ForecastStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "it-w400dp-h800dp")
public class ForecastStart {

    @Test
    public void start() throws Exception {
        FileServer server = Bulletins.serve("PW-1", "PW0", "NW1", "NW2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ViewGroup> pages = Bulletins.pages(activity);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        for (int i = 0; i < pages.size(); i++) {
            ViewGroup page = pages.get(i);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painted first so any transparent parts of the page show this colour in the file.
            canvas.drawColor(0xff204060);
            page.draw(canvas);
            String data = Bulletins.text(page).data;
            // The data holds an img tag with a data URL in single quotes; the base64 part runs
            // from after the first comma to before the last quote.
            byte[] png = Base64.decode(data.substring(data.indexOf(",") + 1, data.lastIndexOf("'")), Base64.DEFAULT);
            Bitmap text = BitmapFactory.decodeByteArray(png, 0, png.length);
            View textBox = page.getChildAt(2);
            // The WebView's side margins inside its container set the drawn width.
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) ((ViewGroup) textBox).getChildAt(0).getLayoutParams();
            int width = textBox.getWidth() - margins.leftMargin - margins.rightMargin;
            // The height keeps the image's aspect ratio. For a width of 300 and a 600 x 900 image,
            // 300 * 900 / 600 = 450; multiplying first keeps the integer division exact enough.
            Rect where = new Rect(margins.leftMargin, textBox.getTop(), margins.leftMargin + width, textBox.getTop() + width * text.getHeight() / text.getWidth());
            canvas.drawBitmap(text, null, where, null);
            // FileOutputStream fails if target/ does not exist; try-with-resources closes the file
            // even if compress throws.
            try (OutputStream out = new FileOutputStream("target/pagina" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            TextView title = tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            System.out.println("tab " + i + ": " + title.getText() + " -> target/pagina" + i + ".png");
        }
        server.stop();
    }
}
