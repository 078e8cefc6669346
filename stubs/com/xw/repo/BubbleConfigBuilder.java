// Stand-in for BubbleSeekBar's BubbleConfigBuilder: sets a bar's range and options.
package com.xw.repo;

public class BubbleConfigBuilder {
    private final BubbleSeekBar bar;
    float min;
    float max;
    boolean floatType;
    boolean touchToSeek;

    BubbleConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
    }

    public BubbleConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public BubbleConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    /** Shows values with one decimal. */
    public BubbleConfigBuilder floatType() {
        floatType = true;
        return this;
    }

    /** A touch anywhere on the track moves the thumb there. */
    public BubbleConfigBuilder touchToSeek() {
        touchToSeek = true;
        return this;
    }

    public void build() {
        bar.config(this);
    }
}
