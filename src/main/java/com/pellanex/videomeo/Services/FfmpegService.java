/*
 * Runs one video job per start request and reports its progress as a percentage through a LiveData
 * that bound clients observe. onStartCommand reads a "type" extra and routes to one of three
 * paths: sticker overlays drawn onto a video, a speed change, or a prebuilt command used for both
 * the "nonsticker" and "reverse" types. Each path hands the work to the editing library with a
 * listener whose callbacks post back to the handler, so the LiveData is always set on the
 * handler's thread. Values run 0 to 100, with -1 for failure. On success the output file is sent
 * to the media scanner and a toast is shown.
 */
package com.pellanex.videomeo.Services;

import Jni.FFmpegCmd;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.app.Service;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pellanex.videomeo.model.CommandRunner;
import com.pellanex.videomeo.model.StickerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FfmpegService extends Service {

    /**
     * Output path set by the latest start request and read again inside the success callback to
     * scan the finished file.
     */
    String destination;
    String[] command;
    Context appContext;
    String path;
    float speed;
    /**
     * Built with the Looper of the thread that constructs the service, which for a system-created
     * Service is the main thread; LiveData.setValue must run there.
     */
    Handler handler = new Handler();
    IBinder binder = new LocalBinder();
    /**
     * Length in seconds, taken from a string extra.
     */
    int duration;
    private ActivityHost activity;

    /**
     * Created in onCreate, so it is null until the lifecycle has run.
     */
    public MutableLiveData<Integer> progress;

    public FfmpegService() {
    }

    /**
     * Sets only the command and duration; progress stays null here because onCreate runs only when
     * the system creates the service.
     */
    public FfmpegService(int duration, String[] command) {
        this.duration = duration;
        this.command = command;

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        progress = new MutableLiveData<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        appContext = new CommandRunner().getContext();

        // The system can pass a null intent when it restarts the service, and then no job runs.
        if (intent != null) {
            String type = intent.getStringExtra("type");

            // Any type other than the four handled here starts no job.
            if (type.equals("stickers")) {
                ArrayList<String> stickerPathList = intent.getStringArrayListExtra("stickersPathList");
                // Both lists must match in length and order, since processStickers pairs them by
                // index.
                List<StickerData> stickersDataList = (List<StickerData>) intent.getSerializableExtra("allStickers");
                processStickers(stickersDataList, stickerPathList);

            } else if (type.equals("nonsticker")) {
                // Duration arrives as a decimal string of seconds, not an int extra; parseInt
                // throws on a missing or non-numeric value.
                duration = Integer.parseInt(intent.getStringExtra("duration"));
                command = intent.getStringArrayExtra("command");
                destination = intent.getStringExtra("destination");

                executeCommand();

            } else if (type.equals("speed")) {

                duration = Integer.parseInt(intent.getStringExtra("duration"));
                // The speed factor defaults to 1 when the extra is absent.
                speed = intent.getFloatExtra("speed", 1);
                path = intent.getStringExtra("path");
                destination = intent.getStringExtra("destination");

                changeSpeed();

            } else if (type.equals("reverse")) {

                // For reverse, the work is whatever command the caller built; destination is used
                // here only for the media scan after success.
                path = intent.getStringExtra("path");
                destination = intent.getStringExtra("destination");
                intent.getBooleanExtra("isAudioReverse", false);
                command = intent.getStringArrayExtra("command");
                duration = Integer.parseInt(intent.getStringExtra("duration"));

                executeCommand();

            }


        }

        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes path to destination with its timestamps changed by the speed factor, reporting
     * through the same progress values as executeCommand.
     */
    private void changeSpeed() {

        EpEditor.changePTS(path, destination, speed, EpEditor.PTS.ALL, new OnEditorListener() {
            @Override
            public void onProgress(float v) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The library reports a fraction from 0 to 1; 0.375 becomes 37 after
                        // truncation.
                        progress.setValue((int) (v * 100));
                        Log.i("video percent", "" + (int) (v * 100));
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setValue(-1);
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The media scanner broadcast makes the new file visible to other apps
                        // that read the media store.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destination))));
                        progress.setValue(100);
                        Toast.makeText(getApplicationContext(), "Video processed successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Runs the raw argument array for the "nonsticker" and "reverse" types.
     */
    private void executeCommand() {

        // duration is given in seconds, FFmpegCmd expects microseconds
        FFmpegCmd.exec(command, duration * 1000000L, new OnEditorListener() {
            @Override
            public void onProgress(float v) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setValue((int) (v * 100));
                        Log.d("mypercentage", ((int) (v * 100)) + "");
                        Log.d("onlyprogress", v + "");
                    }
                });
            }

            @Override
            public void onFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 marks failure so observers can tell it apart from any percentage from
                        // 0 to 100.
                        progress.setValue(-1);
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destination))));
                        progress.setValue(100);
                        Toast.makeText(getApplicationContext(), "Video processed successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Lets a bound client in the same process reach this instance and call getProgress.
     */
    public class LocalBinder extends Binder {
        public FfmpegService getService() {
            return FfmpegService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The activity must implement ActivityHost or the cast throws ClassCastException.
     */
    public void setActivity(Activity activity) {
        this.activity = (ActivityHost) activity;
    }


    public interface ActivityHost {

    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    /**
     * The source video and output path come from the first sticker entry only; each overlay takes
     * its position and size from its data entry and its image from the same index in the path
     * list. An empty list starts no job and leaves progress unchanged.
     */
    private void processStickers(final List<StickerData> allStickers, final ArrayList<String> allStickersPath) {

        if (allStickers.size() > 0) {
            final EpVideo timeline = new EpVideo(allStickers.get(0).getVideoPath());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < allStickers.size(); i++) {

                        EpDraw stickerItem = new EpDraw(allStickersPath.get(i),
                                allStickers.get(i).getX(), allStickers.get(i).getY(), allStickers.get(i).getWidth(), allStickers.get(i).getHeight(), false);
                        timeline.addDraw(stickerItem);
                    }

                }
            });


            // Both posts run in FIFO order on the handler's thread, so every overlay is added
            // before exec reads the timeline.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EpEditor.exec(timeline, new EpEditor.OutputOption(allStickers.get(0).getOutputPath()),
                            new OnEditorListener() {
                                @Override
                                public void onProgress(final float v) {
                                    // Progress callbacks are reposted to the handler rather than
                                    // set directly, keeping every setValue on the handler's
                                    // thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.setValue((int) (v * 100));
                                            Log.i("video percent", "" + (int) (v * 100));
                                        }
                                    });


                                }

                                @Override
                                public void onFailure() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.setValue(-1);
                                        }
                                    });

                                }

                                @Override
                                public void onSuccess() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            progress.setValue(100);
                                            // After success, only files directly inside the
                                            // external-storage "Stickers" directory are deleted;
                                            // File.delete does not remove a non-empty
                                            // subdirectory, and each result is ignored.
                                            File fdelete = new File(Environment.getExternalStorageDirectory() + "/Stickers");
                                            Toast.makeText(getApplicationContext(), "Video processing completed successfully", Toast.LENGTH_LONG).show();
                                            File video = new File(allStickers.get(0).getOutputPath());
                                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(video)));

                                            if (fdelete.exists()) {
                                                if (fdelete.isDirectory()) {
                                                    String[] children = fdelete.list();
                                                    for (int i = 0; i < children.length; i++) {
                                                        new File(fdelete, children[i]).delete();
                                                    }
                                                }

                                            } else {
                                                // This toast appears when the Stickers directory
                                                // does not exist.
                                                Toast.makeText(getApplicationContext(), "Could not delete stickers", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }

                            });
                }
            });


        }
    }
}
