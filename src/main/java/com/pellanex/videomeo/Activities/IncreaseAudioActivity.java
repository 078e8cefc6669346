/*
 * Mixes the sound of a chosen video with a chosen song. The user sets each volume on a 0 to 1
 * slider while previewing, and the screen then hands an ffmpeg command to ProgressBarActivity.
 * onCreate runs readIntent, initPlayer, initVideoPlayer, loadBackground, loadMusicInfo and
 * setListeners in that order. Each step uses fields the earlier ones set: the two URIs, the
 * ExoPlayer and extractor factory, and the MediaPlayer. The slider listeners keep videoVolume and
 * musicVolume in step with the live players, and prepareCommand reads those fields to build the
 * audio filter. The back, discard and lifecycle handlers stop or release both players.
 */
package com.pellanex.videomeo.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.VideoUtils;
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
import com.xw.repo.BubbleSeekBar;

import java.io.File;

/**
 * This class enables  option to increase audio
 * of select video
 */
public class IncreaseAudioActivity extends AppCompatActivity {


    @BindView(R.id.musiccancel)
    ImageView cancelmusic;
    @BindView(R.id.musicname)
    TextView musicname;
    @BindView(R.id.musicPlayPause)
    ImageView musicPlayPause;

    @BindView(R.id.saveIncrBg)
    ImageView save;
    @BindView(R.id.videoVolseekbar)
    BubbleSeekBar videoVolseekbar;
    @BindView(R.id.musciVolSeekbar)
    BubbleSeekBar musciVolSeekbar;
    @BindView(R.id.backgroundImgIncrAudio)
    ImageView backgroundImgIncrAudio;
    @BindView(R.id.backIncreaseAudio)
    ImageView back;

    //video player
    @BindView(R.id.videoviewIncreaseAudio)
    PlayerView simpleExoPlayerView;
    /**
     * Built in initPlayer and given the video source in initVideoPlayer; its volume follows the
     * video slider.
     */
    SimpleExoPlayer exoPlayer;
    /**
     * Created in initPlayer and used by initVideoPlayer to read the video file.
     */
    ExtractorsFactory extractorFactory;


    //music player
    MediaPlayer musicPlayer;


    String musicTitle;
    /**
     * Set from VideoUtils in initVideoPlayer and passed to ProgressBarActivity; it stays 0 if
     * initVideoPlayer fails before that call.
     */
    int duration;
    String outputName;
    /**
     * This holds the URI from the "music" extra. The video arrives in videoUri.
     */
    Uri musicUri;
    String musicExtra;
    Uri videoUri;
    /**
     * Tracks whether the play/pause button shows the pause icon; flipped by that button and
     * cleared in onPause.
     */
    boolean isMusicPlaying = true;
    /**
     * Both start at 0.5 in loadMusicInfo and then hold the last slider values, which
     * prepareCommand writes into the ffmpeg volume filters.
     */
    float videoVolume, musicVolume;
    /**
     * File path of the song, resolved from musicUri in loadMusicInfo; it becomes the second ffmpeg
     * input.
     */
    String musicFilePath;
    /**
     * Built by prepareCommand and sent to ProgressBarActivity as the "command" extra.
     */
    String[] ffmpegCommand;
    /**
     * The .mp4 file under VEditor named after the chosen output name; its path goes to
     * ProgressBarActivity as "destination".
     */
    File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_audio);
        ButterKnife.bind(this);

        // readIntent must come first because every later step uses videoUri or musicUri, and
        // loadMusicInfo must come before setListeners, which attaches a listener to musicPlayer.
        readIntent();
        initPlayer();
        initVideoPlayer();
        loadBackground();
        loadMusicInfo();
        setListeners();

    }


    /**
     * load the selected music's title and path, and set up the volume seekbars
     */
    private void loadMusicInfo() {
        String[] songProjection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE
                , MediaStore.Audio.Media.ARTIST};

        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor allSongsCursor = managedQuery(musicUri, songProjection, null, null, null);
        allSongsCursor.moveToFirst();


        // The loop overwrites musicTitle on each row, so it ends holding the title of the last
        // row; for a URI naming one song, that is its title.
        do {
            allSongsCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            musicTitle = allSongsCursor.getString(allSongsCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        } while (allSongsCursor.moveToNext());

        // MediaPlayer.create returns a player that is ready to start, or null if the song cannot
        // be opened; it is not started here.
        musicPlayer = MediaPlayer.create(getApplicationContext(), musicUri);

        musicname.setText(musicTitle);
        musicFilePath = getPathFromUri(this, musicUri);


        // Both sliders report float values from 0 to 1, the range used as a gain by the players
        // and by the ffmpeg volume filter.
        videoVolseekbar.getConfigBuilder()
                .min(0F)
                .max(1F)
                .floatType()
                .build();

        musciVolSeekbar.getConfigBuilder()
                .min(0F)
                .max(1F)
                .floatType()
                .build();

        // The sliders start at 0.5, and the fields are set directly to match, because these calls
        // are made before the listeners are attached.
        musciVolSeekbar.setProgress(.5f);
        videoVolseekbar.setProgress(.5f);
        videoVolume = 0.5f;
        musicVolume = 0.5f;
        videoVolseekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
                videoVolume = v;
                Log.d("volumevideo", "" + v);
                // The new gain applies to the preview at once and is kept in videoVolume for the
                // command built on save.
                exoPlayer.setVolume(v);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });


        musciVolSeekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v) {
                musicVolume = v;
                Log.d("volumemusic", "" + v);
                // The same gain goes to the left and right channels.
                musicPlayer.setVolume(v, v);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });

    }


    /**
     * set  various listeners
     */
    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("finished", "finished");
                // Leaving by this button releases the video player and stops the song only if it
                // is currently playing.
                exoPlayer.release();
                if (musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                }
                finish();
            }
        });

        cancelmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The music pauses while the dialog is open. Choosing to keep the song resumes it.
                musicPlayer.pause();
                new MaterialDialog.Builder(IncreaseAudioActivity.this)
                        .title("Discard")
                        .content("Do you want to discard the selected song ?")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Yes pauses the video preview and leaves the screen; the song is
                                // stopped and released here only if it is playing at this point.
                                super.onPositive(dialog);
                                exoPlayer.setPlayWhenReady(false);
                                if (musicPlayer.isPlaying()) {
                                    musicPlayer.stop();
                                    musicPlayer.release();
                                }
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                musicPlayer.start();
                            }
                        }).positiveText("Yes")
                        .negativeText("No")

                        .show();


            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(IncreaseAudioActivity.this);
                LinearLayout layout = new LinearLayout(IncreaseAudioActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 50 on each side and 100 below the field.
                params.setMargins(50, 0, 50, 100);
                final EditText nameInput = new EditText(IncreaseAudioActivity.this);
                nameInput.setLayoutParams(params);

                nameInput.setGravity(Gravity.TOP | Gravity.START);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameInput.setLines(1);
                nameInput.setMaxLines(1);
                // The default name is "vaudio_" plus whole seconds since the epoch; for example,
                // 1234567 ms gives "vaudio_1234".
                nameInput.setText("vaudio" + "_" + Long.valueOf(System.currentTimeMillis() / 1000).toString());

                layout.addView(nameInput, params);
                builder.setMessage("Set video name");
                builder.setTitle("Change Name");
                builder.setView(layout);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        outputName = nameInput.getText().toString();
                        // prepareCommand must run before outputFile is read below, since it sets
                        // both ffmpegCommand and outputFile.
                        prepareCommand(outputName);

                        Intent intentGallery = new Intent(IncreaseAudioActivity.this, ProgressBarActivity.class);

                        musicPlayer.stop();

                        // ProgressBarActivity receives the duration, the argument array, the type
                        // "nonsticker" and the output path.
                        intentGallery.putExtra("duration", duration);
                        intentGallery.putExtra("command", ffmpegCommand);
                        intentGallery.putExtra("type", "nonsticker");
                        intentGallery.putExtra("destination", outputFile.getAbsolutePath());
                        startActivity(intentGallery);
                        // This screen finishes right after starting ProgressBarActivity, so its
                        // onDestroy releases both players.
                        finish();
                        dialog.dismiss();

                    }
                });
                builder.show();


            }
        });
        musicPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag, the player state and the icon change together, so the next tap does
                // the opposite action.
                if (isMusicPlaying) {
                    musicPlayer.pause();
                    isMusicPlaying = false;

                    musicPlayPause.setImageResource(R.drawable.ic_play);
                } else {
                    musicPlayer.start();
                    isMusicPlaying = true;
                    musicPlayPause.setImageResource(R.drawable.ic_pause);

                }
            }
        });

        // When the song reports it is prepared, playback starts and the icon switches to pause.
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                musicPlayer.start();
                isMusicPlaying = true;
                musicPlayPause.setImageResource(R.drawable.ic_pause);

            }
        });
    }

    /**
     * load background bitmap for this activity
     */
    private void loadBackground() {
        // Uses whatever bitmap the shared BitmapHolder holds; with none, the image view keeps its
        // layout default.
        Bitmap mBitmap = BitmapHolder.getInstance().getBitmap();
        if (mBitmap != null) {
            backgroundImgIncrAudio.setImageBitmap(mBitmap);
        }
    }

    /**
     * intialise player
     */
    private void initPlayer() {
        // The player uses an adaptive track selector fed by a bandwidth meter; the extractor
        // factory is kept for the video source built next.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorFactory = new DefaultExtractorsFactory();
    }

    private void readIntent() {

        Intent intent = getIntent();

        musicExtra = intent.getStringExtra("music");
        // Both "videouri" and "music" are read as URI strings, so both extras must be present.
        videoUri = Uri.parse(intent.getStringExtra("videouri"));
        musicUri = Uri.parse(musicExtra);

    }


    /**
     * Resolves a file path by querying the DATA column of the URI's first row. Any exception,
     * including a null or empty cursor, is printed and gives null. The cursor is closed in every
     * case.
     */
    public String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Audio.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }

    //prepare ffmpegCommand
    private void prepareCommand(String outputName) {

        // Creates the VEditor folder if it is missing; mkdir makes only that one level.
        File root = new File(Environment.getExternalStorageDirectory()
                + "/VEditor");

        if (!root.exists()) {
            root.mkdir();
        }

        this.outputName = outputName;
        outputFile = new File(root, this.outputName + ".mp4");
        // With video volume 0.5 and music volume 0.8, the filter is
        // "[0:a]volume=0.5[a0];[1:a]volume=0.8[a1];[a0][a1]amix=inputs=2[a]". The video stream is
        // copied without re-encoding, the mixed audio is encoded as AAC, and -shortest ends the
        // output with the shorter input. [0:a] needs the video to carry an audio stream.
        ffmpegCommand = new String[]{"ffmpeg", "-i", getPathFromUri(getApplicationContext(), videoUri),
                "-i", musicFilePath, "-filter_complex",
                "[0:a]volume=" + videoVolume + "[a0];" +
                        "[1:a]volume=" + musicVolume + "[a1];" +
                        "[a0][a1]amix=inputs=2[a]", "-map", "0:v", "-map", "[a]",
                "-c:v", "copy", "-c:a", "aac",
                "-shortest", outputFile.getAbsolutePath()
        };
    }


    @Override
    public void onBackPressed() {

        // System back does the same cleanup as the back button before finishing.
        exoPlayer.release();
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Resetting the icon and the flag keeps the play/pause button in step with the paused
        // player.
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
            musicPlayPause.setImageResource(R.drawable.ic_play);
            isMusicPlaying = false;
        }

        // The video preview is paused as well, but no icon or flag tracks its state.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players are released when the activity is destroyed.
        exoPlayer.release();
        musicPlayer.release();
    }

    private void initVideoPlayer() {
        try {


            // The data source factory is built with a user agent made from the app context and the
            // name VEditor.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // Null handler and listener, so load events are not reported to this activity.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorFactory, null, null);
            simpleExoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(videoSource);
            // The video is prepared but left paused until playback is started from the player
            // view.
            exoPlayer.setPlayWhenReady(false);
            duration = VideoUtils.getVideoDuration(IncreaseAudioActivity.this, videoUri);
            Log.d("durationVid", "" + duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
