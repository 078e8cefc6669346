/*
 * Connects twenty views of the VideoPickerActivity layout to that activity's fields and clears
 * them again. The constructor looks up each view by id within the given root view, checks it
 * against the expected class and assigns it. unbind drops the activity reference first and then
 * nulls each field, so the binding holds no views afterwards. A binding can be unbound only once.
 * The fields cover a progress bar, image views, a set of cards, a coordinator layout, four linear
 * layouts, a video player view, a blur view and an ad view.
 */
package com.pellanex.videomeo.Activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

public class VideoPickerActivity_ViewBinding implements Unbinder {
  private VideoPickerActivity target;

  /**
   * All twenty lookups are required. If the layout lacks any of these ids, or one of them has
   * another class, construction throws, and the quoted text names the field in the message.
   */
  public VideoPickerActivity_ViewBinding(VideoPickerActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.captureNewVideo = Utils.findRequiredViewAsType(source, R.id.captureNewVideo, "field 'captureNewVideo'", ImageView.class);
    target.imageViewBlurredImg = Utils.findRequiredViewAsType(source, R.id.imageViewBlurredImg, "field 'imageViewBlurredImg'", ImageView.class);
    // The CircleImageView, PlayerView, BlurView and AdView come from their libraries, so the
    // layout must declare these exact classes for the type check to pass.
    target.recentImgView = Utils.findRequiredViewAsType(source, R.id.recentImgView, "field 'recentImgView'", CircleImageView.class);
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageViewLogo, "field 'imageViewLogo'", ImageView.class);
    target.trimVideoCard = Utils.findRequiredViewAsType(source, R.id.trimVideoCard, "field 'trimVideoCard'", CardView.class);
    target.cropVideoCard = Utils.findRequiredViewAsType(source, R.id.cropVideoCard, "field 'cropVideoCard'", CardView.class);
    target.addAudioCard = Utils.findRequiredViewAsType(source, R.id.addAudioCard, "field 'addAudioCard'", CardView.class);
    target.speedCard = Utils.findRequiredViewAsType(source, R.id.speedCard, "field 'speedCard'", CardView.class);
    target.stickersCard = Utils.findRequiredViewAsType(source, R.id.stickersCard, "field 'stickersCard'", CardView.class);
    target.convertCard = Utils.findRequiredViewAsType(source, R.id.convertCard, "field 'convertCard'", CardView.class);
    target.galleryCard = Utils.findRequiredViewAsType(source, R.id.galleryCard, "field 'galleryCard'", CardView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerView, "field 'simpleExoPlayerView'", PlayerView.class);
    target.addVideoCard = Utils.findRequiredViewAsType(source, R.id.addVideoCard, "field 'addVideoCard'", CardView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.linearLayoutPickGallery = Utils.findRequiredViewAsType(source, R.id.linearLayoutPickGallery, "field 'linearLayoutPickGallery'", LinearLayout.class);
    target.linearLayoutCaptureCamera = Utils.findRequiredViewAsType(source, R.id.linearLayoutCaptureCamera, "field 'linearLayoutCaptureCamera'", LinearLayout.class);
    target.linearLayoutRecent = Utils.findRequiredViewAsType(source, R.id.linearLayoutRecent, "field 'linearLayoutRecent'", LinearLayout.class);
    target.linearLayoutCardViewItems = Utils.findRequiredViewAsType(source, R.id.linearLayoutCardViewItems, "field 'linearLayoutCardViewItems'", LinearLayout.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", BlurView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    // The reference is read and cleared before the fields, so a second call finds null and throws.
    VideoPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound.
    target.progressBar = null;
    target.captureNewVideo = null;
    target.imageViewBlurredImg = null;
    target.recentImgView = null;
    target.imageViewLogo = null;
    target.trimVideoCard = null;
    target.cropVideoCard = null;
    target.addAudioCard = null;
    target.speedCard = null;
    target.stickersCard = null;
    target.convertCard = null;
    target.galleryCard = null;
    target.simpleExoPlayerView = null;
    target.addVideoCard = null;
    target.coordinatorLayout = null;
    target.linearLayoutPickGallery = null;
    target.linearLayoutCaptureCamera = null;
    target.linearLayoutRecent = null;
    target.linearLayoutCardViewItems = null;
    target.blurView = null;
    target.adView = null;
  }
}
