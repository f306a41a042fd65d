/*
 * Stand-in for the longevitysoft plist handler (not served): it keeps what PListXMLParser parsed.
 */
package com.longevitysoft.android.xml.plist;

public class PListXMLHandler {

    private PList plist;

    public PList getPlist() {
        return plist;
    }

    void setPlist(PList plist) {
        this.plist = plist;
    }
}
