// Stand-in for VideoCompress: writes a half-size copy of a video with Debian's ffmpeg.
package com.vincent.videocompressor;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Returns no task, unlike the library's method, which returns its running compress task.
     */
    public static void compressVideoMedium(String src, String dst, final CompressListener listener) {
        listener.onStart();
        String[] cmd = {"ffmpeg", "-y", "-i", src, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", dst};
        FFmpegCmd.exec(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFail();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress * 100);
            }
        });
    }
}
