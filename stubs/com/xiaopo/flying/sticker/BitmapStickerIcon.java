// Stand-in for StickerView's BitmapStickerIcon: an icon at a corner of the current sticker.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    final Drawable drawable;
    /** 0 left top, 1 right top, 2 left bottom, 3 right bottom. */
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
