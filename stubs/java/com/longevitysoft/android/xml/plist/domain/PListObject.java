/*
 * Stand-in for the longevitysoft plist element type (not served).
 */
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
}
