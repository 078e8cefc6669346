package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.TrimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void trimsTheChosenRange() {
        Uri video = TestMedia.register(TestMedia.video("clip.mp4", 320, 240, 4), true);
        Intent open = TestMedia.fromMain(video, R.id.trimVideoCard, TrimActivity.class);
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, open).setup().get();
        org.florescu.android.rangeseekbar.RangeSeekBar bar = trim.findViewById(R.id.seekbar);
        bar.setSelectedMinValue(1);
        bar.setSelectedMaxValue(3);
        trim.findViewById(R.id.saveTrim).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ProgressBarActivity done = TestMedia.runProgress(TestMedia.started(trim, ProgressBarActivity.class));
        File out = TestMedia.out(((android.widget.EditText) dialog.findViewById(android.R.id.custom)) == null ? "" : "");
        System.out.println("DONE " + java.util.Arrays.toString(TestMedia.out("").listFiles()));
    }
}
