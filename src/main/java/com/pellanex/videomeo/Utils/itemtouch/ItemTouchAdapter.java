/*
 * moveItem's boolean becomes ItemTouchCallback.onMove's result; removeItem takes one position.
 */
package com.pellanex.videomeo.Utils.itemtouch;

public interface ItemTouchAdapter {
    boolean moveItem(int fromPosition, int toPosition);

    void removeItem(int position);
}
