/*
 * Performs ButterKnife's view binding for ProgressBarActivity: the constructor looks up ten views
 * by id in the given root and assigns them to the activity's fields. These are text views, image
 * views, a card and a circular progress bar. Each lookup is required, so a layout that lacks one
 * of these ids, or holds it under another view type, fails during binding. unbind sets all ten
 * fields back to null and clears the target reference, so it can run only once before throwing
 * IllegalStateException.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public class ProgressBarActivity_ViewBinding implements Unbinder {
  private ProgressBarActivity target;

  public ProgressBarActivity_ViewBinding(ProgressBarActivity target, View source) {
    this.target = target;

    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTxt'", TextView.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'circularProgressBar'", CircleProgressBar.class);
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.backProgress, "field 'imageViewBack'", ImageView.class);
    target.thumbnaill = Utils.findRequiredViewAsType(source, R.id.pic_image, "field 'thumbnaill'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.deleteProgressBar, "field 'delete'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.information = Utils.findRequiredViewAsType(source, R.id.info, "field 'information'", ImageView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancelProgress, "field 'cancel'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds these views after unbinding.
   */
  @Override
  public void unbind() {
    ProgressBarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.circularProgressBar = null;
    target.imageViewBack = null;
    target.thumbnaill = null;
    target.delete = null;
    target.share = null;
    target.cardView = null;
    target.information = null;
    target.detail = null;
    target.cancel = null;
  }
}
