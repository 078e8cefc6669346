// Stand-in for ExoPlayer 2.8's SimpleExoPlayer: plays through android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private static final String TAG = "SimpleExoPlayer";

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean prepared;
    private boolean playWhenReady;
    private float volume = 1f;
    private PlaybackParameters parameters;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    // MediaPlayer errors are logged, not thrown: a source it cannot play leaves the player idle.
    public void prepare(MediaSource mediaSource) {
        // Prepares synchronously on the caller's thread here, unlike ExoPlayer, which prepares on
        // its own playback thread and reports failures to its listeners.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            mediaPlayer.prepare();
            prepared = true;
            setVolume(volume);
            if (parameters != null) setPlaybackParameters(parameters);
            setPlayWhenReady(playWhenReady);
        } catch (Exception e) {
            Log.e(TAG, "prepare failed", e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) return;
        try {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (RuntimeException e) {
            Log.e(TAG, "start/pause failed", e);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // A seek before prepare is dropped in this stub, unlike ExoPlayer, which keeps the
        // position for when playback starts.
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) mediaPlayer.setVolume(volume, volume);
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.parameters = parameters;
        if (!prepared) return;
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(parameters.speed).setPitch(parameters.pitch));
            // a new speed may start MediaPlayer: keep it paused unless asked to play
            if (!playWhenReady && mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (RuntimeException e) {
            Log.e(TAG, "setPlaybackParams failed", e);
        }
    }

    /** Shows the video on holder's surface once it exists (PlayerView calls this). */
    public void setVideoSurfaceHolder(final SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                setDisplay(h);
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                setDisplay(null);
            }
        });
        if (holder.getSurface() != null && holder.getSurface().isValid()) setDisplay(holder);
    }

    private void setDisplay(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(holder);
        } catch (RuntimeException e) {
            Log.e(TAG, "setDisplay failed", e);
        }
    }

    public void release() {
        prepared = false;
        mediaPlayer.release();
    }
}
