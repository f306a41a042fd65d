/*
 * Implements BitmapCache by mapping each key, passed as url, to a file of that relative path under
 * a base directory. storeData writes raw bytes and creates parent folders as needed. loadData
 * decodes a file into a Bitmap through BitmapUtil, invalidate deletes one file, and clear deletes
 * the whole directory tree.
 */
package org.velmeno.meteocommon;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * simple implementation of a cache on the filesystem. It uses a simple file
 * store for retrieving resources.
 * <p/>
 * the persistence is normally setup with a base directory
 *
 */

public class FileSystemPersistence implements BitmapCache {


    private static boolean DEBUG = true;


    private static String TAG = "FileSystemPersistence";

    /**
     * Root of every cache file; keys resolve relative to it, so a key containing slashes lands in
     * a subfolder.
     */
    private String mBaseDir;

    public FileSystemPersistence(String cacheDir) {
        mBaseDir = cacheDir;
    }

    @Override
    public boolean exists(String url) {
        File file = new File(new File(mBaseDir), url);
        return file.exists();
    }

    @Override
    public Bitmap loadData(String url) {

        if (!exists(url)) {
            // A missing file is a cache miss and gives null rather than an error.
            return null;
        }

        File folder = new File(mBaseDir);
        File file = new File(folder, url);

        String filePath = file.getAbsolutePath();

        Bitmap bitmap = BitmapUtil.decodeFile(filePath, 480000);

        return bitmap;

    }

    @Override
    public void invalidate(String url) {
        new File(new File(mBaseDir), url).delete();
    }

    @Override
    public void clear() {
        try {
            // This also removes the base directory itself; a later storeData recreates it through
            // mkdirs.
            removeDir(new File(mBaseDir));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void storeData(String url, Object data) {

        File file = new File(new File(mBaseDir), url);

        FileOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);

            // Callers must pass a byte array, which is written as is with no bitmap encoding.
            fos.write((byte[]) data);
            fos.flush();

        } catch (IOException e) {

            if (DEBUG) {
                Log.e(TAG, "error storing bitmap", e);
            }

            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * remove a directory recursively
     *
     * @param dir
     * @throws java.io.IOException
     */
    private void removeDir(File dir) throws IOException {

        File[] children = dir.getCanonicalFile().listFiles();

        if (children == null) {
            children = dir.getAbsoluteFile().listFiles();
        }
        if (children != null) {
            for (int i = 0; i < children.length; i++) {

                File n = children[i];

                // A plain file or an empty folder is deleted at once; deleting a non-empty folder
                // fails, so it is emptied recursively and removed at the end of that call.
                boolean deleted = n.delete();

                if (!deleted && n.isDirectory()) {
                    removeDir(n);
                }
            }
        }

        dir.delete();

    }
}
