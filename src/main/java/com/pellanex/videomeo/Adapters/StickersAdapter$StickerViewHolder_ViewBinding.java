/*
 * Finds a sticker row's image view under the imageViewSticker1 id and stores it in the holder's
 * imageViewSticker field. unbind clears that field and drops the holder. A missing id or a view
 * that is not an ImageView makes the constructor throw.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class StickersAdapter$StickerViewHolder_ViewBinding implements Unbinder {
  private StickersAdapter.StickerViewHolder target;

  public StickersAdapter$StickerViewHolder_ViewBinding(StickersAdapter.StickerViewHolder target,
      View source) {
    this.target = target;

    target.imageViewSticker = Utils.findRequiredViewAsType(source, R.id.imageViewSticker1, "field 'imageViewSticker'", ImageView.class);
  }

  @Override
  public void unbind() {
    StickersAdapter.StickerViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewSticker = null;
  }
}
