/*
 * Mutable holder for one video's uri, data string, path, name and selected flag, each filled
 * through a setter. Fields stay null or false until set, and only uri, path and name can be read
 * back.
 */
package com.pellanex.videomeo.model;

/** One video of the gallery grid. */
public class MediaItem {

    private boolean selected;
    private String uri;
    private String data;
    private String path;
    private String name;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
