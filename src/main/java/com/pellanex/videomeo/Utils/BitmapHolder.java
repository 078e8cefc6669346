/*
 * Keeps one process-wide Bitmap reachable through a lazily created singleton.
 */
package com.pellanex.videomeo.Utils;

import android.graphics.Bitmap;

/**
 * A singleton that holds a single bitmap
 */
public class BitmapHolder {

    private BitmapHolder(){}

    /**
     * Null until setBitmap is called; passing null clears it.
     */
    Bitmap bitmap;

    private static BitmapHolder instance;

    public static BitmapHolder getInstance(){
        if(instance==null) {
            instance = new BitmapHolder();
        }
        return instance;
    }

    public Bitmap getBitmap(){
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap=bitmap;
    }
}
