/*
 * Opens the crop screen from the main screen's crop card, picks the square aspect ratio and saves.
 * It then runs the progress screen and inspects the file named by that screen's destination extra.
 * The 320x240 input limits a square crop to at most 240 on a side.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.pellanex.videomeo.Activities.CropActivityNew;
import com.pellanex.videomeo.Activities.ProgressBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Crop from the main screen's card: a square frame gives a square output inside the input. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Before
    public void setUp() {
        TestMedia.setUp();
    }

    @Test
    public void squareCropIsSquareInsideTheInput() {
        Uri video = TestMedia.register(TestMedia.video("wide.mp4", 320, 240, 2), true);
        Intent open = TestMedia.fromMain(video, R.id.cropVideoCard, CropActivityNew.class);
        CropActivityNew crop = Robolectric.buildActivity(CropActivityNew.class, open).setup().get();
        // The aspect-ratio control opens the choices, and square must be picked before saving.
        crop.findViewById(R.id.ivAspectRatio).performClick();
        crop.findViewById(R.id.tvAspectSquare).performClick();
        crop.findViewById(R.id.saveTrim).performClick();
        Intent progress = TestMedia.started(crop, ProgressBarActivity.class);
        TestMedia.runProgress(progress);

        // The output path is read from the progress intent, as no name is entered in this flow.
        File out = new File(progress.getStringExtra("destination"));
        int w = (int) TestMedia.probe(out, "stream=width"), h = (int) TestMedia.probe(out, "stream=height");
        assertEquals(w, h);
        // Width and height must match, be positive and fit inside 320x240, and the failure message
        // shows the actual size; cropping must also keep the two-second length.
        assertTrue(w + "x" + h, w > 0 && w <= 320 && h <= 240);
        assertEquals(2.0, TestMedia.probe(out, "format=duration"), 0.2);
    }
}
