/*
 * Plays one video full screen from the "uri" string extra, starting playback as soon as it is
 * prepared. onCreate binds the player view, then builds the player and hands it a media source for
 * that uri. The lifecycle methods pause or release the player, and each checks it for null first.
 */
package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoViewActivity extends AppCompatActivity {

    @BindView(R.id.videoviewActivity)
    PlayerView simpleExoPlayerView;
    /**
     * Stays null if no intent is present, which is why every lifecycle method checks it.
     */
    SimpleExoPlayer player;
    Uri videoUri;
    ExtractorsFactory extractorsFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        ButterKnife.bind(this);
        initPlayer();
    }

    private void initPlayer() {
        Intent i = getIntent();
        if (i != null) {
            // Expects a "uri" string extra.
            videoUri = Uri.parse(i.getStringExtra("uri"));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
            extractorsFactory = new DefaultExtractorsFactory();

            preparePlayback();

        }
    }
    private void preparePlayback(){
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory mediaDataSourcefactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoUri, mediaDataSourcefactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            // Starts playing as soon as enough data is buffered, with no press needed.
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        if (player != null) {
            // Paused and released before the default back handling finishes the activity.
            player.setPlayWhenReady(false);
            player.release();
        }
        super.onBackPressed();

    }
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pauses only; the player is released in onDestroy.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }
}
