/*
 * Binds GalleryActivity's ad banner, grid and back button to the views with matching ids inside
 * the given root view, and clears them again. ButterKnife's required lookup throws if a view is
 * missing or has another type. unbind nulls the fields and throws if it is called a second time.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.gms.ads.AdView;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adViewGallery, "field 'adView'", AdView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.backGallery, "field 'imageViewBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.recyclerView = null;
    target.imageViewBack = null;
  }
}
