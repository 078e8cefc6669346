// Stand-in for Blurry 2.x: a plain box blur in Java.
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blurry {

    /**
     * The context is ignored in this stub, whereas Blurry's Composer keeps it.
     */
    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {
        private int radius = 25;
        private ImageComposer.ImageComposerListener listener;

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Only stores the listener: into() still blurs on the calling thread and calls the
         * listener at once, unlike Blurry, where async runs the blur on a background thread.
         */
        public Composer async(ImageComposer.ImageComposerListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageComposer from(Bitmap bitmap) {
            return new ImageComposer(bitmap, radius, listener);
        }
    }

    public static class ImageComposer {

        public interface ImageComposerListener {
            void onImageReady(BitmapDrawable drawable);
        }

        private final Bitmap bitmap;
        private final int radius;
        private final ImageComposerListener listener;

        ImageComposer(Bitmap bitmap, int radius, ImageComposerListener listener) {
            this.bitmap = bitmap;
            this.radius = radius;
            this.listener = listener;
        }

        public void into(ImageView view) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), blur(bitmap, radius));
            view.setImageDrawable(drawable);
            if (listener != null) listener.onImageReady(drawable);
        }
    }

    private static Bitmap blur(Bitmap src, int r) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h], tmp = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        pass(in, tmp, w, h, 1, w, r);   // rows
        pass(tmp, in, h, w, w, 1, r);   // columns
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(in, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each of `lines` lines of n pixels over 2r+1 neighbours; edges repeat. */
    private static void pass(int[] in, int[] out, int n, int lines, int step, int lineStep, int r) {
        int d = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int[] sum = new int[4];
            for (int j = -r; j <= r; j++) add(sum, in[base + clamp(j, n) * step], 1);
            for (int i = 0; i < n; i++) {
                int c = 0;
                for (int k = 0; k < 4; k++) c |= (sum[k] / d) << (24 - 8 * k);
                out[base + i * step] = c;
                add(sum, in[base + clamp(i + r + 1, n) * step], 1);
                add(sum, in[base + clamp(i - r, n) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int k = 0; k < 4; k++) sum[k] += sign * ((color >>> (24 - 8 * k)) & 255);
    }

    private static int clamp(int i, int n) {
        return Math.max(0, Math.min(n - 1, i));
    }
}
