/*
 * Exercises VideoPickerActivity, the main screen, through Robolectric as a user would. answer
 * builds a fresh screen, taps a row and replies to the request that tap started, leaving the
 * controller in screen and the activity in main. assertPreviewed then checks the player, the
 * blurred frame, the hidden layout and the video saved in the path preferences. media is set by
 * the ShadowMediaPlayer create listener from setUp, so it names the player created last, and a
 * test that compares players keeps its own copy before the next one is made.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pellanex.videomeo.Activities.VideoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The main screen: pick, capture and recent put a video in the preview; back asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private ActivityController<VideoPickerActivity> screen;
    private VideoPickerActivity main;
    private ShadowMediaPlayer media;

    @Before
    public void setUp() {
        TestMedia.setUp();
        // The listener runs for each new MediaPlayer, so media moves to the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    private static Uri video(String name) {
        return TestMedia.register(TestMedia.video(name, 160, 120, 1), true);
    }

    /** A new main screen: taps the row and answers the request it makes with the video; returns the request. */
    private ShadowActivity.IntentForResult answer(int rowId, Uri video) {
        // Each call builds a new screen; the path preferences belong to the app, so a video saved
        // by an earlier screen in the same test is still there.
        screen = Robolectric.buildActivity(VideoPickerActivity.class).setup();
        main = screen.get();
        main.findViewById(rowId).performClick();
        // Holds both the request's Intent and its request code, which the first test checks.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(video));
        // Idles so the handling of the result, with any toast or player set-up it posts, has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    /** The player shows the video, prepared and paused, over its blurred frame; the video is the recent one. */
    private void assertPreviewed(Uri video) {
        PlayerView player = main.findViewById(R.id.simpleExoPlayerView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertNotNull(player.getPlayer());
        assertEquals(ShadowMediaPlayer.State.PREPARED, media.getState());
        assertNotNull(((ImageView) main.findViewById(R.id.imageViewBlurredImg)).getDrawable());
        assertEquals(View.GONE, main.findViewById(R.id.coordinatorLayout).getVisibility());
        // The saved value is the Uri string itself, under the key video.
        assertEquals(video.toString(), main.getSharedPreferences("path", Context.MODE_PRIVATE).getString("video", null));
    }

    @Test
    public void pickedOrCapturedMp4IsPreviewedAndSaved_otherFormatsRefused() {
        Uri picked = video("picked.mp4");
        Uri captured = video("captured.mp4");
        Uri mkv = video("other.mkv");

        // The gallery row asks with request code 1400, the camera row with 700.
        assertEquals(1400, answer(R.id.linearLayoutPickGallery, picked).requestCode);
        assertPreviewed(picked);
        ShadowActivity.IntentForResult capture = answer(R.id.linearLayoutCaptureCamera, captured);
        assertEquals(700, capture.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertPreviewed(captured);

        // An mkv result is refused: a toast, the player hidden again, and the saved video still
        // the captured one.
        answer(R.id.linearLayoutPickGallery, mkv);
        assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.simpleExoPlayerView).getVisibility());
        assertEquals(captured.toString(), main.getSharedPreferences("path", Context.MODE_PRIVATE).getString("video", null));

        // not served by the media store, no such row, no Uri at all: refused the same way
        for (Uri other : new Uri[]{Uri.parse("content://com.android.providers.downloads.documents/document/12"),
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "999"), null}) {
            // Reset so the assertion reads this round's toast, not one left by the round before.
            ShadowToast.reset();
            answer(R.id.linearLayoutPickGallery, other);
            assertEquals("File format is not supported", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cardsThatEditAVideoAskForOneFirst() {
        Uri gone = video("gone.mp4");
        TestMedia.mainWith(gone);
        // Deleting the row after it became the recent video leaves a saved Uri that no longer
        // resolves, and recent reports it like having none.
        TestMedia.app().getContentResolver().delete(gone, null, null);
        main = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        main.findViewById(R.id.linearLayoutRecent).performClick();
        assertEquals("No recent video found", ShadowToast.getTextOfLatestToast());
        // Each card that needs a video must toast and open neither a dialog nor another screen.
        for (int card : new int[]{R.id.trimVideoCard, R.id.cropVideoCard, R.id.addAudioCard, R.id.addVideoCard,
                R.id.speedCard, R.id.stickersCard, R.id.convertCard}) {
            ShadowToast.reset();
            main.findViewById(card).performClick();
            assertEquals("Please pick a video first", ShadowToast.getTextOfLatestToast());
            // Holds only because no dialog has been shown in this test at all.
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void resumeReplacesThePlayerAndReleasesTheOld_destroyReleasesIt() {
        Uri video = video("resumed.mp4");
        answer(R.id.linearLayoutPickGallery, video);
        screen.pause().resume(); // back from the gallery
        // The player the first resume created, kept before the second resume replaces media.
        ShadowMediaPlayer first = media;
        screen.pause().resume(); // back from the home screen
        // The second resume ended the player before it; assertPreviewed then checks the new one.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertPreviewed(video);
        screen.pause().stop().destroy();
        // After destroy, the player in the activity's exoPlayer field has ended too.
        assertEquals(ShadowMediaPlayer.State.END, TestMedia.playerState(main, "exoPlayer"));
    }

    @Test
    public void recentReopensTheLastVideo_orSaysThereIsNone() {
        // A screen with no recent video saved: recent only toasts and the player stays hidden.
        VideoPickerActivity empty = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        empty.findViewById(R.id.linearLayoutRecent).performClick();
        assertEquals("No recent video found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.findViewById(R.id.simpleExoPlayerView).getVisibility());

        Uri video = video("recent.mp4");
        TestMedia.mainWith(video);
        main = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        main.findViewById(R.id.linearLayoutRecent).performClick();
        // Idles so the recent video is loaded before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertPreviewed(video);
    }

    @Test
    public void backAsksBeforeLeaving() {
        main = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No keeps the screen open: the dialog is dismissed and nothing finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes finishes the screen.
        assertTrue(main.isFinishing());
    }
}
