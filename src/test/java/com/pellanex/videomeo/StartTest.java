/*
 * Runs the app's start on Robolectric: the splash must start VideoPickerActivity, and that screen,
 * built from the splash's own Intent, must show every edit card and the three pick rows.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pellanex.videomeo.Activities.SplashActivity;
import com.pellanex.videomeo.Activities.VideoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts as on a phone: the splash, then the main screen with its cards and rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void splashLeadsToTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 100 times, 50 ms apart, so the splash gets about five seconds to start its
        // next screen; the loop stops at the first Intent it finds.
        for (int i = 0; i < 100 && next == null; i++) {
            TestMedia.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        assertEquals(VideoPickerActivity.class.getName(), next.getComponent().getClassName());
        VideoPickerActivity main = Robolectric.buildActivity(VideoPickerActivity.class, next).setup().get();
        for (int id : new int[]{R.id.trimVideoCard, R.id.cropVideoCard, R.id.addAudioCard, R.id.addVideoCard,
                R.id.speedCard, R.id.stickersCard, R.id.convertCard, R.id.galleryCard,
                R.id.linearLayoutPickGallery, R.id.linearLayoutCaptureCamera, R.id.linearLayoutRecent}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
            // isShown also needs every ancestor to be visible, so a card inside a hidden parent
            // fails here even when its own visibility passes the line above.
            assertEquals(true, main.findViewById(id).isShown());
        }
    }
}
