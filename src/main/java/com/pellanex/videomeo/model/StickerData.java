/*
 * Immutable, Serializable record of one sticker overlay: the sticker image path, its x and y
 * position, its width and height, and the input and output video paths. Every value is fixed in
 * the constructor and has a getter. Position is stored as ints while size is stored as floats.
 * Being Serializable, a whole instance can be put into an Intent extra or a Bundle.
 */
package com.pellanex.videomeo.model;

import java.io.Serializable;

/** One sticker to draw on a video: position and size in video pixels. */
public class StickerData implements Serializable {

    private final String stickerPath;
    private final int x;
    private final int y;
    private final String videoPath;
    private final String outputPath;
    private final float width;
    private final float height;

    public StickerData(String stickerPath, int x, int y, String videoPath, String outputPath, float width, float height) {
        this.stickerPath = stickerPath;
        this.x = x;
        this.y = y;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
        this.width = width;
        this.height = height;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
