package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.ui.PlayerView;
import com.pellanex.videomeo.Activities.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

/** The player screen plays the uri it is given (a file Uri, as the gallery gives it). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ShadowMediaPlayer media;

    @Before
    public void setUp() {
        TestMedia.setUp();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    @Test
    public void playsTheGivenUri() {
        File clip = TestMedia.video("clip.mp4", 160, 120, 2);
        TestMedia.register(clip, true);
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("uri", Uri.fromFile(clip).toString())).setup();
        PlayerView view = controller.get().findViewById(R.id.videoviewActivity);
        assertTrue(view.getPlayer().getPlayWhenReady());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        // gone without the back button, as on a rotation: the player goes with the screen
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }
}
