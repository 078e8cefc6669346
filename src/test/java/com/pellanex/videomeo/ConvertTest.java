/*
 * Exercises the conversion screen. Each case taps a format row in the list, enters a name in the
 * dialog and expects the progress screen to start, then probes the written file. Row 0 is mp4 and
 * row 2 is mp3, and submit asserts each row's label, so a reordered list fails early. An empty
 * name must be refused with a toast, and no screen may start.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pellanex.videomeo.Activities.ConversionActivity;
import com.pellanex.videomeo.Activities.ProgressBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Convert: a row of the list and a name give VEditor/<name>.<format>, or VEditor/MP3/<name>.mp3. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private Uri video;

    @Before
    public void setUp() {
        TestMedia.setUp();
        video = TestMedia.register(TestMedia.video("clip.mp4", 320, 240, 2), true);
    }

    @Test
    public void convertsToMp4AndMp3() {
        ConversionActivity convert = Robolectric.buildActivity(ConversionActivity.class,
                TestMedia.fromMain(video, R.id.convertCard, ConversionActivity.class)).setup().get();
        // Converting to mp4 keeps the 320 width and the two-second length, each within its stated
        // tolerance.
        TestMedia.runProgress(submit(convert, 0, "mp4", "copy"));
        File mp4 = TestMedia.out("copy.mp4");
        assertEquals(320, TestMedia.probe(mp4, "stream=width"), 0);
        assertEquals(2, TestMedia.probe(mp4, "format=duration"), 0.2);
        // The same screen is reused for a second conversion, and the mp3 output lands under an MP3
        // subfolder.
        TestMedia.runProgress(submit(convert, 2, "mp3", "tune"));
        File mp3 = TestMedia.out("MP3/tune.mp3");
        assertEquals(1, TestMedia.audioStreams(mp3));
        assertEquals(2, TestMedia.probe(mp3, "format=duration"), 0.2);
        // The mp3 must be audio only, two seconds long and at 256000 b/s within 8000.
        assertEquals(256000, TestMedia.probe(mp3, "format=bit_rate"), 8000);
    }

    @Test
    public void refusesAnEmptyName() {
        ConversionActivity convert = Robolectric.buildActivity(ConversionActivity.class,
                new Intent().putExtra("uri", video.toString())).setup().get();
        // Opened here with a bare uri extra. submit already expects nothing to start, and the
        // toast text must match exactly.
        submit(convert, 0, "mp4", "");
        assertEquals("Please enter a valid file name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(convert).getNextStartedActivity());
    }

    /** A clip whose duration the host does not tell still converts. */
    @Test
    public void convertsAClipWithoutADuration() {
        // Only the DATA path goes into the store, so the row has no duration value; the 160x120
        // one-second file must still come out one second long.
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, TestMedia.video("bare.mp4", 160, 120, 1).getAbsolutePath());
        Uri bare = TestMedia.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        ConversionActivity convert = Robolectric.buildActivity(ConversionActivity.class,
                new Intent().putExtra("uri", bare.toString())).setup().get();
        TestMedia.runProgress(submit(convert, 0, "mp4", "bare"));
        assertEquals(1, TestMedia.probe(TestMedia.out("bare.mp4"), "format=duration"), 0.2);
    }

    /** Taps the row, types the name and submits; returns what the screen started then. */
    private static Intent submit(ConversionActivity convert, int row, String format, String name) {
        // Looks up the row's holder, so the list must already be laid out; otherwise
        // findViewHolderForAdapterPosition returns null and this throws.
        RecyclerView list = convert.findViewById(R.id.recyclerview);
        TextView text = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textview);
        assertEquals(format, text.getText().toString());
        text.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name is typed into the dialog's edit text, confirmed, and the posted work is run by
        // idling the main looper.
        TrimTest.editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-empty name must start the progress screen, and an empty one must start nothing.
        // The intent is returned so the caller can run it.
        Intent next = shadowOf(convert).getNextStartedActivity();
        assertEquals(name.isEmpty() ? null : ProgressBarActivity.class.getName(),
                next == null ? null : next.getComponent().getClassName());
        return next;
    }
}
