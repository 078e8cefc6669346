/*
 * Binds CropActivityNew's sixteen view fields from the inflated layout and nulls all of them in
 * unbind. Several field names do not match their resource ids: mCropVideoView comes from
 * simpleExoPlayerTrim, mIvDone from saveTrim, mTvDuration from tvRightDuration and mTmbProgress
 * from tvLeftDuration. Each lookup casts the view to the type given in the call, so the layout
 * must declare views of those types under those ids. mAspectMenu is the only field bound as a
 * plain View without a cast, so any view type under that id is accepted.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.CropUtils.CropVideoView;
import com.pellanex.videomeo.Utils.CropUtils.VideoSliceSeekBarH;

public class CropActivityNew_ViewBinding implements Unbinder {
  private CropActivityNew target;

  public CropActivityNew_ViewBinding(CropActivityNew target, View source) {
    this.target = target;

    target.mCropVideoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerTrim, "field 'mCropVideoView'", CropVideoView.class);
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'mIvPlay'", ImageView.class);
    target.backTrim = Utils.findRequiredViewAsType(source, R.id.backTrim, "field 'backTrim'", ImageView.class);
    target.imgCropBlur = Utils.findRequiredViewAsType(source, R.id.imgCropBlur, "field 'imgCropBlur'", ImageView.class);
    target.mIvAspectRatio = Utils.findRequiredViewAsType(source, R.id.ivAspectRatio, "field 'mIvAspectRatio'", AppCompatImageView.class);
    target.mIvDone = Utils.findRequiredViewAsType(source, R.id.saveTrim, "field 'mIvDone'", ImageView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'mTvProgress'", TextView.class);
    target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvRightDuration, "field 'mTvDuration'", TextView.class);
    // The tvLeftDuration id must hold a VideoSliceSeekBarH, not a TextView, or the cast fails.
    target.mTmbProgress = Utils.findRequiredViewAsType(source, R.id.tvLeftDuration, "field 'mTmbProgress'", VideoSliceSeekBarH.class);
    // findRequiredView performs no type check, unlike the other lookups.
    target.mAspectMenu = Utils.findRequiredView(source, R.id.aspectMenu, "field 'mAspectMenu'");
    target.mTvAspectCustom = Utils.findRequiredViewAsType(source, R.id.tvAspectCustom, "field 'mTvAspectCustom'", TextView.class);
    target.mTvAspectSquare = Utils.findRequiredViewAsType(source, R.id.tvAspectSquare, "field 'mTvAspectSquare'", TextView.class);
    target.mTvAspectPortrait = Utils.findRequiredViewAsType(source, R.id.tvAspectPortrait, "field 'mTvAspectPortrait'", TextView.class);
    target.mTvAspectLandscape = Utils.findRequiredViewAsType(source, R.id.tvAspectLandscape, "field 'mTvAspectLandscape'", TextView.class);
    target.mTvAspect4by3 = Utils.findRequiredViewAsType(source, R.id.tvAspect4by3, "field 'mTvAspect4by3'", TextView.class);
    target.mTvAspect16by9 = Utils.findRequiredViewAsType(source, R.id.tvAspect16by9, "field 'mTvAspect16by9'", TextView.class);
  }

  @Override
  public void unbind() {
    CropActivityNew target = this.target;
    // A second unbind throws because target is cleared before the sixteen fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropVideoView = null;
    target.mIvPlay = null;
    target.backTrim = null;
    target.imgCropBlur = null;
    target.mIvAspectRatio = null;
    target.mIvDone = null;
    target.mTvProgress = null;
    target.mTvDuration = null;
    target.mTmbProgress = null;
    target.mAspectMenu = null;
    target.mTvAspectCustom = null;
    target.mTvAspectSquare = null;
    target.mTvAspectPortrait = null;
    target.mTvAspectLandscape = null;
    target.mTvAspect4by3 = null;
    target.mTvAspect16by9 = null;
  }
}
