/*
 * Trims a 4 s test clip to its seconds 1 to 3 through the trim screen, naming the output in the
 * save dialog, runs the service and checks the result's length; a second test checks that
 * destroying the screen releases its MediaPlayer. editText finds the dialog's name field by
 * walking its view tree.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.TrimActivity;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Trim: the chosen range of the picked video comes out as VEditor/<name>001.mp4. */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void trimsTheChosenRange() {
        Uri video = TestMedia.register(TestMedia.video("clip.mp4", 320, 240, 4), true);
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class,
                TestMedia.fromMain(video, R.id.trimVideoCard, TrimActivity.class)).setup().get();
        RangeSeekBar<Integer> bar = trim.findViewById(R.id.seekbar);
        // Keeps seconds 1 to 3 of the 4 s clip, so the output should last 3 - 1 = 2 s; the check
        // below allows 0.25 s either way.
        bar.setSelectedMinValue(1);
        bar.setSelectedMaxValue(3);
        trim.findViewById(R.id.saveTrim).performClick();
        // The save tap opens the name dialog; the cast throws ClassCastException if the latest
        // dialog is anything else.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("cut");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the dialog's button posted run before started looks for
        // ProgressBarActivity.
        shadowOf(Looper.getMainLooper()).idle();
        TestMedia.runProgress(TestMedia.started(trim, ProgressBarActivity.class));
        assertEquals(2, TestMedia.probe(TestMedia.out("cut001.mp4"), "format=duration"), 0.25);
    }

    /** Destroyed without back or save, the screen releases its player. */
    @Test
    public void releasesPlayerOnDestroy() {
        // ShadowMediaPlayer reports END only after release, so a player that is merely stopped or
        // paused fails.
        assertEquals(ShadowMediaPlayer.State.END, TestMedia.playerAfterDestroy(TrimActivity.class));
    }

    /** The name field of a save dialog. */
    static EditText editText(View v) {
        // Depth-first: returns the first EditText in child order, or null when the tree has none;
        // for a view that is not a ViewGroup the loop does not run.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }
}
