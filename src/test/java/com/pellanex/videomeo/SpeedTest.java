/*
 * Opens SpeedActivity from the main screen with a 4 s clip, moves the speed bar, saves under the
 * name fast and measures the output ffmpeg makes; a second test checks that the player is released
 * on destroy.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.SpeedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Speed: the step chosen on the bar (0.25x to 2x) divides the video's length. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void twiceAsFastIsHalfAsLong() {
        Uri video = TestMedia.register(TestMedia.video("clip.mp4", 320, 240, 4), true);
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class,
                TestMedia.fromMain(video, R.id.speedCard, SpeedActivity.class)).setup().get();
        // from the 1.00 step (3 of 7) to the last, 2.00
        BgMusicTest.slide(speed.findViewById(R.id.seekbar), 3 / 7f, 1);
        speed.findViewById(R.id.saveReverse).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name typed in the save dialog becomes the output file, fast.mp4, that is probed
        // below.
        TrimTest.editText(dialog.getWindow().getDecorView()).setText("fast");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Intent that save started is run to produce the output.
        TestMedia.runProgress(TestMedia.started(speed, ProgressBarActivity.class));
        // 4 s at 2.00x gives 2 s, within 0.25.
        assertEquals(2, TestMedia.probe(TestMedia.out("fast.mp4"), "format=duration"), 0.25);
    }

    @Test
    public void leavingReleasesThePlayer() {
        assertEquals(ShadowMediaPlayer.State.END, TestMedia.playerAfterDestroy(SpeedActivity.class));
    }
}
