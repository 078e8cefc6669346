/*
 * Mutable holder for one merge-list video: its uri as a string, its file path and a thumbnail
 * bitmap, each null until its setter is called.
 */
package com.pellanex.videomeo.model;

import android.graphics.Bitmap;

/** One video of the merge list. */
public class ThumbnailItem {

    private String uriString;
    private Bitmap thumbnail;
    private String path;

    public String getUriString() {
        return uriString;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
