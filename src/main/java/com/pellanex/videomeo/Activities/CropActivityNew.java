/*
 * Lets the user choose a crop frame over a playing video and then hands the job to the processing
 * screen. onCreate loads the path from the intent into CropVideoView and sizes the seek bar and
 * the time labels from its duration. The listeners then drive play, seek and the aspect choice,
 * while a runnable posted to a Handler keeps the bar and the time label in step during playback.
 * saveCrop turns the view's frame into an ffmpeg crop filter and starts ProgressBarActivity with
 * the command and the output path.
 */
package com.pellanex.videomeo.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.CropUtils.CropVideoView;
import com.pellanex.videomeo.Utils.CropUtils.VideoSliceSeekBarH;

public class CropActivityNew extends AppCompatActivity {
    @BindView(R.id.simpleExoPlayerTrim)
    CropVideoView mCropVideoView;
    @BindView(R.id.ivPlay)
    ImageView mIvPlay;
    @BindView(R.id.backTrim)
    ImageView backTrim;
    @BindView(R.id.imgCropBlur)
    ImageView imgCropBlur;
    @BindView(R.id.ivAspectRatio)
    AppCompatImageView mIvAspectRatio;
    @BindView(R.id.saveTrim)
    ImageView mIvDone;
    @BindView(R.id.tvProgress)
    TextView mTvProgress;
    @BindView(R.id.tvRightDuration)
    TextView mTvDuration;
    @BindView(R.id.tvLeftDuration)
    VideoSliceSeekBarH mTmbProgress;
    @BindView(R.id.aspectMenu)
    View mAspectMenu;
    @BindView(R.id.tvAspectCustom)
    TextView mTvAspectCustom;
    @BindView(R.id.tvAspectSquare)
    TextView mTvAspectSquare;
    @BindView(R.id.tvAspectPortrait)
    TextView mTvAspectPortrait;
    @BindView(R.id.tvAspectLandscape)
    TextView mTvAspectLandscape;
    @BindView(R.id.tvAspect4by3)
    TextView mTvAspect4by3;
    @BindView(R.id.tvAspect16by9)
    TextView mTvAspect16by9;

    /**
     * Source and destination files, read from the extras that createIntent writes; both go into
     * the ffmpeg command.
     */
    String inputPath;
    String outputPath;
    /**
     * Main-thread handler that runs the ticker; onPause and onDestroy remove pending ticks, so
     * none runs after the view's player is released.
     */
    Handler handler = new Handler();

    // Follows the playback while it plays
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int position = mCropVideoView.getCurrentPosition();
            mTmbProgress.setProgress(position);
            mTvProgress.setText(formatTime(position));
            // The runnable reposts itself every 200 ms only while the video plays; once playback
            // ends or is paused, the chain stops and the button goes back to the play icon.
            if (mCropVideoView.isPlaying()) {
                handler.postDelayed(this, 200);
            } else {
                mIvPlay.setImageResource(R.drawable.ic_play);
            }
        }
    };

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String inputPath, String outputPath) {
        Intent intent = new Intent(context, CropActivityNew.class);
        intent.putExtra("input_path", inputPath);
        intent.putExtra("output_path", outputPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_new);
        ButterKnife.bind(this);
        inputPath = getIntent().getStringExtra("input_path");
        outputPath = getIntent().getStringExtra("output_path");

        // Optional background image shared through BitmapHolder; when there is none, the blur view
        // is left unchanged.
        Bitmap bitmap = BitmapHolder.getInstance().getBitmap();
        if (bitmap != null) {
            imgCropBlur.setImageBitmap(bitmap);
        }

        // setVideoPath must run first, because it reads the duration that the seek bar's max and
        // the right-hand label depend on; a duration of 0 still works because the bar clamps its
        // max to at least 1.
        mCropVideoView.setVideoPath(inputPath);
        mTmbProgress.setMax(mCropVideoView.getDuration());
        mTvProgress.setText(formatTime(0));
        mTvDuration.setText(formatTime(mCropVideoView.getDuration()));
        mAspectMenu.setVisibility(View.GONE);
        setupClickListeners();
    }

    private void setupClickListeners() {
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCropVideoView.isPlaying()) {
                    mCropVideoView.pause();
                    mIvPlay.setImageResource(R.drawable.ic_play);
                } else {
                    mCropVideoView.play();
                    mIvPlay.setImageResource(R.drawable.ic_pause);
                    // Removing before posting keeps a single tick chain even if play is tapped
                    // repeatedly.
                    handler.removeCallbacks(ticker);
                    handler.post(ticker);
                }
            }
        });

        mTmbProgress.setOnSeekListener(new VideoSliceSeekBarH.OnSeekListener() {
            @Override
            public void onSeek(int progress) {
                // Progress is in milliseconds because the bar's max is the video duration, so the
                // value passes straight to seekTo.
                mCropVideoView.seekTo(progress);
                mTvProgress.setText(formatTime(progress));
            }
        });

        mIvAspectRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAspectMenu.setVisibility(mAspectMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Portrait and landscape are the 2:3 and 3:2 frames, apart from the 4:3 and 16:9 entries
        View.OnClickListener aspectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mTvAspectSquare) {
                    mCropVideoView.setAspectRatio(1, 1);
                } else if (v == mTvAspectPortrait) {
                    mCropVideoView.setAspectRatio(2, 3);
                } else if (v == mTvAspectLandscape) {
                    mCropVideoView.setAspectRatio(3, 2);
                } else if (v == mTvAspect4by3) {
                    mCropVideoView.setAspectRatio(4, 3);
                } else if (v == mTvAspect16by9) {
                    mCropVideoView.setAspectRatio(16, 9);
                } else {
                    // Any other entry, here the custom one, frees the frame so that its corners
                    // can be dragged to any shape.
                    mCropVideoView.setAspectRatio(0, 0);
                }
                mAspectMenu.setVisibility(View.GONE);
            }
        };
        mTvAspectCustom.setOnClickListener(aspectListener);
        mTvAspectSquare.setOnClickListener(aspectListener);
        mTvAspectPortrait.setOnClickListener(aspectListener);
        mTvAspectLandscape.setOnClickListener(aspectListener);
        mTvAspect4by3.setOnClickListener(aspectListener);
        mTvAspect16by9.setOnClickListener(aspectListener);

        backTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    private void saveCrop() {
        // Playback is paused so it does not keep running behind the progress screen.
        mCropVideoView.pause();
        Rect rect = mCropVideoView.getCropRect();
        // the encoder wants even sizes
        String crop = "crop=" + (rect.width() & ~1) + ":" + (rect.height() & ~1) + ":" + rect.left + ":" + rect.top;
        String[] ffmpegCommand = {"ffmpeg", "-y", "-i", inputPath, "-filter:v", crop, "-c:a", "copy", outputPath};
        Intent intent = new Intent(this, ProgressBarActivity.class);
        // Duration is passed in whole seconds, rounded up: 61,500 ms becomes (61500 + 999) / 1000
        // = 62.
        intent.putExtra("duration", (mCropVideoView.getDuration() + 999) / 1000);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Any type other than "stickers" makes ProgressBarActivity take its output name from
        // "destination" rather than from a sticker list.
        intent.putExtra("type", "nonsticker");
        intent.putExtra("command", ffmpegCommand);
        intent.putExtra("destination", outputPath);
        startActivity(intent);
    }

    private String formatTime(int ms) {
        // Integer division drops the remainder, so 75,999 ms shows as 01:15; minutes are not
        // carried into hours.
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping playback and dropping the ticker here keeps the icon consistent when the screen
        // comes back.
        mCropVideoView.pause();
        mIvPlay.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(ticker);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ticker);
        // Frees the MediaPlayer; later playback calls on the view do nothing, because each checks
        // for a null player.
        mCropVideoView.release();
        super.onDestroy();
    }
}
