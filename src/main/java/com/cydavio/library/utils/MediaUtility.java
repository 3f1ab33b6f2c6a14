/*
 * Turns a picked Uri into a file path: the Uri's own path for file Uris, otherwise the media
 * store's DATA column, or else a copy of the stream in the cache directory. Errors at the query
 * step fall through to the copy.
 */
package com.cydavio.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtility {

    /**
     * The file behind a picked Uri: a file Uri's own path, the media store's file, or else a copy
     * of the content in the app's cache.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor is closed by try-with-resources on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A missing row or a null DATA value falls through to copying.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.info(MediaUtility.class, "no media store path for " + uri);
        }
        // The current time in the name gives each pick its own file.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Stops once read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The path is still returned after an I/O error, and the file may be partial.
            LogUtil.error(MediaUtility.class, e.getMessage());
        }
        return copy.getPath();
    }
}
