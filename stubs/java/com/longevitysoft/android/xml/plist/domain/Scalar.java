/*
 * Stand-in for a longevitysoft plist scalar value (not served): string, number, date or boolean,
 * given as text.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Scalar implements PListObject {

    private final String value;

    public Scalar(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
