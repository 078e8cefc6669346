/*
 * Lets the user gather video clips from the device's media store, shows them as thumbnails in a
 * three-column grid with drag support, and, for two to five clips, builds an ffmpeg command that
 * scales, pads and concatenates them before handing it to ProgressBarActivity. The first clip
 * comes from the "uri" extra; later ones arrive through the media picker and onActivityResult.
 * Each clip passes through addVideo, which records its path, raises the shared maximum width and
 * height, and rebuilds the adapter. getVideoDuration adds to totalDuration and to the resolutions
 * list, which the save dialog reduces to the output size, and deleting a clip recomputes all of
 * this shared state from the clips that remain.
 */
package com.pellanex.videomeo.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Adapters.RecyclerListAdapter;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.itemtouch.DragStartListener;
import com.pellanex.videomeo.Utils.itemtouch.ItemTouchCallback;
import com.pellanex.videomeo.model.ThumbnailItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MergeActivity extends AppCompatActivity implements DragStartListener {

    @BindView(R.id.bgBlurMerge)
    ImageView imageViewBlur;
    @BindView(R.id.dynamic_grid)
    RecyclerView recyclerView;
    @BindView(R.id.pick)
    ImageView addvideo;

    @BindView(R.id.backReverse)
    ImageView back;
    @BindView(R.id.saveReverse)
    ImageView save;

    /**
     * File paths of the added clips, in the order added; its size is what the two-to-five clip
     * limits check.
     */
    ArrayList<String> videoPaths;
    Uri currentUri;
    /**
     * Grid entries, each holding a thumbnail, the content URI string and the file path; the ffmpeg
     * inputs are taken from this list in its order, not from videoPaths.
     */
    ArrayList<ThumbnailItem> videoItems = new ArrayList<>();
    RecyclerListAdapter adapter;
    ThumbnailItem videoItem;
    /**
     * Replaced on every addVideo call; onStartDrag drives whichever helper is current.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Built by buildMergeCommand and left null when the clip count is outside two to five, which
     * stops the save dialog from launching ProgressBarActivity.
     */
    String[] ffmpegCommand;
    /**
     * Running maximum width and height, stored as decimal strings and starting at "0";
     * loadVideoMetadata raises them, and the filter graph scales and pads every clip to this box.
     */
    String scaleWidth = "0";
    String scaleHeight = "0";
    String outputName;
    File outputFile;
    /**
     * Sum of clip lengths in whole seconds, as returned by getVideoDuration.
     */
    int totalDuration = 0;
    /**
     * One "WxH" string per getVideoDuration call, such as "1280x720"; the save dialog takes the
     * largest width and the largest height from it separately.
     */
    ArrayList<String> resolutions = new ArrayList<>();

    /**
     * Order matters: views must be bound before the grid is configured, and currentUri must be
     * read before the first clip's duration and path are looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        ButterKnife.bind(this);
        videoPaths = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        setBlurBackground();
        readIntentUri();
        totalDuration = getVideoDuration(currentUri);
        addVideo(currentUri);
        setListeners();
    }

    /**
     * Expects the launching intent to carry the clip's content URI as a string extra named "uri".
     */
    private void readIntentUri() {
        String uriString = getIntent().getStringExtra("uri");
        currentUri = Uri.parse(uriString);
    }


    /**
     * Shows the bitmap shared through BitmapHolder as the backdrop; when none is held, the
     * layout's own background stays.
     */
    private void setBlurBackground() {
        BitmapHolder bitmapHolder = BitmapHolder.getInstance();
        Bitmap bitmap = bitmapHolder.getBitmap();
        if (bitmap != null) {
            imageViewBlur.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Back acts like the system back key, the pick button opens the media picker, and save asks
     * for an output name before the command is built.
     */
    private void setListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        addvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickVideo();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MergeActivity.this);
                LinearLayout layout = new LinearLayout(MergeActivity.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(50, 0, 50, 100);
                final EditText name = new EditText(MergeActivity.this);
                name.setLayoutParams(lp);
                name.setGravity(Gravity.TOP | Gravity.START);
                name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                name.setLines(1);
                name.setMaxLines(1);
                // The default name is "merge_" followed by the current Unix time in seconds.
                String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
                name.setText("merge_" + timeStamp);
                layout.addView(name, lp);
                builder.setMessage("Set video name");
                builder.setTitle("Change Name");
                builder.setView(layout);

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        outputName = name.getText().toString();
                        // Splits each "WxH" entry and takes the largest width and the largest
                        // height independently, so clips of 1920x1080 and 1080x1920 give a
                        // 1920x1920 output; with no entries, both stay 0.
                        ArrayList<Integer> widths = new ArrayList<>();
                        ArrayList<Integer> heights = new ArrayList<>();
                        for (int i = 0; i < resolutions.size(); i++) {
                            String resolution = resolutions.get(i);
                            String[] parts = resolution.split("x");
                            int w = Integer.parseInt(parts[0]);
                            int h = Integer.parseInt(parts[1]);
                            widths.add(w);
                            heights.add(h);

                        }
                        int finalWidth = widths.isEmpty() ? 0 : Collections.max(widths);
                        int finalHeight = heights.isEmpty() ? 0 : Collections.max(heights);
                        buildMergeCommand(finalWidth, finalHeight);
                        // A null command means buildMergeCommand rejected the clip count and has
                        // already shown a toast, so nothing further is launched.
                        if (ffmpegCommand != null) {
                            Intent intent = new Intent(MergeActivity.this, ProgressBarActivity.class);
                            // The duration is sent as an int count of seconds, and the destination
                            // tells the next screen where the result will be written.
                            intent.putExtra("duration", totalDuration);
                            intent.putExtra("command", ffmpegCommand);
                            intent.putExtra("type", "nonsticker");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("destination", outputFile.getAbsolutePath());
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Request code 100 is the one onActivityResult checks; the MIME extra limits the choice to MP4
     * and 3GP, and a failure to start the picker is only printed.
     */
    private void pickVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/mp4", "video/3gp"});
            startActivityForResult(intent, 100);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }




    /**
     * Writes to VEditor under external storage, creating only that last directory level, and names
     * the file outputName.mp4, falling back to merged_video. With two to five clips, the arguments
     * are ffmpeg -y, one -i per grid item, and the filter graph ending in a concat over all items
     * with one video and one audio stream out. They then set a 48000 audio bitrate, stereo at
     * 22050 Hz, the given size as -s, and libx264 at the ultrafast preset.
     */
    private void buildMergeCommand(int width, int height) {

        File dest = new File(android.os.Environment.getExternalStorageDirectory() + "/VEditor");
        if (!dest.exists()) {
            dest.mkdir();
        }
        if (outputName == null)
            outputName = "merged_video";
        outputFile = new File(dest, outputName + ".mp4");
        String filtergraph = buildFilterGraph();
        // Cleared first, so a rejected count never leaves behind a command from an earlier
        // attempt.
        ffmpegCommand = null;
        if (videoPaths.size() < 2) {
            Toast.makeText(MergeActivity.this, "Please upload a second video", Toast.LENGTH_SHORT).show();

        } else if (videoPaths.size() > 5) {
            Toast.makeText(MergeActivity.this, "You can merge only 5 videos in free version.", Toast.LENGTH_SHORT).show();
        } else {

            ArrayList<String> vec = new ArrayList<>();
            vec.add("ffmpeg");
            vec.add("-y");
            for (int i = 0; i < videoItems.size(); i++) {
                vec.add("-i");
                vec.add(videoItems.get(i).getPath());
            }
            vec.add("-filter_complex");
            vec.add(filtergraph + " concat=n=" + videoItems.size() + ":v=1:a=1");
            vec.add("-ab");
            vec.add("48000");
            vec.add("-ac");
            vec.add("2");
            vec.add("-ar");
            vec.add("22050");
            vec.add("-s");
            vec.add(width + "x" + height);
            vec.add("-vcodec");
            vec.add("libx264");
            vec.add("-preset");
            vec.add("ultrafast");
            vec.add(outputFile.getAbsolutePath());
            ffmpegCommand = vec.toArray(new String[0]);
        }

    }

    //Filtergraph to merge videos
    public String buildFilterGraph() {
        // For each clip i, scales video stream i to fit inside scaleWidth x scaleHeight while
        // keeping its aspect ratio, sets square pixels, pads it to the full box with the picture
        // centred, and labels it vi; the second loop then lists the [vi][i:a] pairs in order for
        // the concat filter appended later. With a 1280x720 box, a 640x480 clip becomes 960x720
        // and gets 160 pixels of padding on each side.
        String preprocess = "";
        for (int i = 0; i < videoPaths.size(); i++) {
            preprocess += "[" + i + ":v]scale=" + scaleWidth + ":" + scaleHeight + ":force_original_aspect_ratio=decrease," +
                    "setsar=1,pad=" + scaleWidth + ":" + scaleHeight + ":(ow-iw)/2:(oh-ih)/2[v" + i + "];";
        }

        for (int i = 0; i < videoPaths.size(); i++) {
            preprocess += "[v" + i + "][" + i + ":a]";
        }
        return preprocess;
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the URI, which is
     * the file path; the cursor is closed in finally even when the lookup throws.
     */
    public String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Handles only a successful result for request code 100; once five clips are held, a further
     * pick is refused with a toast instead of being added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            currentUri = data.getData();
            totalDuration += (getVideoDuration(currentUri));
            if (videoPaths.size() < 5)
                addVideo(currentUri);
            else
                Toast.makeText(getApplicationContext(), "You can only merge 5 videos in free version", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the file path and raises scaleWidth and scaleHeight independently when the clip's
     * width or height is larger, comparing them as integers but storing the metadata strings;
     * after a 640x480 clip and then a 1280x720 clip, the box is 1280x720.
     */
    public void loadVideoMetadata(String path) {

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        if (Integer.parseInt(scaleWidth) < Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))) {
            scaleWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        }
        if (Integer.parseInt(scaleHeight) < Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))) {
            scaleHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        }
        try {
            metadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers one clip: its file path goes into videoPaths, its size into the scale box, and a
     * micro thumbnail with its URI and path into a new grid item. The adapter and touch helper are
     * rebuilt around the whole list each time, and the old helper is detached first so that only
     * one helper stays attached to the grid.
     */
    public void addVideo(Uri videoUri) {
        videoPaths.add(getPathFromUri(this, videoUri));
        loadVideoMetadata(getPathFromUri(this, videoUri));
        String[] pathFullVideo = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(videoUri, pathFullVideo, null, null, null);
        assert cursor != null;
        cursor.moveToFirst();
        String VideoPath = cursor.getString(cursor.getColumnIndex(pathFullVideo[0]));
        cursor.close();
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(VideoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        videoItem = new ThumbnailItem();
        videoItem.setUriString(videoUri.toString());
        videoItem.setThumbnail(thumb);
        videoItem.setPath(getPathFromUri(this, videoUri));
        videoItems.add(videoItem);
        adapter = new RecyclerListAdapter(this, MergeActivity.this, videoItems);
        recyclerView.setAdapter(adapter);
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        ItemTouchHelper.Callback callback =
                new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    //getting video duration
    public int getVideoDuration(Uri uri) {
        // Besides returning the length, records the clip's "WxH" in resolutions as a side effect,
        // so each call adds one entry. The millisecond duration is divided by 1000 with integer
        // truncation, so 12345 ms gives 12.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Integer width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        Integer height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String res = width + "x" + height;
        resolutions.add(res);
        int timeInmillisec = Integer.parseInt(time);
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return timeInmillisec / 1000;
    }


    /**
     * Implements DragStartListener by starting a drag on the current helper; it relies on addVideo
     * having run at least once, which onCreate ensures.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Offers Play and Delete for the tapped position; Play opens VideoViewActivity with the item's
     * URI string.
     */
    public void showItemOptions(final ArrayList<ThumbnailItem> videoItems, final int position) {

        final CharSequence[] options = new CharSequence[]{"Play", "Delete"};
        final ThumbnailItem item = videoItems.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select an option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals("Play")) {
                    Intent intent = new Intent(MergeActivity.this, VideoViewActivity.class);
                    intent.putExtra("uri", item.getUriString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (options[which].equals("Delete")) {
                    // Delete removes the item and its path, then rebuilds totalDuration,
                    // resolutions and the scale box from the remaining clips, because a running
                    // maximum cannot be lowered just by taking one clip away.
                    ThumbnailItem item = videoItems.get(position);
                    videoItems.remove(item);
                    adapter.notifyItemRemoved(position);
                    videoPaths.remove(item.getPath());
                    // length, sizes and frame of the clips left
                    totalDuration = 0;
                    resolutions.clear();
                    scaleWidth = "0";
                    scaleHeight = "0";
                    for (ThumbnailItem left : videoItems) {
                        totalDuration += getVideoDuration(Uri.parse(left.getUriString()));
                        loadVideoMetadata(left.getPath());
                    }
                }
            }
        });
        builder.create().show();
    }
}
