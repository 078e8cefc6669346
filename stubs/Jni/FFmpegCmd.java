// Stand-in for EpMedia's FFmpegCmd: runs Debian's ffmpeg.
package Jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** Runs cmd (cmd[0] is "ffmpeg") in a background thread; the listener is called from there. */
    public static void exec(final String[] cmd, final long durationUs, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int exit = -1;
                try {
                    // Starts ffmpeg as a separate process, whereas EpMedia runs the ffmpeg built
                    // into its own native library inside the app's process.
                    Process process = new ProcessBuilder(cmd)
                            .redirectInput(new File("/dev/null"))
                            .redirectOutput(new File("/dev/null"))
                            .start();
                    // ffmpeg ends its progress lines with \r, which readLine takes as a line end
                    BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = err.readLine()) != null) {
                        Matcher m = TIME.matcher(line);
                        if (durationUs > 0 && m.find()) {
                            double us = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                    + Double.parseDouble(m.group(3))) * 1000000;
                            listener.onProgress((float) Math.min(0.99, us / durationUs));
                        }
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (exit == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }).start();
    }
}
