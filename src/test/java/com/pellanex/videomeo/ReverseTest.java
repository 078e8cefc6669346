/*
 * Makes a two-second clip whose colour and sound change at one second, opens ReverseActivity on
 * it, saves, waits for ProgressBarActivity to be started and runs it. The output is then judged by
 * ffmpeg runs: startsBlue reads the colour of its first frame and maxVolume the loudness of its
 * first 0.8 s, which tell whether video and audio were reversed.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.ReverseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ReverseTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    /** A red second with a tone, then a blue silent one: reversed, it starts blue, and silent when the box is ticked. */
    @Test
    public void reversesVideoAndAudio() throws Exception {
        File out = reverse(320, 240, true);
        assertEquals(320, TestMedia.probe(out, "stream=width"), 0);
        assertTrue("not reversed", startsBlue(out));
        // The tone has amplitude 0.5, about -6 dB; reversed audio puts the silent second first, so
        // the first 0.8 s stay below -40 dB.
        assertTrue("audio not reversed", maxVolume(out) < -40);
    }

    /** 720x720 is compressed first (to 360x360), then reversed; unticked, the audio keeps its order. */
    @Test
    public void compressesLargeVideoFirst() throws Exception {
        File out = reverse(720, 720, false);
        assertEquals(360, TestMedia.probe(out, "stream=width"), 0);
        assertTrue("not reversed", startsBlue(out));
        // Unreversed, the tone fills the first 0.8 s, so its peak near -6 dB passes -20.
        assertTrue("audio reversed", maxVolume(out) > -20);
    }

    /** Destroyed without back or save, the screen releases its player. */
    @Test
    public void releasesPlayerOnDestroy() {
        assertEquals(ShadowMediaPlayer.State.END, TestMedia.playerAfterDestroy(ReverseActivity.class));
    }

    private static File reverse(int w, int h, boolean audio) {
        File input = new File(TestMedia.dir(), "redblue.mp4");
        // Red at 25 fps turns blue from t = 1 through drawbox's enable; the 440 Hz tone is
        // multiplied by lt(t,1), so it sounds only in the first second, and its comma is escaped
        // so the filter graph does not split there.
        TestMedia.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=red:s=" + w + "x" + h + ":r=25:d=2,drawbox=c=blue:t=fill:enable='gte(t,1)'",
                "-f", "lavfi", "-i", "aevalsrc=0.5*sin(2*PI*440*t)*lt(t\\,1):d=2", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", input.getAbsolutePath());
        Intent open = new Intent(TestMedia.app(), ReverseActivity.class).putExtra("uri", TestMedia.register(input, true).toString());
        ReverseActivity screen = Robolectric.buildActivity(ReverseActivity.class, open).setup().get();
        // The click toggles the box, which the tests take to start unticked.
        if (audio) {
            screen.findViewById(R.id.checkBoxAudio).performClick();
        }
        screen.findViewById(R.id.saveReverse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent progress = null;
        // The progress screen is not started at once: up to 2000 rounds of 25 ms, about 50 s, idle
        // the looper and look for it.
        for (int i = 0; i < 2000 && progress == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            progress = shadowOf(screen).getNextStartedActivity();
            TestMedia.sleep(25);
        }
        assertEquals(ProgressBarActivity.class.getName(), progress.getComponent().getClassName());
        TestMedia.runProgress(progress);
        return new File(progress.getStringExtra("destination"));
    }

    private static boolean startsBlue(File video) throws Exception {
        File raw = new File(TestMedia.dir(), "frame.rgb");
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1", "-vf", "scale=1:1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getAbsolutePath());
        byte[] b = Files.readAllBytes(raw.toPath());
        // Scaled to 1x1, the frame is one RGB pixel in the bytes red, green, blue; & 255 reads
        // them unsigned, and blue must beat red by more than 100.
        return (b[2] & 255) > (b[0] & 255) + 100;
    }

    /** The loudest sample of the first 0.8 s, in dB. */
    private static double maxVolume(File video) {
        // -t before -i limits reading to the input's first 0.8 s; volumedetect prints max_volume
        // to the log.
        String log = TestMedia.run("ffmpeg", "-t", "0.8", "-i", video.getAbsolutePath(), "-vn", "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(log);
        // Silence is logged as -inf, which Double.parseDouble reads only as -Infinity; no match
        // counts as no sound.
        return m.find() ? Double.parseDouble(m.group(1).replace("inf", "Infinity")) : Double.NEGATIVE_INFINITY;
    }
}
