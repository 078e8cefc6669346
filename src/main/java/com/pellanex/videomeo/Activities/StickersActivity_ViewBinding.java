/*
 * Connects seven views of an inflated StickersActivity layout to that activity's fields, then
 * clears them again on request. The constructor looks up each view by id inside the given root
 * view, checks its class and assigns it. unbind drops the activity reference and every field so
 * the views can be freed, and it can succeed only once per binding.
 */
package com.pellanex.videomeo.Activities;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xiaopo.flying.sticker.StickerView;

public class StickersActivity_ViewBinding implements Unbinder {
  private StickersActivity target;

  /**
   * Each lookup throws if source lacks the id or the view there has another class. The quoted
   * field text is used only in that error message.
   */
  public StickersActivity_ViewBinding(StickersActivity target, View source) {
    this.target = target;

    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.back_arrow_stickers, "field 'imageViewBack'", ImageView.class);
    target.imageViewSave = Utils.findRequiredViewAsType(source, R.id.save_stickers, "field 'imageViewSave'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.imageViewBlur = Utils.findRequiredViewAsType(source, R.id.blur_stickers, "field 'imageViewBlur'", ImageView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.view_stickers, "field 'stickerView'", StickerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoplayerview, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    StickersActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.imageViewSave = null;
    target.recyclerView = null;
    target.imageViewBlur = null;
    target.stickerView = null;
    target.tabLayout = null;
    target.simpleExoPlayerView = null;
  }
}
