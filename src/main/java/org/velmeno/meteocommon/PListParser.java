/*
 * Downloads a webcam list published as an XML plist and turns it into Webcam objects. parseWebcams
 * fetches the whole text with readPlistFromUrl, then parsePlistNew walks the root array and reads
 * six string keys from each dictionary. A download or read error yields an empty string, which
 * parses to an empty list instead of an exception.
 */
package org.velmeno.meteocommon;

import android.content.Context;

import com.longevitysoft.android.xml.plist.PList;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.ListIterator;

public class PListParser {
    private static final String TAG = "PListParser";



    /**
     * Downloads the webcam list and maps each entry to a Webcam; a failed download gives an empty
     * list.
     */
    public static ArrayList<Webcam> parseWebcams(Context context) {
        String strContent = readPlistFromUrl(context);

        ArrayList<Webcam> elencowebcams = parsePlistNew(strContent);

        return elencowebcams;
    }

    private static ArrayList<Webcam> parsePlistNew(String input) {
        ArrayList<Webcam> elenco = new ArrayList<Webcam>();
        // New parser and handler objects are built on every call; the handler must be set before
        // parse, because the plist is read back from it afterwards.
        final PListXMLParser parser = new PListXMLParser();

        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);


        parser.parse(input);

        // Empty input, as after a failed download, gives no plist or no root element: no webcams.
        PList plist = ((PListXMLHandler) parser.getHandler()).getPlist();
        if (plist == null || plist.getRootElement() == null) {
            return elenco;
        }
        // The root must be an array whose elements are all dictionaries; any other shape fails
        // with a ClassCastException here or in the loop.
        Array root = (Array) plist.getRootElement();

        ListIterator<PListObject> iter = root.listIterator();

        while (iter.hasNext()) {
            Dict dict = (Dict) iter.next();

            Webcam w = new Webcam();
            // Each dictionary is read for the same six keys, note, descrizione, latitude,
            // longitude, url and dataurl, which are copied as strings into the Webcam.
            w.setNote(dict.getConfiguration("note").getValue());
            w.setDescrizione(dict.getConfiguration("descrizione").getValue());
            w.setLatitude(dict.getConfiguration("latitude").getValue());
            w.setLongitude(dict.getConfiguration("longitude").getValue());
            w.setUrl(dict.getConfiguration("url").getValue());
            w.setDataurl(dict.getConfiguration("dataurl").getValue());

            elenco.add(w);
        }

        return elenco;

    }

    public static InputStream getInputStream(URL url) {
        try {
            return url.openConnection().getInputStream();
        } catch (IOException e) {
            // Returning null on a failed connection lets readPlistFromUrl fall through to an empty
            // result.
            return null;
        }
    }

    private static String readPlistFromUrl(Context context) {

        StringBuffer buf = new StringBuffer();

        BufferedReader in = null;

        try {

            // download the webcam list
            URL url = new URL(System.getProperty("meteofvg.webcams.url", "https://data.example/webcams.plist"));
            InputStream stream = getInputStream(url);
            if(stream != null) {
                in = new BufferedReader(new InputStreamReader(stream));
            }
            // and read it line for line.
            String s;
            // Lines are appended without their line breaks; a null reader, after a failed
            // connection, skips the loop and leaves the buffer empty.
            while( in != null && (s = in.readLine()) != null ) {
                buf.append(s);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // a broken download is no list: drop the part that was read
            buf.setLength(0);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }


}
