/*
 * Drives the sticker screen end to end on a 2 s plain green clip made with ffmpeg and opened from
 * the main screen's card. A single screen instance goes through every step in order: the refusals
 * leave it holding five stickers, which both later saves carry, and the file that blocks the PNG
 * folder must be gone before the good save. The first save's ProgressBarActivity Intent runs
 * through the real service, and the output is judged by its duration and by comparing a centre
 * region's colour with a corner's.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.StickersActivity;
import com.pellanex.videomeo.model.StickerData;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    /** Save with none or with unwritable PNGs, a non-picture and a sixth sticker are refused; five come out overlaid, PNGs removed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does: no picture gives null
    public void stickersComeOutOverlaid() throws Exception {
        File input = new File(TestMedia.dir(), "green.mp4");
        // One colour all over, so any sticker drawn at the centre makes the centre differ from the
        // untouched corner.
        TestMedia.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=green:s=320x240:r=25:d=2", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=2", "-shortest", "-c:v", "libx264", "-pix_fmt", "yuv420p", input.getAbsolutePath());
        Uri video = TestMedia.register(input, true);
        Intent open = TestMedia.fromMain(video, R.id.stickersCard, StickersActivity.class);
        StickersActivity screen = Robolectric.buildActivity(StickersActivity.class, open).setup().get();

        screen.findViewById(R.id.save_stickers).performClick();
        assertEquals("You must add atleast one sticker", ShadowToast.getTextOfLatestToast());

        // a picked file that is no picture adds no sticker
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(3).select();
        File text = new File(TestMedia.dir(), "note.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        // Selecting tab 3 started a picker for a result; answering it with a text file's Uri must
        // leave the sticker view empty.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals(0, ((StickerView) screen.findViewById(R.id.view_stickers)).getStickers().size());

        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Runs pending main-thread work so the tab's grid is laid out and its holders bound before
        // they are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        // Taps six grid items in turn: the first five are added, the sixth gets the refusal toast;
        // this needs at least six items bound.
        for (int i = 0; i < 6; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageViewSticker1).performClick();
        }
        assertEquals("You can only apply 5 stickers in this version", ShadowToast.getTextOfLatestToast());

        // the PNGs cannot be written: no name is asked and the user is told
        File pngs = new File(Environment.getExternalStorageDirectory(), "Stickers");
        // A plain file at the PNG folder's path keeps the folder from being made, so the PNGs
        // cannot be written there.
        pngs.createNewFile();
        assertNull(save(screen));
        assertEquals("Could not save the stickers", ShadowToast.getTextOfLatestToast());
        pngs.delete();

        save(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // started skips any other Intents the screen queued, such as the picker's, until it finds
        // ProgressBarActivity.
        Intent progress = TestMedia.started(screen, ProgressBarActivity.class);
        List<StickerData> stickers = (List<StickerData>) progress.getSerializableExtra("allStickers");
        assertEquals(5, stickers.size());
        assertEquals(5, pngs.list().length);
        // runProgress returns on 100 and on -1 alike, so success is judged only by the checks on
        // the output below.
        TestMedia.runProgress(progress);

        File out = new File(stickers.get(0).getOutputPath());
        assertEquals(2, TestMedia.probe(out, "format=duration"), 0.2);
        // On the 320x240 frame, a 40x40 crop at (140, 100) spans 140 to 180 and 100 to 140, around
        // the centre (160, 120); the corner crop is the top left 20x20.
        int[] centre = colour(out, "crop=40:40:140:100"), corner = colour(out, "crop=20:20:0:0");
        // Sum of channel differences: a centre of (200, 200, 200) against a green corner near (0,
        // 128, 0) gives 200 + 72 + 200 = 472, well above 60.
        int diff = Math.abs(centre[0] - corner[0]) + Math.abs(centre[1] - corner[1]) + Math.abs(centre[2] - corner[2]);
        assertTrue("no sticker at the centre", diff > 60);
        assertEquals(0, pngs.list().length);

        // back on the screen, a second save sends these five stickers only
        save(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        progress = TestMedia.started(screen, ProgressBarActivity.class);
        // Still five: the first save did not add its stickers a second time.
        assertEquals(5, ((List<?>) progress.getSerializableExtra("allStickers")).size());
    }

    /** Taps save and waits for the stickers to be written; returns the name dialog, or null if none shows. */
    private static AlertDialog save(StickersActivity screen) {
        screen.findViewById(R.id.save_stickers).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits up to 400 x 25 ms = 10 s for the dialog the tap showed to close, idling the main
        // looper each turn so posted callbacks can run.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            TestMedia.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or no longer shows, as when writing
        // the PNGs fails.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** The mean RGB of a region of the first frame. */
    private static int[] colour(File video, String crop) throws Exception {
        File raw = new File(TestMedia.dir(), "frame.rgb");
        // Scaling the crop to 1x1 averages it into one pixel, and rgb24 raw output writes that
        // pixel as three bytes.
        TestMedia.run("ffmpeg", "-y", "-v", "error", "-i", video.getAbsolutePath(), "-frames:v", "1", "-vf", crop + ",scale=1:1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getAbsolutePath());
        byte[] b = Files.readAllBytes(raw.toPath());
        // Java bytes are signed: & 255 turns a stored -128 back into 128.
        return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
    }
}
