/*
 * Drives the two join screens, SideBySideActivity and MergeActivity, the way a user reaches and
 * uses them, then checks what they hand to ProgressBarActivity and what ffmpeg makes of it. join
 * opens a screen from the main screen's add video dialog. pick, delete and save each click one
 * control, answer the activity request or dialog that click raises, and idle the main looper so
 * posted work has run before the next assertion. Saving with fewer than two clips must start
 * nothing. With two or more, the started Intent's command, duration and destination are read, and
 * runProgress produces the file that TestMedia.probe measures.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pellanex.videomeo.Activities.MergeActivity;
import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.SideBySideActivity;
import com.pellanex.videomeo.Activities.VideoPickerActivity;
import com.pellanex.videomeo.Adapters.RecyclerListAdapter;
import com.pellanex.videomeo.Utils.itemtouch.ItemTouchCallback;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Add video on the main screen: side-by-side and end-to-end joining. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void sideBySideIsAsWideAsBothAndAsTallAsTheTaller() {
        // The clips differ in both sizes, 320x240 and 160x320, so a wrong width sum or a wrong
        // choice of height shows in the probe at the end.
        Uri first = TestMedia.register(TestMedia.video("a.mp4", 320, 240, 1), true);
        Uri second = TestMedia.register(TestMedia.video("b.mp4", 160, 320, 1), true);
        SideBySideActivity screen = Robolectric.buildActivity(SideBySideActivity.class,
                join(first, 0, SideBySideActivity.class)).setup().get();
        save(screen, R.id.saveReverse);
        assertEquals("Please upload second video", ShadowToast.getTextOfLatestToast());
        // add b and delete it: a alone again
        pick(screen, R.id.addvideo, second);
        delete(screen, R.id.recycler_view1, 1);
        save(screen, R.id.saveReverse);
        // pick already took the picker request off the started queue, so anything found here would
        // come from save; null means a lone clip starts no join.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // add b, delete a and add it back: b, a
        pick(screen, R.id.addvideo, second);
        delete(screen, R.id.recycler_view1, 0);
        pick(screen, R.id.addvideo, first);
        save(screen, R.id.saveReverse);
        Intent progress = TestMedia.started(screen, ProgressBarActivity.class);
        TestMedia.runProgress(progress);
        File out = new File(progress.getStringExtra("destination"));
        // Width is the sum, 320 + 160 = 480, and height the taller of 240 and 320; the order b, a
        // changes neither, and a delta of 0 makes both exact.
        assertEquals(480, TestMedia.probe(out, "stream=width"), 0);
        assertEquals(320, TestMedia.probe(out, "stream=height"), 0);
    }

    @Test
    public void sideBySideFirstRowBarSetsTheFirstVideosVolume() {
        Uri first = TestMedia.register(TestMedia.video("a.mp4", 320, 240, 1), true);
        SideBySideActivity screen = Robolectric.buildActivity(SideBySideActivity.class,
                join(first, 0, SideBySideActivity.class)).setup().get();
        pick(screen, R.id.addvideo, TestMedia.register(TestMedia.video("b.mp4", 160, 320, 1), true));
        RecyclerView grid = screen.findViewById(R.id.recycler_view1);
        float dp = screen.getResources().getDisplayMetrics().density;
        BubbleSeekBar bar = null;
        // Counting down leaves bar holding row 0's bar after the loop, while both rows are checked
        // to lay their bar out at least 100 dp wide.
        for (int row = 1; row >= 0; row--) {
            bar = grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.seekbar);
            assertTrue(bar.getWidth() >= 100 * dp);
        }
        // slide the first row's bar from its right end to its left end
        BgMusicTest.slide(bar, 1, 0);

        save(screen, R.id.saveReverse);
        String command = TextUtils.join(" ", TestMedia.started(screen, ProgressBarActivity.class)
                .getStringArrayExtra("command"));
        // [0:1] is the first input's second stream: the slid bar gives 0.0, while the untouched
        // second row keeps 1.0 for [1:1].
        assertTrue(command, command.contains("[0:1]volume=0.0[a1]"));
        assertTrue(command, command.contains("[1:1]volume=1.0[a2]"));
    }

    @Test
    public void endToEndJoinsTheGridInItsOrder() {
        File a = TestMedia.video("a.mp4", 320, 240, 1);
        // Lengths of 1, 2 and 3 s let the duration extra and the output length tell which clips
        // were joined.
        File b = TestMedia.video("b.mp4", 160, 320, 2);
        File c = TestMedia.video("c.mp4", 240, 180, 3);
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class,
                join(TestMedia.register(a, true), 1, MergeActivity.class)).setup().get();
        save(merge, R.id.saveReverse);
        // MergeActivity's toast has a word that SideBySideActivity's lacks, and the assertion
        // matches the text exactly.
        assertEquals("Please upload a second video", ShadowToast.getTextOfLatestToast());

        pick(merge, R.id.pick, TestMedia.register(b, true));
        pick(merge, R.id.pick, TestMedia.register(c, true));
        RecyclerView grid = merge.findViewById(R.id.dynamic_grid);
        // a drag of a onto c: b, c, a
        new ItemTouchCallback((RecyclerListAdapter) grid.getAdapter()).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        // Idles so whatever the move posted has run before delete looks up row 0.
        idle();
        // delete b: c, a
        delete(merge, R.id.dynamic_grid, 0);

        save(merge, R.id.saveReverse);
        Intent progress = TestMedia.started(merge, ProgressBarActivity.class);
        List<String> inputs = new ArrayList<>();
        String[] cmd = progress.getStringArrayExtra("command");
        // Each -i is followed by its input path, so the list holds the inputs in command order.
        for (int i = 0; i < cmd.length; i++) {
            if (cmd[i].equals("-i")) {
                inputs.add(cmd[i + 1]);
            }
        }
        // c then a: after the drag the order was b, c, a, and deleting row 0 removed b.
        assertEquals(Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath()), inputs);
        // The duration extra is the sum of the joined clips, 3 + 1 = 4 s.
        assertEquals(4, progress.getIntExtra("duration", 0));
        TestMedia.runProgress(progress);
        File out = new File(progress.getStringExtra("destination"));
        assertEquals(4, TestMedia.probe(out, "format=duration"), 0.3);
        // the size of a, the larger clip left, and c filling it without bars
        assertTrue(TestMedia.run("ffmpeg", "-i", out.getAbsolutePath(), "-vf", "cropdetect", "-frames:v", "5",
                "-f", "null", "-").contains("crop=320:240:0:0"));

        // delete c: a alone, nothing to join
        delete(merge, R.id.dynamic_grid, 0);
        save(merge, R.id.saveReverse);
        // Only a remains, so save starts nothing.
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    /** Taps add video on the main screen and chooses the option as a user does. */
    private static Intent join(Uri video, int option, Class<?> screen) {
        VideoPickerActivity main = TestMedia.mainWith(video);
        main.findViewById(R.id.addVideoCard).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 0 leads to SideBySideActivity and 1 to MergeActivity, as the tests pass them.
        dialog.setSelectedIndex(option);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The tests hand this Intent to Robolectric.buildActivity, so the join screen gets the
        // extras the main screen sent.
        return TestMedia.started(main, screen);
    }

    /** Delete in the row's options. */
    private static void delete(Activity screen, int grid, int row) {
        ((RecyclerView) screen.findViewById(grid)).findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.buttonOptions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Position 1 in the options list is the item the tests treat as delete; idling lets the
        // removal run before the caller reads the rows again.
        idle();
    }

    private static void pick(Activity screen, int button, Uri video) {
        screen.findViewById(button).performClick();
        // getNextStartedActivity removes the request from the queue, so later checks for a started
        // activity see only what came after; the data may be any Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        idle();
    }

    /** Save, and Submit the name dialog with its proposed name. */
    private static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click makes a ProgressBarActivity start visible to started or
        // getNextStartedActivity.
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
