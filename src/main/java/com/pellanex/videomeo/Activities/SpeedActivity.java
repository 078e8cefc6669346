/*
 * Previews a video in ExoPlayer while a seek bar, whose steps map to speeds from 0.25 to 2.0,
 * changes the playback rate, then saves a re-timed copy. On save the user names the file. A loaded
 * interstitial ad is shown first and the work continues when it closes; otherwise the work runs at
 * once and a new ad is requested. The work reads the file path, releases the player, computes the
 * output file and speed in prepareOutput, and starts ProgressBarActivity with speed, source path,
 * destination and duration. The player is created in onCreate, paused in onPause and released on
 * back and in onDestroy.
 */
package com.pellanex.videomeo.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.AdUtils;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.VideoUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.xw.repo.BubbleSeekBar;

import java.io.File;

public class SpeedActivity extends AppCompatActivity {
    @BindView(R.id.imageViewBackgroundBlurSpeed)
    ImageView imageViewBackgroundBlurSpeed;
    @BindView(R.id.simpleExoPlayerSpeed)
    PlayerView simpleExoPlayerView;
    Uri videoUri;
    ExtractorsFactory extractorsFactory;
    SimpleExoPlayer player;
    @BindView(R.id.seekbar)
    BubbleSeekBar bubbleSeekBar;
    /**
     * Speed factor set by prepareOutput from the seek bar step, from 0.25 to 2.0; it is 0 until
     * the first save.
     */
    float speed = 0;
    String[] ffmpegCommand;
    File outputFile;
    @BindView(R.id.backReverse)
    ImageView back;
    @BindView(R.id.saveReverse)
    ImageView save;
    /**
     * Source duration from VideoUtils, passed on to the progress screen.
     */
    int duration;
    String videoName;
    /**
     * Loaded in onCreate, and requested again after a save that found it not ready.
     */
    InterstitialAd interstitialAd;
    String videoPath;


    /**
     * ///////////////////////////////////////////////
     * ///////////////////////////////////////////////
     * ///////////////FUNCTION DECLARATIONS///////////
     * ///////////////////////////////////////////////
     * ///////////////////////////////////////////////
     */


    private void setupButtons() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's resources are freed before the activity finishes.
                player.release();
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SpeedActivity.this);

                final LinearLayout ll = new LinearLayout(SpeedActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParamsTextInput = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParamsTextInput.setMargins(50, 0, 50, 100);

                final EditText nameInput = new EditText(SpeedActivity.this);

                nameInput.setLayoutParams(layoutParamsTextInput);
                nameInput.setGravity(Gravity.TOP | Gravity.START);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameInput.setLines(1);
                nameInput.setMaxLines(1);
                // The suggested name is video_ plus the current Unix time in seconds.
                Long time = System.currentTimeMillis() / 1000;
                nameInput.setText("video_" + time.toString());
                ll.addView(nameInput, layoutParamsTextInput);

                alertDialogBuilder.setMessage("Set video name");
                alertDialogBuilder.setTitle("Enter Name");
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // When an ad is loaded it is shown first, and the save only continues in
                        // onAdClosed, so the progress screen opens after the ad is dismissed.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    videoName = nameInput.getText().toString();
                                    // The path must be set before prepareOutput, whose ffmpeg
                                    // command embeds it.
                                    videoPath = VideoUtils.getPathFromUri(SpeedActivity.this, videoUri);
                                    player.release();
                                    prepareOutput(videoName);
                                    Log.d("video_value", String.valueOf(speed));

                                    Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                                    intent.putExtra("duration", duration);
                                    intent.putExtra("type", "speed");
                                    intent.putExtra("speed", speed);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("destination", outputFile.getAbsolutePath());
                                    intent.putExtra("path", videoPath);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            //What to do if appAd is not loaded?
                            videoName = nameInput.getText().toString();
                            // Same steps as in onAdClosed: the path is read before prepareOutput
                            // uses it, and the player is released before the progress screen
                            // starts.
                            videoPath = VideoUtils.getPathFromUri(SpeedActivity.this, videoUri);
                            player.release();
                            prepareOutput(videoName);

                            // A fresh ad is requested so that a later save can show one.
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(SpeedActivity.this)).build();
                            interstitialAd.loadAd(adRequest);

                            Intent intent = new Intent(SpeedActivity.this, ProgressBarActivity.class);
                            intent.putExtra("duration", duration);
                            intent.putExtra("type", "speed");
                            intent.putExtra("speed", speed);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", outputFile.getAbsolutePath());
                            intent.putExtra("path", videoPath);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        });
    }

    private void setBlurBackground() {
        Bitmap originalBitmap = BitmapHolder.getInstance().getBitmap();
        // With no stored bitmap, the background keeps whatever the layout shows.
        if (originalBitmap != null) {
            imageViewBackgroundBlurSpeed.setImageBitmap(originalBitmap);
        }
    }

    /**
     * Creates the player with an adaptive track selector, plus the extractors factory that
     * preparePlayer uses. It must run before preparePlayer and before any seek bar change reaches
     * the player.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * The launching intent must supply the video as a string extra named uri.
     */
    private void parseUriFromIntent() {
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        videoUri = Uri.parse(uri);
    }

    /**
     * Labels the seek bar sections 0.25 to 2.00 and applies each step to the preview player as the
     * bar moves.
     */
    private void setupSpeedSeekBar() {
        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {
            @Override
            public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
                // Existing labels are cleared so only these eight remain, keyed by section index.
                array.clear();
                array.put(0, "0.25");
                array.put(1, "0.50");
                array.put(2, "0.75");
                array.put(3, "1.00");
                array.put(4, "1.25");
                array.put(5, "1.50");
                array.put(6, "1.75");
                array.put(7, "2.00");
                return array;
            }
        });
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                Log.d("seekbar_value", "value = " + progressFloat);
                bubbleSeekBar.setSecondTrackColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setThumbColor(getResources().getColor(R.color.progressbarcolor));
                bubbleSeekBar.setBubbleColor(getResources().getColor(R.color.progressbarcolor));
                // Step p maps to (p+1)×0.25; for example, step 5 gives 1.5. A value that is not a
                // whole step from 0 to 7 passes through unchanged.
                if (progressFloat == 0) {
                    progressFloat = 0.25f;
                } else if (progressFloat == 1) {
                    progressFloat = 0.5f;
                } else if (progressFloat == 2) {
                    progressFloat = 0.75f;
                } else if (progressFloat == 3) {
                    progressFloat = 1f;
                } else if (progressFloat == 4) {
                    progressFloat = 1.25f;
                } else if (progressFloat == 5) {
                    progressFloat = 1.50f;
                } else if (progressFloat == 6) {
                    progressFloat = 1.75f;
                } else if (progressFloat == 7) {
                    progressFloat = 2f;
                }
                // Speed and pitch get the same factor, so faster playback also sounds higher.
                PlaybackParameters playbackParams = new PlaybackParameters(progressFloat, progressFloat);
                player.setPlaybackParameters(playbackParams);
            }

            // The release and final callbacks do nothing; the speed is applied in
            // onProgressChanged and read again at save time.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }
        });
    }

    /**
     * Creates the output file in a VEditor folder on external storage and converts the current
     * seek bar step into the speed factor, using the same mapping as the preview. It then
     * assembles the ffmpeg arguments, so videoPath must already be set.
     */
    private void prepareOutput(String videoname) {
        File outdir = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        if (!outdir.exists()) {
            outdir.mkdir();
        }

        videoName = videoname;
        outputFile = new File(outdir, videoName + ".mp4");
        // The bar is read directly at save time, so the saved speed matches its current position
        // whether or not the listener fired.
        speed = bubbleSeekBar.getProgressFloat();
        if (speed == 0) {
            speed = 0.25f;
        } else if (speed == 1) {
            speed = 0.5f;
        } else if (speed == 2) {
            speed = 0.75f;
        } else if (speed == 3) {
            speed = 1f;
        } else if (speed == 4) {
            speed = 1.25f;
        } else if (speed == 5) {
            speed = 1.50f;
        } else if (speed == 6) {
            speed = 1.75f;
        } else if (speed == 7) {
            speed = 2f;
        }

        // setpts=PTS/speed rescales video timestamps; for example, speed 2 halves them, so a 10 s
        // clip lasts 5 s, and atempo=speed changes the audio tempo to match. -y overwrites an
        // existing file, and video is encoded as MPEG-4 at 2097k bit rate and 60 fps.
        ffmpegCommand = new String[]{"ffmpeg",
                "-y",
                "-i", videoPath,
                "-filter_complex", "[0:v]setpts=PTS/" + speed + "[v];[0:a]atempo=" + speed + "[a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b:v", "2097k",
                "-r", "60",
                "-vcodec", "mpeg4",
                outputFile.getAbsolutePath()};

    }

    /**
     * Builds a media source for videoUri, attaches the player to the view and prepares it paused;
     * any failure is only logged.
     */
    private void preparePlayer() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri,
                    dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(player);

            player.prepare(videoSource);
            // Playback waits until the user presses play.
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_speed);
        ButterKnife.bind(this);

        // The ad unit id comes from a string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(this)).build();
        interstitialAd.loadAd(adRequest);

        // Order matters: the uri must be parsed before preparePlayer, and initPlayer must create
        // the player before preparePlayer runs or the seek bar can move.
        parseUriFromIntent();
        setupSpeedSeekBar();
        setBlurBackground();
        initPlayer();
        preparePlayer();
        setupButtons();

        // Duration is read from the same uri once setup is done.
        duration = VideoUtils.getVideoDuration(this,videoUri);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the activity is not in front and does not resume on its own.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity ends.
        player.release();
    }
}
