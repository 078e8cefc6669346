/*
 * Shows a paused preview of the video from the "uri" extra over a blurred background and lets the
 * user pick an audio track, which is handed on with the video to IncreaseAudioActivity. onCreate
 * must run its steps in order: read extras, build the player, prepare playback, load the
 * background bitmap from the BitmapHolder singleton, then attach listeners. The fromHomeScreen
 * flag ties the audio picker, onActivityResult and onResume together: after a successful pick it
 * is false, so every later onResume releases the player and builds and prepares a new one. The
 * player is released on back, on a successful pick and on destroy.
 */
package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class BgMusicActivity extends AppCompatActivity {
    /**
     * Starts true, is overwritten from the "fromHomeScreen" extra, and decides which branch
     * onResume takes.
     */
    boolean fromHomeScreen=true;
    @BindView(R.id.backBgMusic)
    ImageView back;
    @BindView(R.id.addmusic)
    ImageView addmusic;
    Uri videoUri;
    @BindView(R.id.simpleExoPlayerBgMusic)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.imageViewBackgroundBlurBgMusic)
    ImageView imageViewBackgroundBlur;
    SimpleExoPlayer player;
    ExtractorsFactory extractor;

    Uri pickedMusicUri;

    boolean musicPicked=false;
    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        setContentView(R.layout.new_bg_music);
        ButterKnife.bind(this);
        readIntentExtras();
        initPlayer();
        preparePlayback();
        loadBlurBackground();
        setClickListeners();
    }

    /**
     * The caller must supply the "uri" string extra; it becomes videoUri, the source for
     * preparePlayback and the "videouri" extra passed on after a pick. The "fromHomeScreen" extra
     * defaults to true when absent.
     */
    private void readIntentExtras() {
        Intent intent=getIntent();
        String uri=intent.getStringExtra("uri");
        fromHomeScreen=intent.getBooleanExtra("fromHomeScreen",true);
        videoUri=Uri.parse(uri);
    }

    /**
     * Must run before preparePlayback, which reads both player and extractor; the track selector
     * adapts to measured bandwidth.
     */
    private void initPlayer() {
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        player= ExoPlayerFactory.newSimpleInstance(this,new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));
        extractor=new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
    }

    /**
     * Wraps videoUri in an extractor media source, binds the player to the view and prepares it
     * without starting playback. Any exception is printed and swallowed, leaving the player
     * unprepared.
     */
    private void preparePlayback() {
        try {
            String userAgent= Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory=new DefaultDataSourceFactory(this,userAgent);
            com.google.android.exoplayer2.source.ExtractorMediaSource mediaSource=
                    new com.google.android.exoplayer2.source.ExtractorMediaSource(videoUri, dataSourceFactory, extractor,null,null);
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(false); //<-- false for not playing, true for playing.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored bitmap the background keeps whatever the layout sets.
     */
    private void loadBlurBackground() {
        Bitmap bitmap= BitmapHolder.getInstance().getBitmap();
        if (bitmap!=null){
            imageViewBackgroundBlur.setImageBitmap(bitmap);
        }
    }

    private void setClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before launching the picker so a cancelled pick leaves it true and
                // onResume only clears musicPicked; onActivityResult runs before onResume and sets
                // it false only on RESULT_OK.
                fromHomeScreen=true;
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                // Request code 1 is the only case handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1:
                // Releases the player before opening IncreaseAudioActivity, which receives both
                // URIs as strings under "music" and "videouri". Because fromHomeScreen is now
                // false, the next onResume rebuilds the player.
                if(resultCode == RESULT_OK){

                    Uri audiouri = data.getData();
                    pickedMusicUri=audiouri;
                    musicPicked=true;
                    fromHomeScreen=false;
                    Intent i=new Intent(this,IncreaseAudioActivity.class);
                    player.release();
                    i.putExtra("music",audiouri.toString());
                    i.putExtra("videouri",videoUri.toString());
                    startActivity(i);

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Releases the player before the superclass finishes the activity so playback stops on
        // leaving.
        player.release();
        super.onBackPressed();
        Log.d("backPressed","Add audio back pressed called");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Example: returning after a pick (fromHomeScreen false) discards the old player, creates
        // a new player and extractor, and re-prepares videoUri. Returning after a cancelled pick
        // (flag true) keeps the existing player.
        if (videoUri!=null&&!fromHomeScreen){
            player.release();
            com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
            player= ExoPlayerFactory.newSimpleInstance(this,new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter)));
            extractor=new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
            preparePlayback();
        }else if(fromHomeScreen){
            Log.d("initialize123","onResume else part");

            musicPicked=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the player stays prepared for the onResume path that reuses it.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
