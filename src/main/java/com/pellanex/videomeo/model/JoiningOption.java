/*
 * Immutable pair of a display name and a drawable resource id, both fixed in the constructor.
 */
package com.pellanex.videomeo.model;

public class JoiningOption {

    private final String name;
    private final int imageResId;

    public JoiningOption(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }
}
