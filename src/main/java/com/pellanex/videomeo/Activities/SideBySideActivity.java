/*
 * Lets the user place two videos side by side in one output. The first video comes from the
 * launching intent and the second is picked from the device's video library; both show as
 * thumbnails in a two-column grid. The slot fields firstUri/duration1 and secondUri/duration2
 * track the left and right video. videoPaths and videoItems must keep the same order, because
 * ffmpeg input indexes follow videoPaths. On save, prepareCommand builds an ffmpeg argument array
 * whose filter graph scales a canvas, overlays both videos and mixes their audio, and that array
 * goes to ProgressBarActivity.
 */
package com.pellanex.videomeo.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Adapters.SideBySideAdapter;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.VideoUtils;
import com.pellanex.videomeo.model.AdjustmentController;
import com.pellanex.videomeo.model.SideBySideItem;
import com.pellanex.videomeo.model.VideoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SideBySideActivity extends AppCompatActivity {
    @BindView(R.id.bgBlurSideBySide)
    ImageView bgblur;
    @BindView(R.id.addvideo)
    ImageView addvideo;
    /**
     * File paths of the chosen videos in grid order; index 0 becomes ffmpeg input 0 and index 1
     * becomes input 1.
     */
    ArrayList<String> videoPaths;
    /**
     * Left and right slots. secondUri stays null until a second video is picked, and save refuses
     * to build a command while it is null.
     */
    Uri firstUri, secondUri;
    @BindView(R.id.recycler_view1)
    RecyclerView recyclerview;
    RecyclerView.LayoutManager layoutManager;
    SideBySideAdapter adapter;
    /**
     * Grid items shown by the adapter, kept at the same positions as videoPaths so one index
     * addresses both.
     */
    ArrayList<SideBySideItem> videoItems = new ArrayList<>();
    @BindView(R.id.saveReverse)
    ImageView save;
    @BindView(R.id.backReverse)
    ImageView back;
    String[] ffmpegCommand;
    String outputPath;
    /**
     * Durations of the two slots as returned by VideoUtils; clearing a slot resets its duration to
     * 0.
     */
    int duration1 = 0;
    int duration2 = 0;
    String outputDir;

    /**
     * ///////////////////////////////////////////////
     * ///////////////////////////////////////////////
     * ///////////////FUNCTION DECLARATIONS///////////
     * ///////////////////////////////////////////////
     * ///////////////////////////////////////////////
     */

    private void setupClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SideBySideActivity.super.onBackPressed();
            }
        });
        //Choose video from phone to upload
        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The grid holds at most two videos, so the picker only opens while fewer than two
                // are present.
                if (videoItems.size() < 2) {
                    pickVideo();
                } else {

                    Toast.makeText(SideBySideActivity.this, "Only allowed to upload two videos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SideBySideActivity.this);

                final LinearLayout ll = new LinearLayout(SideBySideActivity.this);
                ll.setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams layoutParamsTextInput = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParamsTextInput.setMargins(50, 0, 50, 100);

                final EditText nameInput = new EditText(SideBySideActivity.this);

                nameInput.setLayoutParams(layoutParamsTextInput);
                nameInput.setGravity(Gravity.TOP | Gravity.START);
                nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                nameInput.setLines(1);
                nameInput.setMaxLines(1);
                // The suggested name is side_ followed by the current Unix time in seconds, so
                // each save proposes a different name.
                Long time = System.currentTimeMillis() / 1000;
                nameInput.setText("side_" + time.toString());
                ll.addView(nameInput, layoutParamsTextInput);

                alertDialogBuilder.setMessage("New Name ");
                alertDialogBuilder.setTitle("Change video name");
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialogBuilder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String videoname = nameInput.getText().toString();
                        // Without a second video there is nothing to place beside the first, so no
                        // command is built and a toast asks for one.
                        if (secondUri != null) {
                            prepareCommand(videoname);

                            Intent intent = new Intent(SideBySideActivity.this, ProgressBarActivity.class);
                            intent.putExtra("command", ffmpegCommand);
                            intent.putExtra("destination", outputPath);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("type", "nonsticker");
                            Log.d("video1", "Duration of 1st video: " + duration1);
                            Log.d("video2", "Duration of 2nd video: " + duration2);

                            // The progress screen gets the longer duration, since the audio mix
                            // runs until the longer input ends. For example, 5 and 8 give 8, and
                            // equal values give that same value.
                            if (duration1 > duration2) {
                                intent.putExtra("duration", duration1);
                            } else if (duration1 < duration2) {
                                intent.putExtra("duration", duration2);
                            } else {
                                intent.putExtra("duration", duration1);
                            }

                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please upload second video", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alertDialogBuilder.show();
            }
        });
    }

    private void setBlurBackground() {
        Bitmap originalbitmap = BitmapHolder.getInstance().getBitmap();
        // With no stored bitmap, the background keeps whatever the layout shows.
        if (originalbitmap != null) {
            bgblur.setImageBitmap(originalbitmap);
        }
    }

    private void setupRecyclerView() {
        // Two columns put the two thumbnails next to each other.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setHasFixedSize(true);
    }

    private void parseUriFromIntent() {
        Intent intent = getIntent();
        // The launching intent must supply the first video as a string extra named uri.
        String uri = intent.getStringExtra("uri");
        firstUri = Uri.parse(uri);
    }

    private void pickVideo() {
        try {
            Intent intentVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // Request code 100 is the value onActivityResult checks. If no picker can handle the
            // intent, the exception is only logged.
            startActivityForResult(intentVideo, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave both slots untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // A new pick always fills the right slot first, and moves to the left slot just
                // below when that one is empty.
                secondUri = data.getData();
                duration2 = VideoUtils.getVideoDuration(this, secondUri);
                addVideo(secondUri);
                // picked into an empty grid, it is the first video
                if (firstUri == null) {
                    // For example, after the only video is deleted firstUri is null, so the next
                    // pick moves to the left slot and the right slot is cleared again.
                    firstUri = secondUri;
                    duration1 = duration2;
                    secondUri = null;
                    duration2 = 0;
                }
            }
        }
    }

    private void prepareCommand(String videoname) {
        // Inputs come first in videoPaths order, so [0] and [1] in the filter graph are the left
        // and right video.
        List<String> cmd = buildInputArgs();
        //Retrieve adjustment values from AdjustmentController
        VideoHelper videoHelper = new VideoHelper();
        AdjustmentController adjustmentController = AdjustmentController.getInstance();
        float volume1 = adjustmentController.getVolume1();
        float volume2 = adjustmentController.getVolume2();

        Log.d("volume_first", "1st volume = " + volume1 + " \nVolume 2nd: " + volume2);

        // Output goes to a VEditor folder at the root of external storage; mkdir creates only that
        // one level.
        File outdir = new File(Environment.getExternalStorageDirectory() + "/VEditor");
        if (!outdir.exists()) {
            outdir.mkdir();
        }

        outputDir = outdir.getAbsolutePath();
        // The name typed by the user becomes the file name, with .mp4 appended.
        File destFile = new File(outdir, videoname + ".mp4");

        outputPath = destFile.getAbsolutePath();

        // Dimensions come back as strings, width at index 0 and height at index 1, ready to splice
        // into the filter text.
        String width1 = getVideoDimensions(firstUri).get(0);

        // Put both videos next to each other on one canvas and mix their audio tracks
        String outscaled = "color=d=0.1[c]; " +
                "[c][0]scale2ref[c][v1];[c][1]scale2ref=w=(" + width1 + "+iw):h='max("
                + getVideoDimensions(firstUri).get(1) + ",ih)'[c][v2]";
        // The canvas above is scaled to the first video's width plus iw, and to the larger of the
        // first video's height and ih. The first video is drawn at the top left and the second at
        // x = W-w, against the right edge; for example, a 640-wide video on a 1920-wide canvas
        // starts at x 1280. Stream 1 of each input is scaled by that slot's volume, the two are
        // mixed for as long as the longer one lasts, and the mix gets a gain of 2.
        String overlay = "; [c][v1]overlay=0:0[ol-vid1];[ol-vid1][v2]overlay=W-w:0,setsar=1; [0:1]volume=" +
                (volume1) + "[a1]; [1:1]volume=" + volume2 +
                "[a2]; [a1][a2]amix=inputs=2:duration=longest:dropout_transition=1[aa],[aa]volume=2[ol-vid1]";
        String cmds = outscaled + overlay;

        // The whole graph is one argument after -filter_complex, so it must stay a single list
        // element.
        cmd.add("-filter_complex");
        cmd.add(cmds);

        cmd.add("-map");
        cmd.add("[ol-vid1]");
        // The ultrafast preset favours encoding speed over output size.
        cmd.add("-preset");
        cmd.add("ultrafast");

        // The output path goes last, after all options.
        cmd.add(destFile.getAbsolutePath());

        // Copied into an array because the progress intent carries the command as a String[].
        ffmpegCommand = new String[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            ffmpegCommand[i] = cmd.get(i);
        }


    }

    /**
     * Returns ffmpeg followed by one -i pair per stored path. For example, two videos give
     * [ffmpeg, -i, a.mp4, -i, b.mp4], and an empty videoPaths gives just [ffmpeg].
     */
    public List<String> buildInputArgs() {


        List<String> args = new ArrayList<>();

        args.add("ffmpeg");

        for (int i = 0; i < videoPaths.size(); i++) {
            args.add("-i");
            args.add(videoPaths.get(i));
        }

        return args;
    }

    public void addVideo(Uri uri) {
        // The path is added alongside the grid item, so videoPaths and videoItems grow at the same
        // index.
        videoPaths.add(VideoUtils.getPathFromUri(this, uri));

        String[] proj = {MediaStore.Video.Media.DATA};

        // The MediaStore DATA column supplies the file path that ThumbnailUtils needs, so the uri
        // must resolve to a row in the media store.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        String videoThumbnailPath = cursor.getString(cursor.getColumnIndex(proj[0]));
        cursor.close();

        // MICRO_KIND asks for a small thumbnail sized for a grid cell.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoThumbnailPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        SideBySideItem item = new SideBySideItem();
        item.setUri(uri);
        item.setThumbnail(thumbnail);
        // New items start at full volume, 1.
        item.setVolume(1f);
        videoItems.add(item);

        // A fresh adapter is set on every add, so the grid redraws from the whole list.
        adapter = new SideBySideAdapter(SideBySideActivity.this, videoItems);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Reads width and height through MediaMetadataRetriever and returns them as decimal strings,
     * width first. If either value is missing, Integer.valueOf throws NumberFormatException.
     */
    public ArrayList<String> getVideoDimensions(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(SideBySideActivity.this, uri);
        int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            // release can throw IOException; a failure here is only logged, and the dimensions are
            // still returned.
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        list.add("" + videoWidth);
        list.add("" + videoHeight);
        return list;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_by_side);
        // Views must be bound before the recycler view and the listeners are set up.
        ButterKnife.bind(this);
        // videoPaths has to exist before addVideo runs below.
        videoPaths = new ArrayList<>();
        setupRecyclerView();
        // firstUri must be parsed before its duration is read and before it is added as the first
        // grid item.
        parseUriFromIntent();
        duration1 = VideoUtils.getVideoDuration(this, firstUri);
        addVideo(firstUri);
        setBlurBackground();
        setupClickListeners();
    }


    /**
     * Offers Play or Delete for the item at position. Play opens the item's uri in
     * VideoViewActivity. Delete removes the entry at the same position from both videoItems and
     * videoPaths, then shifts the slot fields.
     */
    public void showItemOptions(final ArrayList<SideBySideItem> items, final int position) {
        final CharSequence[] options = {"Play", "Delete"};
        final SideBySideItem item = items.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(SideBySideActivity.this);
        builder.setTitle("Select an option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Play")) {
                    Intent intent = new Intent(SideBySideActivity.this, VideoViewActivity.class);
                    intent.putExtra("uri", item.getUri().toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (options[which].equals("Delete")) {
                    SideBySideItem object = items.get(position);
                    items.remove(object);
                    adapter.notifyItemRemoved(position);
                    videoPaths.remove(position);
                    // the video left moves up to the first place, and the second place is free again
                    if (position == 0) {
                        firstUri = secondUri;
                        duration1 = duration2;
                    }
                    // Deleting position 0 of two moves the right video into the left slot, and
                    // deleting position 1 only frees the right slot. Either way one item remains,
                    // so adding is offered again.
                    secondUri = null;
                    duration2 = 0;
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
