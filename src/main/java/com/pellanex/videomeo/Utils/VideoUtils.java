/*
 * Resolves a content Uri to a file path through the media store DATA column, and reads a media
 * file's length in whole seconds.
 */
package com.pellanex.videomeo.Utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoUtils {
    /**
     * Queries only the DATA column and reads the first row; returns null when the resolver gives
     * no cursor or any exception is thrown, and the cursor is closed in finally on every path.
     */
    public static String getPathFromUri(Context c, Uri u) {
        String result = null;
        Cursor cursor = null;
        String[] projection = {MediaStore.Images.Media.DATA};

        try {
            cursor = c.getContentResolver().query(u, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } else {
                result =null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Duration metadata is in milliseconds and integer division truncates, so 5,999 ms gives 5 and
     * anything under 1,000 ms gives 0. Missing metadata also returns 0, while errors from
     * setDataSource reach the caller after release.
     */
    public static int getVideoDuration(Context c, Uri u) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        int sec = 0;
        try {
            metadataRetriever.setDataSource(c, u);
            String millis = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                sec = Integer.parseInt(millis)/1000;
            }
        } finally {
            try {
                // The catch is needed because release is declared to throw IOException.
                metadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return sec;

    }
}
