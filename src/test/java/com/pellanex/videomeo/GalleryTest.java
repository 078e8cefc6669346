/*
 * Places clips in a VEditor folder and one in VEditorOld, opens the gallery from the main screen's
 * card, and walks each row menu's Play, Share and Delete. Rows may come in either order, so the
 * test finds which file row 0 shows and checks each action against that file. Delete must remove
 * the row and that file's media-store entry and leave the other clip alone.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.pellanex.videomeo.Activities.GalleryActivity;
import com.pellanex.videomeo.Activities.VideoPickerActivity;
import com.pellanex.videomeo.Activities.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The gallery lists the videos saved in VEditor; each row's menu plays, shares and deletes. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private GalleryActivity gallery;

    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    /** A clip made in the folder under external storage, registered in the store. */
    private static File video(String folder, String name) {
        File f = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        f.getParentFile().mkdirs();
        // renameTo is asserted, as a failed move would leave the clip outside the folder and the
        // listing check would mislead.
        assertTrue(TestMedia.video(name, 160, 120, 1).renameTo(f));
        TestMedia.register(f, true);
        return f;
    }

    private RecyclerView grid() {
        // Idling first lets posted loads and adapter updates finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.recyclerView);
    }

    private String name(int row) {
        // Reads the name label of a laid-out row; the expected names carry no .mp4 extension.
        return ((TextView) grid().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name)).getText().toString();
    }

    /** Taps the row and picks the menu item with that title. */
    private void choose(int row, String title) {
        grid().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lyt_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu shows as a popup whose content is a ListView of MenuItems. Titles are compared
        // until one matches, and a missing title fails the test.
        ListView menu = (ListView) shadowOf(TestMedia.app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString())) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    private static int storeRows(File f) {
        // Counts store rows whose DATA column equals the file's absolute path, and closes the
        // cursor before returning.
        Cursor c = TestMedia.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{f.getAbsolutePath()}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsVEditorOnly_playsSharesAndDeletes() {
        File first = video("VEditor", "first.mp4");
        File second = video("VEditor", "second.mp4");
        // A folder whose name only starts with VEditor must stay out of the list, hence exactly
        // two rows.
        video("VEditorOld", "old.mp4");
        VideoPickerActivity main = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        main.findViewById(R.id.galleryCard).performClick();
        gallery = Robolectric.buildActivity(GalleryActivity.class, TestMedia.started(main, GalleryActivity.class)).setup().get();

        assertEquals(2, grid().getAdapter().getItemCount());
        // Compared as sets because the row order is not fixed; shown is whichever file row 0
        // holds.
        assertEquals(new HashSet<>(Arrays.asList("first", "second")), new HashSet<>(Arrays.asList(name(0), name(1))));
        File shown = name(0).equals("first") ? first : second;

        choose(0, "Play");
        Intent play = TestMedia.started(gallery, VideoViewActivity.class);
        assertEquals(Uri.fromFile(shown).toString(), play.getStringExtra("uri"));

        choose(0, "Share");
        // Share wraps an ACTION_SEND intent in a chooser. Its stream must be a content uri under
        // the app's provider authority, with a path ending in VEditor and the file name.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.pellanex.videomeo.provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/VEditor/" + shown.getName()));

        choose(0, "Delete");
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast());
        // After the delete the grid shrinks to one row showing the other clip, and only the
        // deleted file's store row is gone.
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals(shown == first ? "second" : "first", name(0));
        assertEquals(0, storeRows(shown));
        assertEquals(1, storeRows(shown == first ? second : first));
    }
}
