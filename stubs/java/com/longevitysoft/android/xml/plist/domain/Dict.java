/*
 * Stand-in for the longevitysoft plist dict (not served): its values by key.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict implements PListObject {

    private final Map<String, PListObject> values = new HashMap<String, PListObject>();

    public void put(String key, PListObject value) {
        values.put(key, value);
    }

    /**
     * The scalar value under key; null when the key is missing.
     */
    public Scalar getConfiguration(String key) {
        return (Scalar) values.get(key);
    }
}
