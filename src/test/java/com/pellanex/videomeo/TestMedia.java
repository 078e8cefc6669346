package com.pellanex.videomeo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pellanex.videomeo.Activities.ProgressBarActivity;
import com.pellanex.videomeo.Activities.VideoPickerActivity;
import com.pellanex.videomeo.Services.FfmpegService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Test helpers: media made with ffmpeg, registered as the host would have it, and the host's part in running the service. */
public final class TestMedia {
    private TestMedia() {
    }

    /** The media store provider and the permissions a user grants; call before each test. */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pellanex.videomeo.com.squareup.picasso");
        // FileProvider keeps the roots it read in a static cache, but each test has its own external storage
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File dir() {
        File d = new File(Environment.getExternalStorageDirectory(), "input");
        d.mkdirs();
        return d;
    }

    /** A clip with a test picture and a tone. */
    public static File video(String name, int width, int height, double seconds) {
        File f = new File(dir(), name);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", f.getAbsolutePath());
        return f;
    }

    public static File audio(String name, double seconds) {
        File f = new File(dir(), name);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds, f.getAbsolutePath());
        return f;
    }

    /** Adds the file to the media store and registers its metadata and playback; returns its content Uri. */
    public static Uri register(File f, boolean isVideo) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.TITLE, f.getName());
        v.put("datetaken", f.lastModified());
        Uri uri = app().getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        int ms = (int) (probe(f, "format=duration") * 1000);
        List<DataSource> sources = Arrays.asList(DataSource.toDataSource(f.getAbsolutePath()),
                DataSource.toDataSource(app(), uri), DataSource.toDataSource(app(), Uri.fromFile(f)));
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        for (DataSource s : sources) {
            ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
            if (isVideo) {
                ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + (int) probe(f, "stream=width"));
                ShadowMediaMetadataRetriever.addMetadata(s, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + (int) probe(f, "stream=height"));
                for (long t = -1; t <= 1; t++) {
                    ShadowMediaMetadataRetriever.addFrame(s, t, frame);
                }
            }
            ShadowMediaPlayer.addMediaInfo(s, new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        return uri;
    }

    /** Reads one value with ffprobe, e.g. "format=duration" or "stream=width" (of the first video stream). */
    public static double probe(File f, String entry) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0"));
        if (entry.startsWith("stream=")) {
            cmd.addAll(Arrays.asList("-select_streams", "v:0"));
        }
        cmd.add(f.getAbsolutePath());
        return Double.parseDouble(run(cmd.toArray(new String[0])).trim().split("\\s+")[0]);
    }

    /** Number of audio streams in the file. */
    public static int audioStreams(File f) {
        String out = run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", f.getAbsolutePath()).trim();
        return out.isEmpty() ? 0 : out.split("\\s+").length;
    }

    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = r.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            assertTrue(String.join(" ", cmd) + "\n" + out, p.waitFor() == 0);
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen, with the video picked from the gallery as a user picks it. */
    public static VideoPickerActivity mainWith(Uri video) {
        VideoPickerActivity main = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        main.findViewById(R.id.linearLayoutPickGallery).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks the video on the main screen, taps the card and returns the Intent of the screen it opens. */
    public static Intent fromMain(Uri video, int cardId, Class<?> screen) {
        VideoPickerActivity main = mainWith(video);
        main.findViewById(cardId).performClick();
        return started(main, screen);
    }

    /** The Intent the screen started last, of the given activity class. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        while (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no " + cls.getSimpleName() + " started", i != null);
        return i;
    }

    /**
     * Opens the progress screen with the edit screen's Intent and does the host's part: the service it
     * starts and binds runs; returns when the service reports 100 or -1.
     */
    public static ProgressBarActivity runProgress(Intent progressIntent) {
        ServiceController<FfmpegService> service = Robolectric.buildService(FfmpegService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FfmpegService.class),
                service.get().onBind(null));
        ActivityController<ProgressBarActivity> screen = Robolectric.buildActivity(ProgressBarActivity.class, progressIntent).setup();
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 1);
        shadowOf(app()).clearStartedServices();
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer p = service.get().getProgress().getValue();
            if (p != null && (p == 100 || p == -1)) {
                shadowOf(Looper.getMainLooper()).idle();
                return screen.get();
            }
            sleep(50);
        }
        throw new AssertionError("the service did not finish");
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen on a new clip, leaves it without back or save (as on a rotation) and returns its player's state. */
    public static ShadowMediaPlayer.State playerAfterDestroy(Class<? extends Activity> screen) {
        Uri video = register(video("clip.mp4", 320, 240, 1), true);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
                new Intent(app(), screen).putExtra("uri", video.toString())).setup();
        c.pause().stop().destroy();
        return playerState(c.get(), "player");
    }

    /** The state of the MediaPlayer in owner's field, or behind the SimpleExoPlayer there. */
    public static ShadowMediaPlayer.State playerState(Object owner, String field) {
        try {
            Object player = field(owner, field);
            return shadowOf((MediaPlayer) (player instanceof MediaPlayer ? player : field(player, "mediaPlayer"))).getState();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    public static File out(String name) {
        return new File(Environment.getExternalStorageDirectory(), "VEditor/" + name);
    }
}
