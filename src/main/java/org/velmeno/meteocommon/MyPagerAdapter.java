/*
 * Downloads up to four forecast XML bulletins, parses them into an ordered list of Scadenza
 * records, and serves five ViewPager pages built from that list. Setup must run first, after
 * mTabHost is assigned: it clears the cached maps, refills the shared scadenze list, computes the
 * date labels and sets two flags recording whether today's and the day-after's bulletins parsed
 * completely. instantiateItem then maps each page position to a scadenze index chosen from those
 * flags, draws the forecast map through getBitmapForDay (cached for indices 0 to 5), and turns the
 * HTML from text4Day or text4DayShort into an image on a background task. When latitude and
 * longitude are both above 1, it also adds an estimated sunrise and sunset box. Each page's root
 * view is its own key for the pager.
 */
package org.velmeno.meteocommon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.content.WebViewContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.velmeno.meteofvg.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * getCount is fixed at five, and every page reads the state Setup fills, so Setup has to run
 * before the pager asks for any page; a list with fewer than two entries yields the error page.
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Must be assigned before Setup, which renames the titles of tabs 2, 3 and 4 to weekday names;
     * the tab widget therefore needs at least five children, each with an android.R.id.title
     * TextView.
     */
    public TabHost mTabHost;
    /**
     * Source of resources, the window service and every view this adapter creates; also handed to
     * Html2Bitmap for rendering.
     */
    private Context ctx;
    /**
     * Scadenza records in the order their closing tags were read, across all files Setup parsed.
     * instantiateItem and the rendering methods address them purely by position, so the number of
     * records each file contributes decides which index holds which day. Null until the first
     * Setup.
     */
    private ArrayList<Scadenza> scadenze;
    /**
     * Text of the last TENDENZA_TESTO element met; every parsed file that contains one overwrites
     * it.
     */
    private String tendenzaTesto = "";
    /**
     * Rendered maps cached by scadenze index 0 to 5. getBitmapForDay fills them and Setup clears
     * them, so a refresh redraws from the new data. Indices above 5 have no slot and are redrawn
     * on each call.
     */
    private Bitmap mappa0 = null;
    private Bitmap mappa1 = null;
    private Bitmap mappa2 = null;
    private Bitmap mappa3 = null;
    private Bitmap mappa4 = null;
    private Bitmap mappa5 = null;
    /**
     * Long date labels for today and the next four days. They are lowercased and have ì turned
     * into the HTML entity because they are pasted into HTML headlines; strOggi is today,
     * strDomani tomorrow, and so on up to four days ahead.
     */
    private String strOggi = "";
    private String strDomani = "";
    private String strDopodomani = "";
    private String strDopodopodomani = "";
    private String strDopodopodopodomani = "";
    /**
     * Set only when today's PW file and the day-after's NW file parsed without an exception;
     * instantiateItem uses the pair to decide which scadenze index each later page reads.
     */
    private boolean bollettinoOggiEmesso = false;
    private boolean bollettinoDopodomaniEmesso = false;
    /**
     * Position in degrees, written by the caller. The sunrise box appears only when both values
     * exceed 1, so the zero default and any negative coordinate leave it out; latitude also feeds
     * zeitdifferenz.
     */
    public double latitude = 0;
    public double longitude = 0;
    /**
     * Time at which the last Setup started.
     */
    public Date parsingDate = null;


    /**
     * Opens the URL and returns its stream, or null when opening fails with an IOException;
     * callers treat null as a missing file and must close a non-null stream themselves.
     */
    public InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The result is in radians: 0.40954 rad is about 23.47 degrees, 0.0172 is close to 2π/365, and
     * day 79.35 gives zero. Example: yday 172 gives 0.40954 × sin(92.65 × 0.0172) ≈ 0.40954 ×
     * 0.9998, about 0.4094 rad.
     */
    private double sonnendeklination(int yday){
        //Berechnung der Sonnendeklination (angenähert)
        return Math.sin((yday-79.35)*0.0172)*0.40954;
    }

    /**
     * Half the length of daylight in hours at the field latitude. It is the hour angle at which
     * the sun's centre sits 50 arcminutes below the horizon, taken from acos in radians and
     * multiplied by 12/π. Example: latitude 46 and declination 0 give acos(-0.01454 / 0.69466) ≈
     * 1.5917 rad, so about 6.08 h. When the ratio leaves [-1, 1], acos returns NaN.
     */
    private double zeitdifferenz(double sunDec){
        //Berechnung des Wertes f
        return 12 * Math.acos((Math.sin(-50.0/60*(Math.PI/180))-Math.sin(latitude*(Math.PI/180))*Math.sin(sunDec)) /
                (Math.cos(latitude*(Math.PI/180))*Math.cos(sunDec))) / Math.PI;
    }

    /**
     * The result is in hours and is subtracted from noon by the caller. Example: yday 1 gives
     * -0.1752·sin(0.5808) - 0.1340·sin(-0.1757) ≈ -0.0961 + 0.0234 = -0.0727 h, about 4.4 minutes.
     */
    private double zeitgleichung(int yday){
        // Berechnung der Zeitgleichung (angenaehert)
        return -0.1752*Math.sin(0.03343*yday+0.5474)-0.1340*Math.sin(0.018234*yday-0.1939);
    }

    /**
     * Only stores the context; nothing is loaded until Setup runs.
     */
    public MyPagerAdapter(Context c) {
        ctx = c;
    }

    /**
     * Rebuilds all forecast state: it empties the map cache and scadenze, clears both flags, and
     * derives the file dates and labels. It then fetches and parses four files in a fixed order
     * (yesterday's and today's PW, then tomorrow's and the day-after's NW), so their records land
     * in scadenze in that order. A file that cannot be opened is skipped; one that fails mid-parse
     * keeps whatever scadenze it had already added. Network and parsing run on the calling thread,
     * and the tab titles are set at the end.
     */
    public void Setup()  {
        mappa0 = null;
        mappa1 = null;
        mappa2 = null;
        mappa3 = null;
        mappa4 = null;
        mappa5 = null;
        scadenze = new ArrayList<Scadenza>();
        bollettinoOggiEmesso = false;
        bollettinoDopodomaniEmesso = false;
        Date appoDate = new Date();
        parsingDate = appoDate;
        // Compact year-month-day form used in the file names, formatted in the default time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        // The calendar starts at yesterday. Each later add counts from the previous position, so
        // the +2 below reaches tomorrow and each +1 after that moves one more day ahead.
        cal.add(Calendar.DATE, -1);
        String dataIeriStr = sdf1.format(cal.getTime());
        String dataOggiStr = sdf1.format(appoDate);
        sdf1 = new SimpleDateFormat("EEEE d MMMM yyyy");
        // Full weekday, day, month and year in the default locale.
        strOggi = sdf1.format(appoDate).replace("\u00ec", "&igrave;").toLowerCase();
            cal.add(Calendar.DATE, 2);
            strDomani = sdf1.format(cal.getTime()).replace("\u00ec", "&igrave;").toLowerCase();
            String dataDomaniStr = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
            sdf1 = new SimpleDateFormat("EEEE d MMMM yyyy");
            cal.add(Calendar.DATE, 1);
            strDopodomani = sdf1.format(cal.getTime()).replace("\u00ec", "&igrave;").toLowerCase();
            // Bare weekday names become the titles of tabs 2, 3 and 4.
            String strGiornoDopodomani = new SimpleDateFormat("EEEE").format(cal.getTime()).toLowerCase();
            String dataDopodomaniStr = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
            sdf1 = new SimpleDateFormat("EEEE d MMMM yyyy");
            cal.add(Calendar.DATE, 1);
            strDopodopodomani = sdf1.format(cal.getTime()).replace("\u00ec", "&igrave;").toLowerCase();
            String strGiornoDopodopodomani = new SimpleDateFormat("EEEE").format(cal.getTime()).toLowerCase();
            sdf1 = new SimpleDateFormat("EEEE d MMMM yyyy");
            cal.add(Calendar.DATE, 1);
            strDopodopodopodomani = sdf1.format(cal.getTime()).replace("\u00ec", "&igrave;").toLowerCase();
            String strGiornoDopodopodopodomani = new SimpleDateFormat("EEEE").format(cal.getTime()).toLowerCase();
            XmlPullParserFactory factory;
            XmlPullParser xpp = null;
            URL url = null;
            try {
                factory = XmlPullParserFactory.newInstance();
                xpp = factory.newPullParser();
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // The base address can be replaced through the meteofvg.previsioni.url system
                // property, otherwise the built-in default is used; it must end with a slash,
                // since file names are appended to it directly.
                String base = System.getProperty("meteofvg.previsioni.url", "https://dev.meteo.fvg.it/xml/previsioni/");
                // The name is PW plus the eight-digit date plus .xml; yesterday's PW file is read
                // first, so its scadenze take the lowest indices.
                url = new URL(base + "PW" + dataIeriStr +".xml");
                InputStream stream = getInputStream(url);
                // A null stream means the open failed; this file adds nothing and the remaining
                // fetches continue.
                if (stream != null) {
                    try {
                        // The same parser is reused for every file; setInput resets it onto the
                        // new stream.
                        xpp.setInput(stream, "UTF-8");
                        parseXML(xpp);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An IOException from close falls to the outer catch, which skips every
                    // remaining file and the tab renaming.
                    stream.close();
                }
                url = new URL(base + "PW" + dataOggiStr +".xml");
                stream = getInputStream(url);
                if (stream != null) {
                    try {
                        xpp.setInput(stream, "UTF-8");
                        parseXML(xpp);
                        // Reached only when parseXML returned normally, so a partly parsed file
                        // leaves the flag false even though some of its scadenze were already
                        // added.
                        bollettinoOggiEmesso = true;
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stream.close();
                }
                // The later files use the NW prefix and are named for tomorrow and the day after.
                url = new URL(base + "NW" + dataDomaniStr + ".xml");
                stream = getInputStream(url);
                if (stream != null) {
                    try {
                        xpp.setInput(stream, "UTF-8");
                        parseXML(xpp);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stream.close();
                }
                url = new URL(base + "NW" + dataDopodomaniStr + ".xml");
                stream = getInputStream(url);
                if (stream != null) {
                    try {
                        xpp.setInput(stream, "UTF-8");
                        parseXML(xpp);
                        // Same rule as for today's flag: set only after a complete parse.
                        bollettinoDopodomaniEmesso = true;
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stream.close();
                }
                // Tab children 0 and 1 keep their existing titles; only the three later tabs are
                // renamed, and only if no exception escaped the fetches above.
                TextView tb = mTabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
                tb.setText(strGiornoDopodomani);
                tb = mTabHost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
                tb.setText(strGiornoDopodopodomani);
                tb = mTabHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
                tb.setText(strGiornoDopodopodopodomani);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    /**
     * Streams one document and appends a Scadenza to the shared list at each closing scadenza tag.
     * A zona or localita is created at its start tag, filled from the child elements met before it
     * closes, and attached to the current Scadenza at its end tag. The lists therefore keep
     * document order, which the fixed indices in getBitmapForDay and text4Day depend on. Listed
     * child elements are read with nextText, while unknown tags and text events are ignored. The
     * document has to nest these elements inside scadenza, zona or localita, since the current
     * object is used without a null check.
     */
    private void parseXML(XmlPullParser xpp) throws XmlPullParserException, IOException {
        int eventType = xpp.getEventType();
        Zona elemZona = null;
        Localita elemLocalita = null;
        Scadenza scadenza = null;
        // Local to this document: the emission time read from an emissione element is stamped on
        // every scadenza closed after it in the same file, and stays null for any scadenza closed
        // before one appears.
        Date currentEmissione = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.END_TAG:
                    final String tagName = xpp.getName();
                    if (tagName.equals("scadenza")) {
                        // Stamped at the end tag, so an emissione element anywhere earlier in the
                        // file, inside this scadenza or before it, applies.
                        scadenza.dataEmissione = currentEmissione;
                        scadenze.add(scadenza);
                    } 
                    else if (tagName.equals("zona")) {
                        scadenza.zone.add(elemZona);
                    }
                    else if (tagName.equals("localita")) {
                        scadenza.elencolocalita.add(elemLocalita);
                    }
                    break;
                case XmlPullParser.START_TAG:
                    final String startTagName = xpp.getName();
                    if (startTagName.equals("scadenza")) {
                        // A new Scadenza gets empty lists so the zona and localita end tags can
                        // append to them.
                        scadenza = new Scadenza();
                        scadenza.elencolocalita = new ArrayList<Localita>();
                        scadenza.zone = new ArrayList<Zona>();
                    } 
                    else if (startTagName.equals("VENTO3000_DIREZIONE")) {
                        // nextText leaves the parser on this element's end tag, and the next() at
                        // the bottom of the loop steps past it, so that end tag never reaches the
                        // END_TAG branch.
                        scadenza.Vento3000Direzione = xpp.nextText();
                    }
                    else if (startTagName.equals("VENTO3000_INTENSITA")) {
                        scadenza.Vento3000Intensita = xpp.nextText();
                    }
                    else if (startTagName.equals("VENTOALLARGO_DIREZIONE_MATTINA")) {
                        scadenza.VentoAlLargoDirezioneMattina = xpp.nextText();
                    }
                    else if (startTagName.equals("VENTOALLARGO_INTENSITA_MATTINA")) {
                        scadenza.VentoAlLargoIntensitaMattina = xpp.nextText();
                    }
                    else if (startTagName.equals("VENTOALLARGO_DIREZIONE_POMERIGGIO")) {
                        scadenza.VentoAlLargoDirezionePomeriggio = xpp.nextText();
                    }
                    else if (startTagName.equals("VENTOALLARGO_INTENSITA_POMERIGGIO")) {
                        scadenza.VentoAlLargoIntensitaPomeriggio = xpp.nextText();
                    }
                    else if (startTagName.equals("zona")) {
                        // Zona and Localita objects are replaced at each start tag; the previous
                        // one is already in its Scadenza list if its end tag was seen.
                        elemZona = new Zona();
                    }
                    else if (startTagName.equals("localita")) {
                        elemLocalita = new Localita();
                    }
                    else if (startTagName.equals("ATTENDIBILITA")) {
                        elemZona.Attendibilita =  xpp.nextText();
                    }
                    else if (startTagName.equals("TESTO")) {
                        elemZona.Testo =  xpp.nextText();
                    }
                    else if (startTagName.equals("CIELO_SIMBOLO")) {
                        elemZona.CieloSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("PIOGGIA_SIMBOLO")) {
                        elemZona.PioggiaSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("NEVE_SIMBOLO")) {
                        elemZona.NeveSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("TEMPORALE_SIMBOLO")) {
                        elemZona.TemporaleSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("NEBBIA_SIMBOLO")) {
                        elemZona.NebbiaSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("VENTO_SIMBOLO")) {
                        elemZona.VentoSimbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("TMED1000")) {
                        elemZona.Tmed1000 =  xpp.nextText();
                    }
                    else if (startTagName.equals("TMED2000")) {
                        elemZona.Tmed2000 =  xpp.nextText();
                    }
                    else if (startTagName.equals("TMIN")) {
                        elemZona.Tmin =  xpp.nextText();
                    }
                    else if (startTagName.equals("TMAX")) {
                        elemZona.Tmax =  xpp.nextText();
                    }
                    else if (startTagName.equals("ZEROTERMICO")) {
                        elemZona.ZeroTermico =  xpp.nextText();
                    }
                    else if (startTagName.equals("QUOTANEVICATA")) {
                        elemZona.QuotaNevicata =  xpp.nextText();
                    }
                    else if (startTagName.equals("EVOLUZIONE00_SIMBOLO")) {
                        elemZona.Evoluzione00Simbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("EVOLUZIONE12_SIMBOLO")) {
                        elemZona.Evoluzione12Simbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("EVOLUZIONE24_SIMBOLO")) {
                        elemZona.Evoluzione24Simbolo =  xpp.nextText();
                    }
                    else if (startTagName.equals("TEMPORALIPARTICOLARI")) {
                        elemLocalita.TemporaliParticolari =  xpp.nextText();
                    }
                    else if (startTagName.equals("NEVEPARTICOLARE")) {
                        elemLocalita.NeveParticolare =  xpp.nextText();
                    }
                    else if (startTagName.equals("TENDENZA_TESTO")) {
                        // Stored on the adapter rather than on a Scadenza, so the last file
                        // containing this element wins.
                        tendenzaTesto = xpp.nextText();
                    }
                    else if (startTagName.equals("emissione")) {
                        // The pattern is day-month-year, a space, hours:minutes:seconds and a
                        // literal UTC. It is parsed in UTC so the Date is an absolute instant,
                        // which text4Day later shows in the device time zone.
                        SimpleDateFormat tmpStrToDate = new SimpleDateFormat("dd-MM-yyyy' 'HH:mm:ss' UTC'");
                        tmpStrToDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            currentEmissione =  tmpStrToDate.parse(xpp.nextText());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Every pass advances exactly one event; the loop ends at END_DOCUMENT.
            eventType = xpp.next();
        }

    }

    /**
     * Returns a new dstWidth × dstHeight ARGB bitmap. In it, the source is scaled to fit,
     * centered, within the area reduced by (dx, dy), with a blurred shadow of the given color
     * offset by (dx, dy) behind it. The input bitmap is left as it is; only the temporary mask is
     * recycled. dstHeight comes before dstWidth in the parameter list.
     */
    public Bitmap addShadow(Bitmap bitmap, int dstHeight, int dstWidth, int color, int size, float dx, float dy) {
        // create the mask from the original bitmap
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);
        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The fitting area is shrunk by the offset so the shifted copy still fits: a 64 × 64
        // source with dx = dy = 5 is scaled into 59 × 59.
        RectF dst = new RectF(0, 0, dstWidth - dx, dstHeight - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);
        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bitmap, scaleToFit, paint);
        // SRC_OUT keeps the shifted copy's alpha only where the unshifted draw left none, so the
        // mask holds the part of the offset silhouette that sticks out from behind the icon.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bitmap, dropShadow, paint);

        // blur the mask
        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        // The paint is reset to drop the SRC_OUT mode before the blur filter and shadow color are
        // set. When the ALPHA_8 mask is drawn through it, the paint color supplies the shadow's
        // color and the mask its coverage.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        // draw the mask, then the original image on top of it
        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(mask, 0, 0, paint);
        // Drawn with the same scaleToFit matrix as the mask's unshifted pass, so the icon and its
        // shadow line up.
        retCanvas.drawBitmap(bitmap, scaleToFit, null);
        mask.recycle();
        return ret;
    }

    /**
     * Looks up a drawable by name in the org.velmeno.meteofvg package at run time. It adds a black
     * shadow (blur 10, offset 5, 5) at the source's own size, scales the result to a
     * weatherIconSize square, and draws it with its top-left corner at (x, y). Every symbol code
     * received therefore needs a matching meteo_ drawable, and the bitmap is decoded again on each
     * call.
     */
    private void addIconToCanvas(Canvas canvas, String name, int x, int y, int weatherIconSize)
    {
        int resId = ctx.getResources().getIdentifier(name, "drawable", "org.velmeno.meteofvg");

        Bitmap one = BitmapFactory.decodeResource(ctx.getResources(), resId);
        one = addShadow(one, one.getHeight(), one.getWidth(), Color.BLACK, 10, 5.0f, 5.0f);
        // Scaling ignores the source's aspect ratio and uses no filtering; with mapFactor 1.2
        // every icon ends up 76 × 76 px.
        Bitmap oneScaled = Bitmap.createScaledBitmap(one, weatherIconSize, weatherIconSize, false);
        canvas.drawBitmap(oneScaled, x, y, null);
    }

    /**
     * Draws the forecast map for scadenze index giorno, or returns it from the cache. Zones 1 to 9
     * each have fixed spots for sky, rain, snow, storm, wind and fog symbols, and the first four
     * localita have storm spots. Zone 10 gives the 1000 m and 2000 m averages, and zones 12 and 13
     * each give a Tmax and Tmin pair. The index and every zone or localita position used must
     * exist, or get throws IndexOutOfBoundsException.
     */
    private Bitmap getBitmapForDay(int giorno) {
        if (giorno == 0 && mappa0 != null)
            return mappa0;
        if (giorno == 1 && mappa1 != null)
            return mappa1;
        if (giorno == 2 && mappa2 != null)
            return mappa2;
        if (giorno == 3 && mappa3 != null)
            return mappa3;
        if (giorno == 4 && mappa4 != null)
            return mappa4;
        if (giorno == 5 && mappa5 != null)
            return mappa5;

        // Large and extra-large screen classes get all coordinates and the icon size scaled by
        // 1.2; other classes keep the base layout.
        boolean isXlarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        double mapFactor = 1.0;
        if (isXlarge || isLarge)
            mapFactor = 1.2;


        // Icons are 64 px on the base layout and (int)(76.8) = 76 px on large screens; the canvas
        // is 480 × 450 or 576 × 540.
        int weatherIconSize = (int)(64 * mapFactor);
        Bitmap mapBitmap = Bitmap.createBitmap((int)(480 * mapFactor), (int)(450 * mapFactor), Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(mapBitmap);

        // draw CieloSimbolo icons
        {
            // A code of "100" marks an empty slot and draws nothing; any other code names the
            // drawable meteo_ plus that code. Zone 0 has no spot on the map.
            String cieloSimbolo = scadenze.get(giorno).zone.get(1).CieloSimbolo;
            if (!cieloSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo, (int)(140 * mapFactor), (int)(40 * mapFactor), weatherIconSize);
            }
            cieloSimbolo = scadenze.get(giorno).zone.get(2).CieloSimbolo;
            if (!cieloSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo, (int)(310 * mapFactor), (int)(20 * mapFactor), weatherIconSize);
            }
            cieloSimbolo = scadenze.get(giorno).zone.get(3).CieloSimbolo;
            if (!cieloSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo, (int)(90 * mapFactor), (int)(120 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(4).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(240 * mapFactor), (int)(110 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(5).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(70 * mapFactor), (int)(240 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(6).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(210 * mapFactor), (int)(190 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(7).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(310 * mapFactor), (int)(250 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(8).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(220 * mapFactor), (int)(310 * mapFactor), weatherIconSize);
            }
            cieloSimbolo  = scadenze.get(giorno).zone.get(9).CieloSimbolo;
            if (!cieloSimbolo .equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + cieloSimbolo , (int)(380 * mapFactor), (int)(360 * mapFactor), weatherIconSize);
            }
        }
        // draw PioggiaSimbolo icons
        {
            // Rain spots sit 10 px left of and 46 px below the matching sky spot in base units;
            // for example, zone 1 sky is at (140, 40) and rain at (130, 86).
            String pioggiaSimbolo = scadenze.get(giorno).zone.get(1).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(130 * mapFactor), (int)(86 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(2).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(300 * mapFactor), (int)(66 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(3).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(80 * mapFactor), (int)(166 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(4).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(230 * mapFactor), (int)(156 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(5).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(60 * mapFactor), (int)(286 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(6).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(200 * mapFactor), (int)(236 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(7).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(300 * mapFactor), (int)(296 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(8).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(210 * mapFactor), (int)(356 * mapFactor), weatherIconSize);
            }
            pioggiaSimbolo = scadenze.get(giorno).zone.get(9).PioggiaSimbolo;
            if (!pioggiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + pioggiaSimbolo, (int)(370 * mapFactor), (int)(406 * mapFactor), weatherIconSize);
            }
        }
        // draw NeveSimbolo icons
        {
            // Snow spots use the same places as the storm spots in the next block; since storms
            // are drawn later, a storm symbol covers a snow symbol in the same zone.
            String neveSimbolo = scadenze.get(giorno).zone.get(1).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(140 * mapFactor), (int)(86 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(2).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(310 * mapFactor), (int)(66 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(3).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(90 * mapFactor), (int)(166 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(4).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(240 * mapFactor), (int)(156 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(5).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(70 * mapFactor), (int)(286 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(6).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(210 * mapFactor), (int)(236 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(7).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(310 * mapFactor), (int)(296 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(8).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(220 * mapFactor), (int)(356 * mapFactor), weatherIconSize);
            }
            neveSimbolo = scadenze.get(giorno).zone.get(9).NeveSimbolo;
            if (!neveSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + neveSimbolo, (int)(380 * mapFactor), (int)(406 * mapFactor), weatherIconSize);
            }
        }
        // draw TemporaleSimbolo icons
        {

            String temporaleSimbolo = scadenze.get(giorno).zone.get(1).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(140 * mapFactor), (int)(86 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(2).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(310 * mapFactor), (int)(66 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(3).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(90 * mapFactor), (int)(166 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(4).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(240 * mapFactor), (int)(156 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(5).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(70 * mapFactor), (int)(286 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(6).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(210 * mapFactor), (int)(236 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(7).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(310 * mapFactor), (int)(296 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(8).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(220 * mapFactor), (int)(356 * mapFactor), weatherIconSize);
            }
            temporaleSimbolo = scadenze.get(giorno).zone.get(9).TemporaleSimbolo;
            if (!temporaleSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaleSimbolo, (int)(380 * mapFactor), (int)(406 * mapFactor), weatherIconSize);
            }
        }
        // draw TemporaliParticolari icons
        {
            // These read localita 0 to 3 rather than zones, so each scadenza needs at least four
            // localita entries.
            String temporaliSimbolo = scadenze.get(giorno).elencolocalita.get(0).TemporaliParticolari;
            if (!temporaliSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaliSimbolo, (int)(180 * mapFactor), (int)(120 * mapFactor), weatherIconSize);            }
            temporaliSimbolo = scadenze.get(giorno).elencolocalita.get(1).TemporaliParticolari;
            if (!temporaliSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaliSimbolo, (int)(416 * mapFactor), (int)(380 * mapFactor), weatherIconSize);            }
            temporaliSimbolo = scadenze.get(giorno).elencolocalita.get(2).TemporaliParticolari;
            if (!temporaliSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaliSimbolo, (int)(20 * mapFactor), (int)(140 * mapFactor), weatherIconSize);            }
            temporaliSimbolo = scadenze.get(giorno).elencolocalita.get(3).TemporaliParticolari;
            if (!temporaliSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + temporaliSimbolo, (int)(300 * mapFactor), (int)(150 * mapFactor), weatherIconSize);            }
        }
        // draw VentoSimbolo icons
        {
            // Wind and fog are drawn after the other symbols, so where their spots overlap earlier
            // ones they end up on top. Zone 9 wind and fog share (320, 360), so fog wins there.
            String ventoSimbolo = scadenze.get(giorno).zone.get(1).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(190 * mapFactor), (int)(40 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(2).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(250 * mapFactor), (int)(30 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(3).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(190 * mapFactor), (int)(120 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(4).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(300 * mapFactor), (int)(190 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(5).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(190 * mapFactor), (int)(280 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(6).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(150 * mapFactor), (int)(210 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(7).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(370 * mapFactor), (int)(290 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(8).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(200 * mapFactor), (int)(390 * mapFactor), weatherIconSize);
            }
            ventoSimbolo = scadenze.get(giorno).zone.get(9).VentoSimbolo;
            if (!ventoSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + ventoSimbolo, (int)(320 * mapFactor), (int)(360 * mapFactor), weatherIconSize);
            }
        }
        // draw NebbiaSimbolo icons
        {
            String nebbiaSimbolo = scadenze.get(giorno).zone.get(1).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(80 * mapFactor), (int)(40 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(2).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(230 * mapFactor), (int)(60 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(3).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(50 * mapFactor), (int)(170 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(4).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(300 * mapFactor), (int)(190 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(5).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(140 * mapFactor), (int)(270 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(6).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(150 * mapFactor), (int)(180 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(7).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(280 * mapFactor), (int)(290 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(8).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(280 * mapFactor), (int)(340 * mapFactor), weatherIconSize);
            }
            nebbiaSimbolo = scadenze.get(giorno).zone.get(9).NebbiaSimbolo;
            if (!nebbiaSimbolo.equals("100")) {
                addIconToCanvas(bigCanvas, "meteo_" + nebbiaSimbolo, (int)(320 * mapFactor), (int)(360 * mapFactor), weatherIconSize);
            }
        }
        // The shadow layer set here also applies to the colored bands and all the text drawn with
        // this paint.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
        paint.setShadowLayer(10, 10, 10, Color.BLACK);
        paint.setStrokeWidth(0);
        paint.setColor(Color.argb(150, 205, 205, 0)); // giallo trasparente
        // Only each band's origin is scaled. The width of 150 or 80, the height of 22 and the 24
        // and 26 text sizes stay in raw pixels, so on large screens this band runs from (36, 26)
        // to (186, 48).
        bigCanvas.drawRect((int)(30 * mapFactor), (int)(22 * mapFactor), (int)(30 * mapFactor) + 150, (int)(22 * mapFactor) + 22, paint); // top
        bigCanvas.drawRect(0, (int)(90 * mapFactor), 0 + 150, (int)(90 * mapFactor) + 22, paint); // left
        paint.setColor(Color.argb(150, 255, 0, 0)); // rosso trasparente
        // The red and blue pairs mark where the Tmax and Tmin of zones 12 and 13 are written.
        bigCanvas.drawRect((int)(170 * mapFactor), (int)(260 * mapFactor), (int)(170 * mapFactor) + 80, (int)(260 * mapFactor) + 22, paint);
        bigCanvas.drawRect((int)(260 * mapFactor), (int)(400 * mapFactor), (int)(260 * mapFactor) + 80, (int)(400 * mapFactor) + 22, paint);
        paint.setColor(Color.argb(150, 0, 0, 255)); // blu trasparente
        bigCanvas.drawRect((int)(220 * mapFactor), (int)(282 * mapFactor), (int)(220 * mapFactor) + 80, (int)(282 * mapFactor) + 22, paint);
        bigCanvas.drawRect((int)(300 * mapFactor), (int)(422 * mapFactor), (int)(300 * mapFactor) + 80, (int)(422 * mapFactor) + 22, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        // The altitude labels have their baselines on the bottom edge of their yellow bands, at y
        // + 22. Tmax and Tmin baselines sit 2 px above their band bottoms in base units: the red
        // band spans 260 to 282 and its Tmax baseline is 256 + 24 = 280.
        bigCanvas.drawText("2000mt " + scadenze.get(giorno).zone.get(10).Tmed2000 + "°C", (int)(30 * mapFactor), (int)(22 * mapFactor) + 22, paint);
        bigCanvas.drawText("1000mt " + scadenze.get(giorno).zone.get(10).Tmed1000 + "°C", (int)(0 * mapFactor), (int)(90 * mapFactor) + 22, paint);
        bigCanvas.drawText(scadenze.get(giorno).zone.get(12).Tmax, (int)(178 * mapFactor), (int)(256 * mapFactor) + 24, paint);
        bigCanvas.drawText(scadenze.get(giorno).zone.get(12).Tmin, (int)(228 * mapFactor), (int)(278 * mapFactor) + 24, paint);
        bigCanvas.drawText(scadenze.get(giorno).zone.get(13).Tmax, (int)(268 * mapFactor), (int)(396 * mapFactor) + 24, paint);
        bigCanvas.drawText(scadenze.get(giorno).zone.get(13).Tmin, (int)(308 * mapFactor), (int)(418 * mapFactor) + 24, paint);
        paint.setTextSize(26);
        paint.setShadowLayer(5, 5, 5, Color.BLACK);
        // A fixed three-line credit is painted at the lower left in the larger text size with a
        // smaller shadow.
        bigCanvas.drawText("Fonte dati e", (int)(35 * mapFactor), (int)(350 * mapFactor) + 28, paint);
        bigCanvas.drawText("previsioni:", (int)(50 * mapFactor), (int)(375 * mapFactor) + 28, paint);
        bigCanvas.drawText("www.meteo.fvg.it", (int)(0 * mapFactor), (int)(400 * mapFactor) + 28, paint);
        // Only indices 0 to 5 are stored; other indices return the freshly drawn bitmap without
        // caching it.
        if (giorno == 0) {
            mappa0 = mapBitmap;
        }
        if (giorno == 1) {
            mappa1 = mapBitmap;
        }
        if (giorno == 2) {
            mappa2 = mapBitmap;
        }
        if (giorno == 3) {
            mappa3 = mapBitmap;
        }
        if (giorno == 4) {
            mappa4 = mapBitmap;
        }
        if (giorno == 5) {
            mappa5 = mapBitmap;
        }
        return mapBitmap;
    }

    /**
     * Builds the full HTML fragment for one scadenza. It starts with zone 0's general text and
     * three evolution symbols, followed by sections from zones 14 to 17, altitude data from zone
     * 10 and the scadenza-level wind values. It ends with the emission time in the device time
     * zone and zone 0's reliability as a percentage. Only zone 0's text has + signs turned into
     * spaces; the regex needs the backslash because + is a quantifier. The columns labelled 4, 12
     * and 20 hold the three evolution symbols in that order, and the zone list must reach index
     * 17.
     */
    public String text4Day(int giorno) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd'.'MM'.'yyyy' alle ore 'HH:mm");
        sdf2.setTimeZone(TimeZone.getDefault());

        return scadenze.get(giorno).zone.get(0).Testo.replaceAll("\\+", " ") +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Evoluzione<br/>diurna</td>" +
                "<td>4<img src='meteo_" + scadenze.get(giorno).zone.get(0).Evoluzione00Simbolo+".png' width='32' height='32' /></td>" +
                "<td>12<img src='meteo_" + scadenze.get(giorno).zone.get(0).Evoluzione12Simbolo+".png' width='32' height='32' /></td>" +
                "<td>20<img src='meteo_" + scadenze.get(giorno).zone.get(0).Evoluzione24Simbolo+".png' width='32' height='32' /></td></tr></table>" +
                "<br/><br/><b>Monti</b><br/>" +
                scadenze.get(giorno).zone.get(14).Testo +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Evoluzione<br/>diurna</td>" +
                "<td>4<img src='meteo_" + scadenze.get(giorno).zone.get(14).Evoluzione00Simbolo+".png' width='32' height='32' /></td>" +
                "<td>12<img src='meteo_" + scadenze.get(giorno).zone.get(14).Evoluzione12Simbolo+".png' width='32' height='32' /></td>" +
                "<td>20<img src='meteo_" + scadenze.get(giorno).zone.get(14).Evoluzione24Simbolo + ".png' width='32' height='32' /></td></tr></table>" +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Quota delle nevicate</td><td valign='bottom' align='center'>" +
                "<b>" + scadenze.get(giorno).zone.get(10).QuotaNevicata + " m</b></td></tr>"+
                "<tr><td valign='bottom'>Quota dello zero termico</td><td valign='bottom' align='center'>" +
                "<b>" + scadenze.get(giorno).zone.get(10).ZeroTermico + " m</b></td></tr>" +
                "<tr><td valign='bottom'>Vento medio a 3000 metri</td><td valign='bottom' align='center'>" +
                "<b>" + scadenze.get(giorno).Vento3000Direzione + " " + scadenze.get(giorno).Vento3000Intensita + " m/s</b></td></tr></table>" +
                "<br/><br/><b>Alta pianura</b><br/>" +
                scadenze.get(giorno).zone.get(15).Testo +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Evoluzione<br/>diurna</td>" +
                "<td>4<img src='meteo_" + scadenze.get(giorno).zone.get(15).Evoluzione00Simbolo+".png' width='32' height='32' /></td>" +
                "<td>12<img src='meteo_" + scadenze.get(giorno).zone.get(15).Evoluzione12Simbolo+".png' width='32' height='32' /></td>" +
                "<td>20<img src='meteo_" + scadenze.get(giorno).zone.get(15).Evoluzione24Simbolo + ".png' width='32' height='32' /></td></tr></table>" +
                "<br/><br/><b>Bassa pianura</b><br/>" +
                scadenze.get(giorno).zone.get(16).Testo +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Evoluzione<br/>diurna</td>" +
                "<td>4<img src='meteo_" + scadenze.get(giorno).zone.get(16).Evoluzione00Simbolo+".png' width='32' height='32' /></td>" +
                "<td>12<img src='meteo_" + scadenze.get(giorno).zone.get(16).Evoluzione12Simbolo+".png' width='32' height='32' /></td>" +
                "<td>20<img src='meteo_" + scadenze.get(giorno).zone.get(16).Evoluzione24Simbolo + ".png' width='32' height='32' /></td></tr></table>" +
                "<br/><br/><b>Costa</b><br/>" +
                scadenze.get(giorno).zone.get(17).Testo +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Evoluzione<br/>diurna</td>" +
                "<td>4<img src='meteo_" + scadenze.get(giorno).zone.get(17).Evoluzione00Simbolo+".png' width='32' height='32' /></td>" +
                "<td>12<img src='meteo_" + scadenze.get(giorno).zone.get(17).Evoluzione12Simbolo+".png' width='32' height='32' /></td>" +
                "<td>20<img src='meteo_" + scadenze.get(giorno).zone.get(17).Evoluzione24Simbolo + ".png' width='32' height='32' /></td></tr></table>" +
                "<br/><table class='boldtable'><tr><td valign='bottom'>Vento medio<br/>al largo</td><td align='center'>" +
                "mattina<br/><b>" + scadenze.get(giorno).VentoAlLargoDirezioneMattina + " " + scadenze.get(giorno).VentoAlLargoIntensitaMattina + " kn</b></td><td align='center'>" +
                "pomeriggio<br/><b>" + scadenze.get(giorno).VentoAlLargoDirezionePomeriggio + " " + scadenze.get(giorno).VentoAlLargoIntensitaPomeriggio + " kn</b></td>" +
                "</tr></table>" +
                "<br/><br/>Bollettino emesso da OSMER FVG il " + sdf2.format(scadenze.get(giorno).dataEmissione) + "." +
                "<br/>Attendibilit&agrave; della previsione: " + scadenze.get(giorno).zone.get(0).Attendibilita + "%";
    }

    /**
     * Shorter variant for the later pages: zone 0 text, emission time and reliability only, so it
     * needs just zone 0 and the emission date.
     */
    public String text4DayShort(int giorno) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd'.'MM'.'yyyy' alle ore 'HH:mm");
        sdf2.setTimeZone(TimeZone.getDefault());
        return scadenze.get(giorno).zone.get(0).Testo.replaceAll("\\+", " ") +
                "<br/>Bollettino emesso da OSMER FVG il " + sdf2.format(scadenze.get(giorno).dataEmissione) + "." +
                "<br/>Attendibilit&agrave; della previsione: " + scadenze.get(giorno).zone.get(0).Attendibilita + "%";
    }


    /**
     * Always five pages, whether or not data loaded; positions 0 to 4 are handled in
     * instantiateItem.
     */
    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild all
     * live pages, so they pick up what a new Setup loaded.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    /**
     * Builds one page as a vertical stack: a spacer, the map with the optional sunrise box over
     * its right side, and the forecast text shown as an image in a WebView. The scadenze index for
     * each position depends on the two flags. The HTML is rendered to a bitmap on a background
     * task and put into the WebView when that task finishes.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // screen resolution
        WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();

        // space on top for tab bar
        final double scale = ctx.getResources().getDisplayMetrics().density;
        // 30 dp converted to pixels; at density 2.0 this is 60 px.
        int topTabBarSpace = (int) Math.round (30 * scale);

        ViewGroup.LayoutParams wrap = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(wrap);
        Bitmap mappa = null;
        String t4d = "";
        // text size is smaller for small screens
        String textSize = "13px";
        String baseFont = "";
        boolean isXlarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (!isXlarge && !isLarge) {
            textSize = "11px";
            baseFont = "size='-1'";
        }
        // Fewer than two scadenze is treated as a failed download and gives the error text with no
        // map.
        if (scadenze.size() > 1) {
            // Position 0 always shows index 0, the first scadenza appended, under a headline with
            // today's date.
            if (position == 0) {
                mappa = getBitmapForDay(0);
                t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Previsioni per " + strOggi + ".</b><br/>" + text4Day(0);
            }
            if (position == 1) {
                // When today's PW file parsed completely, tomorrow is read from index 2, otherwise
                // from index 1; the headline uses tomorrow's date either way.
                if (bollettinoOggiEmesso) {
                    mappa = getBitmapForDay(2);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Previsioni per " + strDomani + ".</b><br/>" + text4Day(2);
                }
                else {
                    mappa = getBitmapForDay(1);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Previsioni per " + strDomani + ".</b><br/>" + text4Day(1);
                }
            }
            // Index 3 with the full text when today's file parsed, otherwise index 2 with the
            // short text.
            if (position == 2) {
                if (bollettinoOggiEmesso) {
                    mappa = getBitmapForDay(3);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Previsioni per " + strDopodomani + ".</b><br/>" + text4Day(3);
                }
                else {
                    mappa = getBitmapForDay(2);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Previsioni per " + strDopodomani + ".</b><br/>" + text4DayShort(2);
                }
            }
            // Four cases: both flags set gives index 6, only the day-after flag gives 4, only
            // today's gives 5, and neither gives 3. Index 6 is not cached by getBitmapForDay. All
            // four cases use the short text under a Tendenza headline.
            if (position == 3) {
                if (bollettinoOggiEmesso && bollettinoDopodomaniEmesso) {
                    mappa = getBitmapForDay(6);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodomani + ".</b><br/>" + text4DayShort(6);
                }
                else if (!bollettinoOggiEmesso && bollettinoDopodomaniEmesso) {
                    mappa = getBitmapForDay(4);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodomani + ".</b><br/>" + text4DayShort(4);
                }
                else if (bollettinoOggiEmesso && !bollettinoDopodomaniEmesso) {
                    mappa = getBitmapForDay(5);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodomani + ".</b><br/>" + text4DayShort(5);
                }
                else {
                    mappa = getBitmapForDay(3);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodomani + ".</b><br/>" + text4DayShort(3);
                }
            }
            // Both flags give index 7 and only the day-after flag gives 5. In the other two cases
            // the page shows the cartanondisponibile drawable and a message that the bulletin is
            // available from the afternoon, with no forecast text.
            if (position == 4) {
                if (bollettinoOggiEmesso && bollettinoDopodomaniEmesso) {
                    mappa = getBitmapForDay(7);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodopodomani + ".</b><br/>" + text4DayShort(7);
                }
                else if (!bollettinoOggiEmesso && bollettinoDopodomaniEmesso) {
                    mappa = getBitmapForDay(5);
                    t4d = "<style type='text/css'>.boldtable, .boldtable TD, .boldtable TH { font-size:" + textSize + "; color:white; }</style><font color='white' " + baseFont + "><center><p><b>Tendenza per " + strDopodopodopodomani + ".</b><br/>" + text4DayShort(5);
                }
                else {
                    mappa = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.cartanondisponibile);
                    t4d = "<font color='white' " + baseFont + "><center><p><b>Bollettino meteo disponibile dal pomeriggio.</b>";
                }
            }
        }
        else {
            // Shown for all five positions when fewer than two scadenze exist; mappa stays null,
            // so the map view is left empty.
            t4d = "<font color='white' " + baseFont + "><center><p><b>Errore.<br>Connessione ad internet assente.</b></p>";
        }
        ImageView imageView = new ImageView(ctx);
        // The spacer height is 8% of the display height minus the tab bar space: a 1920 px display
        // at density 2.0 gives (int)(153.6 - 60) = 93 px.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)((0.08 * displayHeight) - topTabBarSpace)));

        ImageView imageView2 = new ImageView(ctx);
        // The map is given 75% of the display width as its height, for example 810 px on a 1080 px
        // wide display; the ImageView's default scaling fits the bitmap inside it.
        imageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.75 * displayWidth)));
        if (mappa != null)
            imageView2.setImageBitmap(mappa);

        WebView tv = new WebView(ctx);
        tv.setBackgroundResource(R.drawable.textlines2);

        final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 5% of the display width goes to each of the left and right margins, 54 px each on a 1080
        // px display.
        lparams.setMargins((int)(0.05 * displayWidth),0,(int)(0.05 * displayWidth),0);
        tv.setLayoutParams(lparams);
        tv.setBackgroundColor(Color.TRANSPARENT);
        // t4d is assigned on several paths, so the anonymous task needs this final copy to capture
        // it.
        final String textPrev = t4d;
        // Html2Bitmap blocks while it renders, so it runs in doInBackground; onPostExecute then
        // updates the WebView on the UI thread. The task holds references to tv and ctx until it
        // finishes.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override

            protected Bitmap doInBackground(Void... params) {

                // The text is wrapped in a page with a pure blue background, the key color that
                // onPostExecute turns transparent, and is rendered 300 px wide.
                Bitmap bitmap = new Html2Bitmap.Builder().setContext(ctx)
                        .setContent(WebViewContent.html("<html><body style=\"background-color:blue;\">" + textPrev + "</body></html>"))
                        .setBitmapWidth(300)
                        .build()
                        .getBitmap();
                return bitmap;

            }

            @Override

            protected void onPostExecute(Bitmap bitmap) {
                // no render (it failed or timed out): the text area stays empty
                if (bitmap == null)
                    return;
                // Copies the rendered pixels into a newly created ARGB_8888 bitmap, which is
                // mutable, so the edited pixels can be written back; the row stride equals the
                // width in both calls.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                Bitmap outBitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                int[] allpixels = new int[outBitmap2.getHeight() * outBitmap2.getWidth()];

                bitmap.getPixels(allpixels, 0, outBitmap2.getWidth(), 0, 0, outBitmap2.getWidth(), outBitmap2.getHeight());
                outBitmap2.setPixels(allpixels, 0, w, 0, 0, w, h);

                // make the blue background transparent
                for (int i = 0; i < outBitmap2.getHeight() * outBitmap2.getWidth(); i++) {
                    // Only pixels exactly equal to opaque blue become transparent. Anti-aliased
                    // text edges mix blue with white, so they stay as they are. Any blue used
                    // inside the forecast HTML would also vanish.
                    if (allpixels[i] == Color.BLUE) {
                        allpixels[i] = Color.TRANSPARENT;
                    }
                }

                // The edited array, now with transparent pixels, is written back over the copy.
                outBitmap2.setPixels(allpixels, 0, outBitmap2.getWidth(), 0, 0, outBitmap2.getWidth(), outBitmap2.getHeight());

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG keeps the alpha channel; the quality argument of 100 has no effect on PNG
                // output.
                outBitmap2.compress(Bitmap.CompressFormat.PNG, 100, bos);

                final String html = "<html><body>" +
                        "<img src='{IMAGE_PLACEHOLDER}' style=\"width:100%\"/>" +
                        "</body></html>";
                // The PNG is embedded as a base64 data URI in a minimal page, so the image needs
                // no file or network access; width:100% stretches it to the WebView width.
                final String encodedImage = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

                final String imageSource = html.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + encodedImage);

                // The asset base URL only resolves relative links; the page content comes entirely
                // from the string.
                tv.loadDataWithBaseURL("file:///android_asset/", imageSource, "text/html", "utf-8", "");
            }

        }.execute();

        // mappa
        RelativeLayout rl = new RelativeLayout(ctx);
        rl.addView(imageView2);

        // The sun box is built only when both coordinates exceed 1 degree.
        if (latitude > 1 && longitude > 1) {
            // sunrise sunset
            Date d = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            int yearDay = calendar.get(Calendar.DAY_OF_YEAR);
            // The page position is used as a day offset from today, so page 0 gives today's times
            // and page 4 gives the times four days ahead.
            yearDay += position; // somma in base al giorno della settimana

            TimeZone tz = TimeZone.getDefault();
            // Offset of the default zone at this instant, daylight saving included, converted from
            // milliseconds to hours: 3,600,000 ms gives 1.
            double timeZone = tz.getOffset(d.getTime()) / (3600 * 1000);

            double sunDec = sonnendeklination(yearDay);
            double zeitdifferenzWert = zeitdifferenz(sunDec);
            double zeitgleichungswert = zeitgleichung(yearDay);

            // Sunrise and sunset in UTC hours are solar noon, corrected by the equation of time
            // and by longitude at 15 degrees per hour, minus or plus the half day. Example: a half
            // day of 6.08 h, an equation of time of -0.12 h and longitude 13.2 give 12 - 6.08 +
            // 0.12 - 0.88 = 5.16 UTC, or 6.16 after adding one hour of offset. Sunset is then
            // 17.32 + 1 = 18.32.
            double zeitAufgang = 12-zeitdifferenzWert-zeitgleichungswert-longitude/15.0;
            zeitAufgang+=timeZone; // add timeZone for right time
            double zeitUntergang = 12+zeitdifferenzWert-zeitgleichungswert-longitude/15.0;
            zeitUntergang += timeZone; // add time zone for right time

            // Hours and minutes are both truncated, not rounded: 6.16 h becomes hour 6 and
            // (int)(0.16 × 60) = 9 minutes, shown as 06.09.
            int zeitAufgangH = (int) zeitAufgang;
            double zeitAufgangHR = zeitAufgang - zeitAufgangH;
            int zeitAufgangM = (int) (zeitAufgangHR*60);

            int zeitUntergangH = (int) zeitUntergang;
            double zeitUntergangHR = zeitUntergang - zeitUntergangH;
            int zeitUntergangM = (int) (zeitUntergangHR*60);

            WebView hglv = new WebView(ctx);
            hglv.setBackgroundResource(R.drawable.textlines4);
            // %02d pads both the hour and the minute to two digits, joined by a dot after the h.
            // prefix.
            String infoKunde = "<font color='white' size='-2'><center><p>Alba:<br>h." + String.format("%02d.%02d", zeitAufgangH, zeitAufgangM)
                    + "<br>Tramonto:<br>h." + String.format("%02d.%02d", zeitUntergangH, zeitUntergangM);
            // loadData gets a null encoding, so the WebView treats the string as plain, non-base64
            // data.
            hglv.loadData(infoKunde, "text/html", null);
            hglv.setBackgroundColor(Color.TRANSPARENT);
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // The box is 60 dp square, pinned to the right edge of the map layout with margins of
            // 40 px at the top and 20 px on the right, in raw pixels.
            int width_px = (int) (60.0f * metrics.density);
            int height_px = (int) (60.0f * metrics.density);
            ViewGroup.LayoutParams se = new ViewGroup.LayoutParams(width_px, height_px);
            RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(se);
            rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rl_params.setMargins(0, 40, 20, 0);
            rl.addView(hglv, rl_params);
        }

        // fine mappa

        LinearLayout ll = new LinearLayout(ctx);
        // The text WebView is centered horizontally in this row; its own margins keep it off the
        // display edges.
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setLayoutParams(wrap);
        ll.addView(tv);
        // The order of the addView calls sets the vertical stack: spacer, map area, then text.
        layout.addView(imageView);
        layout.addView(rl);
        layout.addView(ll);

        // The page view is both added to the pager and returned as its key, which isViewFromObject
        // matches by identity.
        collection.addView(layout);
        return layout;
    }

    /**
     * Removes the page view that instantiateItem returned as the key; the pager calls this for
     * pages that leave its window and, because getItemPosition returns POSITION_NONE, for every
     * page after a data change.
     */
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because each page's key is its own root view.
        return view == object;
    }

}
