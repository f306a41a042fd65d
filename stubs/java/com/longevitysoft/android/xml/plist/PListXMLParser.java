/*
 * Stand-in for the longevitysoft plist parser (not served): the parsing is handed on to dd-plist,
 * and its objects are given back as this package's types.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Scalar;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Parses the plist text and hands its root to the handler; text that is no plist leaves the
     * handler with no plist.
     */
    public void parse(String xml) {
        try {
            // dd-plist detects the format from the bytes, so binary and ASCII plists parse here
            // too, where the library reads only XML plists.
            handler.setPlist(new PList(convert(PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)))));
        } catch (Exception e) {
            handler.setPlist(null);
        }
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSArray) {
            Array array = new Array();
            for (NSObject item : ((NSArray) object).getArray()) {
                array.add(convert(item));
            }
            return array;
        }
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                dict.put(entry.getKey(), convert(entry.getValue()));
            }
            return dict;
        }
        return new Scalar(object.toJavaObject().toString());
    }
}
