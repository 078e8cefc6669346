package com.pellanex.videomeo.Utils.itemtouch;

/** A row that shows it is being dragged. */
public interface Highlightable {
    void highlight();

    void unhighlight();
}
