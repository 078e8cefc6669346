/*
 * Starts FfmpegService with the edit command from the editing screen and shows its progress in a
 * circular bar. When progress reaches 100, it offers the finished video for sharing, deleting or
 * inspecting. onCreate decides the output path, forwards every extra to the service and binds to
 * it. The ServiceConnection then registers this activity as the service's host and observes its
 * progress LiveData, whose values flow into showProgress. Back, cancel and delete all leave
 * through goToMainScreen, and onDestroy unbinds only if binding succeeded.
 */
package com.pellanex.videomeo.Activities;

import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Services.FfmpegService;
import com.pellanex.videomeo.model.StickerData;

import java.io.File;
import java.util.List;

/**
 * Runs an edit through FfmpegService and shows its progress, then the output.
 */
public class ProgressBarActivity extends AppCompatActivity implements FfmpegService.ActivityHost {
    @BindView(R.id.name)
    TextView nameTxt;
    @BindView(R.id.progressbar)
    CircleProgressBar circularProgressBar;
    @BindView(R.id.backProgress)
    ImageView imageViewBack;
    @BindView(R.id.pic_image)
    ImageView thumbnaill;
    @BindView(R.id.deleteProgressBar)
    ImageView delete;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.cardview)
    CardView cardView;
    @BindView(R.id.info)
    ImageView information;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.cancelProgress)
    TextView cancel;

    /**
     * Path of the file the service writes; it stays null if neither a sticker list nor a
     * destination was sent, and then showProgress never shows the result card.
     */
    String outputPath;
    FfmpegService ffmpegService;
    /**
     * True only when bindService accepted the connection, so onDestroy never unbinds a service it
     * did not bind.
     */
    boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ffmpegService = ((FfmpegService.LocalBinder) binder).getService();
            // Hands this activity to the service as its ActivityHost.
            ffmpegService.setActivity(ProgressBarActivity.this);
            // With this activity as the owner, updates are delivered only while it is active and
            // stop once it is destroyed; null values are skipped.
            ffmpegService.getProgress().observe(ProgressBarActivity.this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    if (value != null) {
                        showProgress(value);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ffmpegService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_bar);
        ButterKnife.bind(this);
        circularProgressBar.setMax(100);
        circularProgressBar.setProgress(0);
        // The result card and the details stay hidden until the job finishes or the user asks for
        // info.
        cardView.setVisibility(View.GONE);
        detail.setVisibility(View.GONE);
        setupClickListeners();

        Intent intent = getIntent();
        // Sticker jobs carry a serialized StickerData list, and the output path comes from its
        // first entry only; an empty or missing list leaves outputPath null.
        if ("stickers".equals(intent.getStringExtra("type"))) {
            List<StickerData> stickers = (List<StickerData>) intent.getSerializableExtra("allStickers");
            if (stickers != null && !stickers.isEmpty()) {
                outputPath = stickers.get(0).getOutputPath();
            }
        } else {
            outputPath = intent.getStringExtra("destination");
        }
        if (outputPath != null) {
            nameTxt.setText(new File(outputPath).getName());
        }

        // The service reads every extra the edit screen put, and "duration" as a String of seconds
        Intent serviceIntent = new Intent(this, FfmpegService.class);
        if (intent.getExtras() != null) {
            serviceIntent.putExtras(intent.getExtras());
            // CropActivityNew sends duration as an int such as 62; putExtras copies it as an int,
            // and this line overwrites it with the String "62".
            Object duration = intent.getExtras().get("duration");
            if (duration != null) {
                serviceIntent.putExtra("duration", String.valueOf(duration));
            }
        }
        // Because the service is started as well as bound, unbinding in onDestroy does not by
        // itself stop it.
        startService(serviceIntent);
        bound = bindService(serviceIntent, connection, BIND_AUTO_CREATE);
    }

    private void setupClickListeners() {
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainScreen();
            }
        };
        cancel.setOnClickListener(back);
        imageViewBack.setOnClickListener(back);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // The video is shared through the FileProvider authority with a read grant, so the
                // receiving app gets a content URI rather than a file path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ProgressBarActivity.this, "com.pellanex.videomeo.provider", new File(outputPath)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Video!"));
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of delete is ignored; the screen leaves whether or not the file
                // existed.
                new File(outputPath).delete();
                goToMainScreen();
            }
        });

        information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(outputPath);
                // Size is shown in whole kilobytes, e.g. 1,536,000 bytes shows as 1500 KB.
                detail.setText("Name: " + file.getName()
                        + "\nSize: " + (file.length() / 1024) + " KB"
                        + "\nPath: " + file.getAbsolutePath()
                        + "\nDuration: " + readDuration(file));
                detail.setVisibility(View.VISIBLE);
            }
        });
    }

    void showProgress(int value) {
        // -1 is the failure signal from the service: the bar stays where it was and the cancel
        // button becomes a plain Back.
        if (value == -1) {
            detail.setText("Video processing failed");
            detail.setVisibility(View.VISIBLE);
            cancel.setText("Back");
            return;
        }
        // Values above 100 are clamped for display, and every value of 100 or more calls
        // showOutput again.
        circularProgressBar.setProgress(Math.min(value, 100));
        if (value >= 100 && outputPath != null) {
            showOutput();
        }
    }

    private void showOutput() {
        cancel.setText("Done");
        cardView.setVisibility(View.VISIBLE);
        Bitmap thumbnail = null;
        try {
            // If no thumbnail can be made, the image view keeps what it had; errors are printed,
            // not shown to the user.
            thumbnail = ThumbnailUtils.createVideoThumbnail(outputPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (thumbnail != null) {
            thumbnaill.setImageBitmap(thumbnail);
        }
    }

    private String readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // Metadata duration is in milliseconds, so 61,500 becomes "61 s" by integer division;
            // any failure, including a missing file, gives "unknown".
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return ms == null ? "unknown" : (Long.parseLong(ms) / 1000) + " s";
        } catch (Exception e) {
            return "unknown";
        }
    }

    private void goToMainScreen() {
        Intent intent = new Intent(this, VideoPickerActivity.class);
        // CLEAR_TOP removes the activities above an existing picker and returns to it with the
        // "clear" status, and this screen also finishes.
        intent.putExtra("status", "clear");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the editing screen; it always goes to the picker.
        goToMainScreen();
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
}
