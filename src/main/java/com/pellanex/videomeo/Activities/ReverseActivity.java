/*
 * Plays one chosen video, paused, in ExoPlayer. After the user names the output, it builds an
 * ffmpeg command that reverses the picture, and also the sound when the audio box is checked, then
 * passes the command, source path and output path to ProgressBarActivity. Duration, resolution and
 * file path are read once in onCreate and drive the Submit handler. Clips whose width and height
 * are both at least 720 are first compressed to a temporary file through the VideoCompress
 * library, and the reverse then reads that copy. Compression callbacks post their dialog and toast
 * work through a Handler, and the player is released before moving to the progress screen and when
 * the activity ends.
 */
package com.pellanex.videomeo.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.VideoUtils;
import com.pellanex.videomeo.model.CommandRunner;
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

import java.io.File;

public class ReverseActivity extends AppCompatActivity {

    @BindView(R.id.backgroundImgBlur)
    ImageView backgroundImgBlur;

    @BindView(R.id.checkBoxAudio)
    AppCompatCheckBox checkBoxAudio;

    @BindView(R.id.player_reverse_video)
    PlayerView simpleExoPlayerView;

    @BindView(R.id.backReverse)
    ImageView back;
    @BindView(R.id.saveReverse)
    ImageView save;

    String uriString;
    Uri videoUri;
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    /**
     * Whatever VideoUtils.getVideoDuration returns; Submit refuses values above 12000 and sends
     * the value on as a string.
     */
    int duration;
    /**
     * Set from getResolution as "WxH"; resolutionParts holds its two halves.
     */
    String resolution;
    String videoPath;
    /**
     * Set by buildReverseCommand, which must run before the intent that carries it is built.
     */
    String outputPath;
    String newName;
    String videoName;
    String resolutionParts[];
    /**
     * Fixed compression target TempVideos/abc.mp4; the reverse reads it only after compression
     * succeeds.
     */
    File compressedFile;
    ProgressDialog progressDialog;
    String ffmpegCommand[];
    /**
     * Used only to log how long compression took.
     */
    long compressStartTime;
    long compressEndTime;
    /**
     * Created while the activity is constructed, so its runnables run on the main thread's looper.
     */
    Handler handler = new Handler();

    /**
     * readIntentUri must run before the player setup and the metadata reads below, and initPlayer
     * must precede initVideoPlayer, which attaches and prepares that player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        readIntentUri();
        initPlayer();
        setBlurBackground();
        initVideoPlayer();
        setListeners();
        duration = VideoUtils.getVideoDuration(this, videoUri);
        resolution = getResolution(videoUri);
        videoPath = VideoUtils.getPathFromUri(this, videoUri);
        resolutionParts = resolution.split("x");
    }

    /**
     * Returns the width and height as "WxH", for example "1920x1080", which onCreate splits on x.
     */
    public String getResolution(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        int w = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int h = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return w + "x" + h;
    }

    private void readIntentUri() {
        uriString = getIntent().getStringExtra("uri");
        videoUri = Uri.parse(uriString);
    }

    /**
     * Builds the player with an adaptive track selector and keeps the extractor factory for
     * initVideoPlayer.
     */
    private void initPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    /**
     * Prepares the URI as an extractor source but leaves playback paused until the user starts it;
     * setup errors are only printed.
     */
    private void initVideoPlayer() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, defaultDataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(player);
            player.prepare(videoSource);
            player.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
        // Releases the player before finishing the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.release();
                finish();
            }
        });

    }

    private void setBlurBackground() {
        BitmapHolder bitmapHolder = BitmapHolder.getInstance();
        Bitmap bitmap = bitmapHolder.getBitmap();
        if (bitmap != null) {
            backgroundImgBlur.setImageBitmap(bitmap);
        }
    }

    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReverseActivity.this);
        LinearLayout layout = new LinearLayout(ReverseActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 0, 50, 100);
        final EditText name = new EditText(ReverseActivity.this);
        name.setLayoutParams(lp);
        name.setGravity(Gravity.TOP | Gravity.START);
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        name.setLines(1);
        name.setMaxLines(1);
        // The default name is "reverse_" followed by the current Unix time in seconds.
        String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        name.setText("reverse_" + timeStamp);
        layout.addView(name, lp);
        builder.setMessage("New Name");
        builder.setTitle("Set video name");
        builder.setView(layout);

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                newName = name.getText().toString();
                videoName = name.getText().toString();
                dialog.dismiss();

                // For example, 1920x1080 has both sides at least 720 and goes through compression,
                // while 1280x480 has a height under 720 and is reversed straight from the original
                // path.
                int w = Integer.parseInt(resolutionParts[0]);
                int h = Integer.parseInt(resolutionParts[1]);

                // Durations above 12000 only show a toast, and no command is built.
                if (duration <= 12000) {
                    if (w >= 720 && h >= 720) {
                        compressThenReverse();
                    } else {
                        // buildReverseCommand fills ffmpegCommand and outputPath, which the intent
                        // reads next, so it must come first.
                        buildReverseCommand(newName, false);
                        player.release();
                        Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("destination", outputPath);
                        intent.putExtra("path", videoPath);
                        intent.putExtra("isAudioReverse", checkBoxAudio.isChecked());
                        intent.putExtra("command", ffmpegCommand);
                        intent.putExtra("type", "reverse");
                        intent.putExtra("duration", String.valueOf(duration));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Sorry, you cannot reverse video greater than 3 minutes", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Compresses the source at the medium setting into TempVideos/abc.mp4, creating any missing
     * parent directories, and on success builds the reverse command from that file.
     */
    private void compressThenReverse() {
        File dest = new File(android.os.Environment.getExternalStorageDirectory() + "/TempVideos");
        compressedFile = new File(dest, "abc.mp4");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        com.vincent.videocompressor.VideoCompress.compressVideoMedium(videoPath, compressedFile.getAbsolutePath(), new com.vincent.videocompressor.VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage("Compressing please wait");
                        progressDialog.setTitle("Compress Video");
                        progressDialog.show();
                        compressStartTime = System.currentTimeMillis();
                    }
                }); // 转码开始

            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        compressEndTime = System.currentTimeMillis();
                        // Elapsed time in seconds as a float; 4500 ms logs 4.5 seconds.
                        float seconds = (compressEndTime - compressStartTime) / (float) 1000;
                        Log.d("timecost", seconds + " seconds");
                        // Passing true selects the compressed file as input, and the intent's path
                        // extra also points to that file.
                        buildReverseCommand(newName, true);
                        Toast.makeText(getApplicationContext(), "compression finished.", Toast.LENGTH_LONG).show();
                        if (duration != 0) {
                            player.release();
                            Intent intent = new Intent(ReverseActivity.this, ProgressBarActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", outputPath);
                            intent.putExtra("path", compressedFile.getAbsolutePath());
                            intent.putExtra("isAudioReverse", checkBoxAudio.isChecked());
                            intent.putExtra("type", "reverse");
                            intent.putExtra("duration", String.valueOf(duration));
                            intent.putExtra("command", ffmpegCommand);
                            startActivity(intent);
                        }
                    }
                });  // 转码结束

            }

            @Override
            public void onFail() {
                // On failure the dialog closes and the user stays on this screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "compression failed", Toast.LENGTH_LONG).show();
                    }
                });  // 转码失败

            }

            @Override
            public void onProgress(float percent) {

                // Progress is only logged; the dialog shows no percentage.
                Log.d("progress1", percent + "%");
            }//  转码进度回调
        });
    }

    /**
     * Sets videoName and sets outputPath to VEditor/name.mp4, then picks one of four argument
     * arrays. The input is either the compressed copy or the original path, and -af areverse is
     * added only when the audio box is checked. Unchecked and uncompressed, for example, gives
     * ffmpeg -i, the original path, -vf reverse and the output path.
     */
    private void buildReverseCommand(String name, boolean isCompressed) {
        File dest = new File(android.os.Environment.getExternalStorageDirectory() + "/VEditor");
        if (!dest.exists()) {
            dest.mkdir();
        }
        videoName = name;
        outputPath = new File(dest, videoName + ".mp4").getAbsolutePath();

        if (checkBoxAudio.isChecked()) {
            if (isCompressed) {
                ffmpegCommand = new String[]{"ffmpeg", "-i", compressedFile.getAbsolutePath(), "-vf", "reverse", "-af", "areverse", outputPath};
            } else {
                ffmpegCommand = new String[]{"ffmpeg", "-i", videoPath, "-vf", "reverse", "-af", "areverse", outputPath};
            }
        } else {
            if (isCompressed) {
                ffmpegCommand = new String[]{"ffmpeg", "-i", compressedFile.getAbsolutePath(), "-vf", "reverse", outputPath};
            } else {
                ffmpegCommand = new String[]{"ffmpeg", "-i", videoPath, "-vf", "reverse", outputPath};
            }
        }
        CommandRunner runner = new CommandRunner();
        runner.run(getApplicationContext());
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        player.release();
    }

    /**
     * Pauses playback when the screen leaves the foreground, without releasing the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    /**
     * Releases the player's resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }


}
