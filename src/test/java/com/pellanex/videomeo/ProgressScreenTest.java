/*
 * Builds the Intent an edit screen sends to ProgressBarActivity, runs it through
 * TestMedia.runProgress and checks the screen it ends on. On success the progress reaches 100, the
 * result card shows the output's name, Done replaces the cancel label, and info, share and delete
 * act on that file. On failure the detail text shows the failure and the card stays hidden. Both
 * endings go back to VideoPickerActivity with status clear.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.VideoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The progress screen runs an edit's command through the service and shows the output or the failure. */
@RunWith(RobolectricTestRunner.class)
public class ProgressScreenTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    /** The Intent an edit screen puts together ("duration" an int of seconds, as TrimActivity puts it). */
    static Intent edit(String[] command, File destination, Object duration) {
        Intent i = new Intent(TestMedia.app(), ProgressBarActivity.class);
        i.putExtra("type", "nonsticker");
        i.putExtra("command", command);
        i.putExtra("destination", destination.getAbsolutePath());
        // Duration must be an Integer or a String; any other type fails at the String cast below.
        if (duration instanceof Integer) {
            i.putExtra("duration", (Integer) duration);
        } else {
            i.putExtra("duration", (String) duration);
        }
        return i;
    }

    static String text(ProgressBarActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void trimEndsDoneWithInfoShareAndDelete() {
        File in = TestMedia.video("clip.mp4", 320, 240, 4);
        // ffmpeg does not create directories, so the output's parent is made first.
        File out = TestMedia.out("clip001.mp4");
        out.getParentFile().mkdirs();
        // -ss 1 -t 2 cuts seconds 1 to 3 of the 4 s clip, a 2 s output that matches the duration
        // extra of 2.
        ProgressBarActivity screen = TestMedia.runProgress(edit(new String[]{"ffmpeg", "-y", "-ss", "1", "-i",
                in.getAbsolutePath(), "-t", "2", out.getAbsolutePath()}, out, 2));

        assertEquals(2.0, TestMedia.probe(out, "format=duration"), 0.2);
        assertEquals(100, ((CircleProgressBar) screen.findViewById(R.id.progressbar)).getProgress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardview).getVisibility());
        assertEquals("clip001.mp4", text(screen, R.id.name));
        assertEquals("Done", text(screen, R.id.cancelProgress));

        screen.findViewById(R.id.info).performClick();
        assertTrue(text(screen, R.id.detail), text(screen, R.id.detail).contains("clip001.mp4"));

        screen.findViewById(R.id.share).performClick();
        // Share starts a chooser; the send Intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content Uri under the app's provider authority, not a file Uri.
        assertEquals("com.pellanex.videomeo.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("VEditor/clip001.mp4"));

        // Delete removes the output and returns to the main screen with status clear, finishing
        // this one.
        screen.findViewById(R.id.deleteProgressBar).performClick();
        assertFalse(out.exists());
        assertEquals("clear", TestMedia.started(screen, VideoPickerActivity.class).getStringExtra("status"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failingCommandShowsTheFailure() {
        File out = TestMedia.out("missing001.mp4");
        // The input does not exist, so ffmpeg fails; the output's directory is not even made.
        ProgressBarActivity screen = TestMedia.runProgress(edit(new String[]{"ffmpeg", "-y", "-i",
                new File(TestMedia.dir(), "missing.mp4").getAbsolutePath(), out.getAbsolutePath()}, out, 2));

        assertEquals("Video processing failed", text(screen, R.id.detail));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cardview).getVisibility());
        screen.findViewById(R.id.cancelProgress).performClick();
        assertEquals("clear", TestMedia.started(screen, VideoPickerActivity.class).getStringExtra("status"));
    }
}
