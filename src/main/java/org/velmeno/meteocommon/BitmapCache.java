/*
 * Defines a cache of bitmaps keyed by URL strings; entries are stored from untyped data and loaded
 * back as Bitmaps.
 */
package org.velmeno.meteocommon;

import android.graphics.Bitmap;

/**
 * A cache of images kept under URL strings; FileSystemPersistence keeps them as files.
 */
public interface BitmapCache {

    boolean exists(String url);

    Bitmap loadData(String url);

    void invalidate(String url);

    void clear();

    void storeData(String url, Object data);

}
