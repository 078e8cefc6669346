/*
 * Holds two playback volumes in one lazily created shared instance that callers reach through
 * getInstance(). Both volumes start at 1f, and the setters store any float unchanged.
 */
package com.pellanex.videomeo.model;

/** A singleton holding the volumes of the two side-by-side videos. */
public class AdjustmentController {

    private static AdjustmentController instance;

    private float volume1 = 1f;
    private float volume2 = 1f;

    private AdjustmentController() {
    }

    public static AdjustmentController getInstance() {
        if (instance == null) {
            instance = new AdjustmentController();
        }
        return instance;
    }

    public float getVolume1() {
        return volume1;
    }

    public void setVolume1(float volume1) {
        this.volume1 = volume1;
    }

    public float getVolume2() {
        return volume2;
    }

    public void setVolume2(float volume2) {
        this.volume2 = volume2;
    }
}
