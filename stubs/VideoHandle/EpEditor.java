// Stand-in for EpMedia's EpEditor: builds ffmpeg commands and runs them through FFmpegCmd.
package VideoHandle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Jni.FFmpegCmd;

public class EpEditor {

    public enum PTS { VIDEO, AUDIO, ALL }

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes dst, played speed times as fast as src. */
    public static void changePTS(String src, String dst, float speed, PTS pts, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", src));
        if (pts != PTS.AUDIO) {
            cmd.addAll(Arrays.asList("-filter:v", "setpts=PTS/" + speed));
        }
        if (pts != PTS.VIDEO) {
            // atempo takes 0.5 to 2 per instance: chain them
            StringBuilder tempo = new StringBuilder();
            float rest = speed;
            for (; rest < 0.5f; rest /= 0.5f) tempo.append("atempo=0.5,");
            for (; rest > 2f; rest /= 2f) tempo.append("atempo=2.0,");
            cmd.addAll(Arrays.asList("-filter:a", tempo + "atempo=" + rest));
        }
        cmd.add(dst);
        FFmpegCmd.exec(cmd.toArray(new String[0]), (long) (durationUs(src) / speed), listener);
    }

    /** Writes the video with each EpDraw's picture overlaid at its place and size. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", video.path));
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw d = video.draws.get(i);
            cmd.addAll(Arrays.asList("-i", d.picPath));
            filter.append(i > 0 ? ";" : "")
                    .append("[").append(i + 1).append(":v]scale=").append(Math.round(d.width)).append(":")
                    .append(Math.round(d.height)).append("[s").append(i).append("];[").append(last).append("][s")
                    .append(i).append("]overlay=").append(d.x).append(":").append(d.y).append("[v").append(i).append("]");
            last = "v" + i;
        }
        if (filter.length() > 0) {
            cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[" + last + "]"));
        } else {
            cmd.addAll(Arrays.asList("-map", "0:v"));
        }
        cmd.addAll(Arrays.asList("-map", "0:a?", "-c:a", "copy", output.outPath));
        FFmpegCmd.exec(cmd.toArray(new String[0]), durationUs(video.path), listener);
    }

    /** The duration of a media file by ffprobe, in microseconds; 0 when unknown. */
    private static long durationUs(String path) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return (long) (Double.parseDouble(line.trim()) * 1000000);
        } catch (Exception e) {
            return 0;
        }
    }
}
