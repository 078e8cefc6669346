/*
 * Mutable holder for one video's content Uri, thumbnail bitmap and volume. Uri and thumbnail can
 * be read back, volume is only set, and all start as null or 0.
 */
package com.pellanex.videomeo.model;

import android.graphics.Bitmap;
import android.net.Uri;

/** One video of the side-by-side list. */
public class SideBySideItem {

    private Uri uri;
    private Bitmap thumbnail;
    private float volume;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
