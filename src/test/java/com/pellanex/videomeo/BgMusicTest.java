/*
 * Drives background music end to end under Robolectric. A song is picked on the music screen and
 * mixed on a second screen, and the saved file is then measured with ffmpeg. The other tests check
 * the discard prompt, that every MediaPlayer the music screen creates ends released, and that the
 * song starts again after pause and resume. Tests about player state call emulateInvalidStates
 * first, so a call a real player would reject leaves the shadow in ERROR.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pellanex.videomeo.Activities.BgMusicActivity;
import com.pellanex.videomeo.Activities.IncreaseAudioActivity;
import com.pellanex.videomeo.Activities.ProgressBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Background music: the picked song is mixed over the video at the volumes set on the two bars. */
@RunWith(RobolectricTestRunner.class)
public class BgMusicTest {
    /**
     * A 320x240 two-second video and a song, registered afresh by setUp for each test.
     */
    private Uri video;
    private Uri song;

    @Before
    public void setUp() {
        TestMedia.setUp();
        video = TestMedia.register(TestMedia.video("clip.mp4", 320, 240, 2), true);
        song = TestMedia.register(TestMedia.audio("song.mp3", 3), false);
    }

    @Test
    public void mixesTheSongAtTheChosenVolumes() {
        // Built from the intent TestMedia.fromMain gives for the add-audio card, not from a
        // hand-made intent as in the other tests.
        BgMusicActivity bg = Robolectric.buildActivity(BgMusicActivity.class,
                TestMedia.fromMain(video, R.id.addAudioCard, BgMusicActivity.class)).setup().get();
        bg.findViewById(R.id.addmusic).performClick();
        // The add-music button must launch a picker aimed at the audio store's external content
        // uri; that intent is then answered with the song, as if the user chose it.
        Intent pick = shadowOf(bg).getNextStartedActivity();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        // The mix screen is built from the intent the music screen started, so its extras are
        // whatever that screen passed on.
        IncreaseAudioActivity mix = Robolectric.buildActivity(IncreaseAudioActivity.class,
                TestMedia.started(bg, IncreaseAudioActivity.class)).setup().get();
        // Targets of -1 and 2 put the touch a full track width beyond the bar's ends, driving the
        // video bar to its lowest value and the music bar to its highest.
        slide(mix.findViewById(R.id.videoVolseekbar), 0.5f, -1);
        slide(mix.findViewById(R.id.musciVolSeekbar), 0.5f, 2);
        mix.findViewById(R.id.saveIncrBg).performClick();
        // Saving opens a name dialog; the typed name "mix" gives the mix.mp4 file probed below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TrimTest.editText(dialog.getWindow().getDecorView()).setText("mix");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button before the started progress screen is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TestMedia.runProgress(TestMedia.started(mix, ProgressBarActivity.class));
        File out = TestMedia.out("mix.mp4");
        assertEquals(320, TestMedia.probe(out, "stream=width"), 0);
        // The output keeps the source width and has exactly one audio stream, so the song and the
        // video's sound were mixed rather than kept as two tracks.
        assertEquals(1, TestMedia.audioStreams(out));
        // the video's tone (440 Hz) at 0 lies well under the song's (880 Hz) at 1 (at 0.5 each it lies above)
        double low = maxVolume(out, "lowpass=f=600,lowpass=f=600,lowpass=f=600");
        // Each band's peak comes from volumedetect after three cascaded 600 Hz filters, which
        // split the two tones apart. The low band must sit at least 8 dB under the high band, and
        // both values are printed if the check fails.
        double high = maxVolume(out, "highpass=f=600,highpass=f=600,highpass=f=600");
        assertTrue(low + " " + high, low < high - 8);
    }

    @Test
    public void discardAsksBeforeLeaving() {
        // With emulation on, the STARTED check below fails if the cancel prompt calls the music
        // player in a state it does not allow.
        emulateInvalidStates();
        // Opened directly with the music and videouri extras, skipping the picker.
        IncreaseAudioActivity mix = Robolectric.buildActivity(IncreaseAudioActivity.class, new Intent()
                .putExtra("music", song.toString()).putExtra("videouri", video.toString())).setup().get();
        mix.findViewById(R.id.musiccancel).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to discard the selected song ?", ask.getContentView().getText().toString());
        // The negative button must leave the screen open and the song playing; only the positive
        // button, on a second prompt, finishes the screen.
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mix.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STARTED, TestMedia.playerState(mix, "musicPlayer"));
        mix.findViewById(R.id.musiccancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mix.isFinishing());
    }

    @Test
    public void releasesEveryPlayerItMade() {
        List<ShadowMediaPlayer> made = new ArrayList<>();
        // Collects every MediaPlayer shadow created while the music screen goes through a full
        // lifecycle, including the trips to the picker and to the mix screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        ActivityController<BgMusicActivity> screen = Robolectric.buildActivity(BgMusicActivity.class,
                new Intent().putExtra("uri", video.toString()).putExtra("fromHomeScreen", true)).setup();
        BgMusicActivity bg = screen.get();
        bg.findViewById(R.id.addmusic).performClick();
        screen.pause().stop();
        shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(song));
        // back from the song picker, off to the mix screen, back from it, and away
        screen.restart().start().resume().pause().stop().restart().start().resume().pause().stop().destroy();
        // Three players are expected across these pauses and restarts, and each must have reached
        // END, which a player enters once release() is called.
        assertEquals(3, made.size());
        for (ShadowMediaPlayer p : made) {
            assertEquals(ShadowMediaPlayer.State.END, p.getState());
        }
    }

    @Test
    public void songPlaysAgainAfterReturning() {
        emulateInvalidStates();
        ActivityController<IncreaseAudioActivity> screen = Robolectric.buildActivity(IncreaseAudioActivity.class,
                new Intent().putExtra("music", song.toString()).putExtra("videouri", video.toString())).setup();
        // Pause, resume, then the play/pause button: after returning, the song must start again
        // instead of staying stopped or falling into ERROR.
        screen.pause().resume().get().findViewById(R.id.musicPlayPause).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, TestMedia.playerState(screen.get(), "musicPlayer"));
    }

    /** A player used in a state it does not allow goes to ERROR, as on a device. */
    static void emulateInvalidStates() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    /** Drags the bar's thumb from one place to another, as fractions of its track. */
    static void slide(View bar, float from, float to) {
        // The track is taken to start 16 dp in from each side, and a fraction f maps to x = margin
        // + f * track. For example, a 400 px bar at density 1 gives margin 16 and track 368, so
        // 0.5 lands at x = 200.
        float margin = 16 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * margin;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // DOWN goes at the from point, then MOVE and UP at the to point, all with one timestamp
        // and y = 10.
        for (int i = 0; i < 3; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], margin + (i == 0 ? from : to) * track, 10, 0));
        }
    }

    private static double maxVolume(File f, String filter) {
        // Filters the audio, measures it with volumedetect into the null muxer, and takes the
        // max_volume figure in dB from the log. If that line is missing, the regex leaves the
        // whole log in place and parseDouble throws.
        String log = TestMedia.run("ffmpeg", "-i", f.getAbsolutePath(), "-af", filter + ",volumedetect", "-f", "null", "-");
        return Double.parseDouble(log.replaceAll("(?s).*max_volume: (-?[\\d.]+) dB.*", "$1"));
    }
}
