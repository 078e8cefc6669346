/*
 * Lets the user choose a start and end inside a video, preview that span, name the result and pass
 * an ffmpeg stream-copy command to ProgressBarActivity. onCreate binds the views and builds the
 * player and interstitial ad. It then reads the video uri, which both playback setup and the range
 * bar need. The range bar holds whole seconds while the player uses milliseconds, so values are
 * multiplied by 1000 between them. The duration field first holds the full length and is
 * overwritten with the selected span by trimVideo, which the save flow checks and forwards.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.AdUtils;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.VideoUtils;
import com.pellanex.videomeo.model.CommandRunner;
import com.google.ads.mediation.admob.AdMobAdapter;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity extends AppCompatActivity {
    @BindView(R.id.seekbar)
    RangeSeekBar rangeSeekBar;
    @BindView(R.id.imageViewBackgroundBlur)
    ImageView backgroundImgBlur;
    @BindView(R.id.tvright)
    TextView tvright;
    @BindView(R.id.tvvleft)
    TextView tvleft;
    @BindView(R.id.backTrim)
    ImageView back;
    @BindView(R.id.saveTrim)
    ImageView save;
    @BindView(R.id.simpleExoPlayerTrim)
    PlayerView simpleExoPlayerView;

    /**
     * Set once from the "uri" extra; both the player source and the duration lookup read it.
     */
    Uri videoUri;
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    /**
     * Whole seconds: the full video length after setupSeekBar, then the selected span after
     * trimVideo. A value of 0 or less stops the save flow.
     */
    int duration;
    /**
     * outputFile, ffmpegCommand and originalPath are filled by trimVideo and read right after it
     * to build the ProgressBarActivity intent.
     */
    File outputFile;
    String[] ffmpegCommand;
    String commandLine;
    String videoName;
    String originalPath;
    InterstitialAd interstitialAd;

    /**
     * Kept so onDestroy can remove the repeating loop check, which would otherwise keep
     * rescheduling itself.
     */
    private Runnable positionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        ButterKnife.bind(this);
        // Order matters: the player and extractor factory must exist before setupPlayer, and
        // videoUri must be set before setupPlayer and setupSeekBar.
        initPlayerAndAds();
        readVideoUri();
        loadBlurredBackground();
        setupPlayer();
        setupClickListeners();
        setupSeekBar();
    }

    private void initPlayerAndAds() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        extractorsFactory = new DefaultExtractorsFactory();
        interstitialAd = new InterstitialAd(TrimActivity.this);
        // The ad loads in the background; the save dialog shows it only if loading has finished by
        // then.
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(this)).build();
        interstitialAd.loadAd(adRequest);
    }

    private void readVideoUri() {
        videoUri = Uri.parse(getIntent().getStringExtra("uri"));
    }

    private void loadBlurredBackground() {
        // Uses the bitmap held by the shared BitmapHolder; when none is held, the layout's own
        // background stays.
        BitmapHolder bitmapHolder = BitmapHolder.getInstance();
        Bitmap bitmap = bitmapHolder.getBitmap();
        if (bitmap != null) {
            backgroundImgBlur.setImageBitmap(bitmap);
        }
    }

    private void setupPlayer() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory mediaDataSourcefactory = new DefaultDataSourceFactory(this, userAgent);
            // The two null arguments mean no event handler or listener, so load errors are not
            // reported here.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoUri,
                    mediaDataSourcefactory,
                    extractorsFactory,
                    null,
                    null);
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            // Prepared but paused; playback starts only when the user presses play.
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupClickListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrimActivity.this);
                LinearLayout lay = new LinearLayout(TrimActivity.this);
                lay.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(50, 0, 50, 100);
                final EditText userInput = new EditText(TrimActivity.this);
                userInput.setLayoutParams(params);
                userInput.setGravity(Gravity.START | Gravity.TOP);
                userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                userInput.setLines(1);
                userInput.setMaxLines(1);
                // The default name is "trim_" plus the current Unix time in seconds, so saves made
                // in different seconds get different names.
                Long tsLong = System.currentTimeMillis() / 1000;
                String ts = tsLong.toString();
                userInput.setText("trim_" + ts);
                lay.addView(userInput, params);
                builder.setMessage("Set video name");
                builder.setTitle("Enter Video name");
                builder.setView(lay);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // With a loaded ad, the trim waits until the ad is closed; otherwise it
                        // runs at once. Both branches have the same body, so a change to one must
                        // also be made in the other.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    videoName = userInput.getText().toString();
                                    // The selected values are seconds; times 1000 gives the
                                    // milliseconds trimVideo expects, e.g. 5 and 20 become 5000
                                    // and 20000.
                                    trimVideo(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000, videoName);
                                    // trimVideo has just set duration to the selected span, so an
                                    // equal start and end give 0 and lead to the toast.
                                    if (duration > 0) {
                                        player.release();
                                        Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                                        intent.putExtra("duration", duration);
                                        // With CLEAR_TOP, if ProgressBarActivity is already in the
                                        // task, the activities above it are closed.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("type", "nonsticker");
                                        // The extras carry the span in seconds, the argument
                                        // array, the output path and the source file path, with
                                        // the type tag "nonsticker".
                                        intent.putExtra("command", ffmpegCommand);
                                        intent.putExtra("destination", outputFile.getAbsolutePath());
                                        intent.putExtra("original_path", originalPath);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } else {
                            videoName = userInput.getText().toString();
                            trimVideo(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000, videoName);
                            if (duration > 0) {
                                player.release();
                                Intent intent = new Intent(TrimActivity.this, ProgressBarActivity.class);
                                intent.putExtra("duration", duration);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("type", "nonsticker");
                                intent.putExtra("command", ffmpegCommand);
                                intent.putExtra("destination", outputFile.getAbsolutePath());
                                intent.putExtra("original_path", originalPath);
                                startActivity(intent);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Video duration is too low to be processed.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                builder.show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.release();
                finish();
            }
        });
    }

    private void setupSeekBar() {
        duration = VideoUtils.getVideoDuration(this, videoUri);
        tvleft.setText("00:00:00");
        tvright.setText(formatTime(duration));
        // Both the range and the selection start as the whole video, 0 to duration, boxed as
        // Integer, which the listener's casts rely on.
        rangeSeekBar.setRangeValues(0, duration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(duration);
        rangeSeekBar.setEnabled(true);

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                // Each change seeks the preview to the new start; a start of 12 seeks to 12000 ms.
                player.seekTo((long) (((int) minValue) * 1000));
                tvleft.setText(formatTime(((Integer) bar.getSelectedMinValue())));
                tvright.setText(formatTime(((Integer) bar.getSelectedMaxValue())));
            }
        });
        // Jump back to the selected start once playback has passed the selected end
        rangeSeekBar.postDelayed(positionChecker = new Runnable() {
            @Override
            public void run() {
                // The check runs once a second, so playback can run up to about a second past the
                // selected end before it jumps back.
                if(player.getCurrentPosition() >= (rangeSeekBar.getSelectedMaxValue().intValue() * 1000)) {
                    player.seekTo(rangeSeekBar.getSelectedMinValue().intValue() * 1000);
                }
                // Reposts itself on the bar's handler, so the check repeats until onDestroy
                // removes it.
                rangeSeekBar.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Splits a count of seconds into zero-padded hours, minutes and seconds. For 3725: hours 1,
     * 125 left, minutes 2, seconds 5, giving "01:02:05". Hours are not capped, so 100 or more
     * print with three digits.
     */
    private String formatTime(int seconds) {
        int hours = seconds / (60 * 60);
        int secondsLeft = seconds - hours * 60 * 60;
        int minutes = secondsLeft / 60;
        seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        formattedTime += String.format("%02d", hours) + ":";
        formattedTime += String.format("%02d", minutes) + ":";
        formattedTime += String.format("%02d", seconds);
        return formattedTime;
    }

    private void trimVideo(int start, int end, String name) {
        // Output goes to a VEditor folder on external storage; mkdir creates only that one folder,
        // so its parent must already exist.
        String root = Environment.getExternalStorageDirectory() + "/VEditor";
        File dir = new File(root);
        if (!dir.exists()) {
            dir.mkdir();
        }
        videoName = name;
        // The file name is the given name with "001.mp4" appended, e.g. "clip" becomes
        // "clip001.mp4".
        outputFile = new File(dir, videoName + "001" + ".mp4");

        // Turns the content uri into a file path for ffmpeg's input.
        originalPath = VideoUtils.getPathFromUri(getApplicationContext(), videoUri);
        Log.d("original_path", outputFile.getAbsolutePath());

        // For start 5000 and end 20000: duration is 15 and startInSecond is 5. The command gets
        // -ss 5 and -to 15, and -c copy copies the streams without re-encoding.
        duration = (end - start) / 1000;
        int startInSecond = start / 1000;
        ffmpegCommand = new String[]
                {"ffmpeg", "-ss", "" + startInSecond, "-i", originalPath, "-to", "" + duration, "-c", "copy", outputFile.getAbsolutePath()};
        commandLine = TextUtils.join(" ", ffmpegCommand);
        // CommandRunner gets only the application context here; the arguments reach
        // ProgressBarActivity through the intent.
        CommandRunner cmdRunner = new CommandRunner();
        cmdRunner.run(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the default back handling finishes the activity.
        player.release();
        super.onBackPressed();
        Log.d("backPressed", "Trim back pressed called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so the player keeps its source and position if the activity
        // returns.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop check is removed first so it cannot run against the released player.
        rangeSeekBar.removeCallbacks(positionChecker);
        player.release();
    }
}
