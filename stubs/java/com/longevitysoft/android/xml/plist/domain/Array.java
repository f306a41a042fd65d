/*
 * Stand-in for the longevitysoft plist array (not served): its items in order.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject {
}
