/*
 * Starts ProgressBarActivity with Intents built by hand for cases the job tests leave: a duration
 * given as a String, and the speed and stickers types on an input that does not exist. Each Intent
 * runs through TestMedia.runProgress and is judged by the screen it leaves.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.model.StickerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The rules FfmpegService rests on that the job tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    /** Reverse puts "duration" as a String (the others an int, see ProgressScreenTest): both reach the service. */
    @Test
    public void durationAsAStringFinishes() {
        File out = TestMedia.out("tone.mp4");
        out.getParentFile().mkdirs();
        // testsrc makes a 1 s clip with no input file; the duration extra is the String 1.
        ProgressBarActivity screen = TestMedia.runProgress(ProgressScreenTest.edit(new String[]{"ffmpeg", "-y", "-f", "lavfi",
                "-i", "testsrc=size=160x120:duration=1", out.getAbsolutePath()}, out, "1"));
        assertEquals(1.0, TestMedia.probe(out, "format=duration"), 0.1);
        // The visible card marks success.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardview).getVisibility());
    }

    /** Speed and stickers on a missing input end at -1 and show the failure (nonsticker: ProgressScreenTest). */
    @Test
    public void speedAndStickersFailuresAreShown() {
        String missing = new File(TestMedia.dir(), "missing.mp4").getAbsolutePath();
        File out = TestMedia.out("failed.mp4");

        // Speed carries no command: its input is the path extra, with a speed of 2 as a float and
        // the duration as an int.
        Intent speed = new Intent(TestMedia.app(), ProgressBarActivity.class);
        speed.putExtra("type", "speed");
        speed.putExtra("path", missing);
        speed.putExtra("destination", out.getAbsolutePath());
        speed.putExtra("speed", 2f);
        speed.putExtra("duration", 2);

        Intent stickers = new Intent(TestMedia.app(), ProgressBarActivity.class);
        stickers.putExtra("type", "stickers");
        // One sticker entry whose image and video files are both missing, with its image path also
        // in stickersPathList.
        stickers.putExtra("allStickers", new ArrayList<>(Collections.singletonList(
                new StickerData(missing + ".png", 0, 0, missing, out.getAbsolutePath(), 10, 10))));
        stickers.putStringArrayListExtra("stickersPathList", new ArrayList<>(Collections.singletonList(missing + ".png")));

        for (Intent i : new Intent[]{speed, stickers}) {
            ProgressBarActivity screen = TestMedia.runProgress(i);
            TextView detail = screen.findViewById(R.id.detail);
            // The message names the type, so a failure tells which Intent it came from; the
            // output's file name is shown even on failure.
            assertEquals(i.getStringExtra("type"), "Video processing failed", detail.getText().toString());
            assertTrue(((TextView) screen.findViewById(R.id.name)).getText().toString().equals("failed.mp4"));
        }
    }
}
