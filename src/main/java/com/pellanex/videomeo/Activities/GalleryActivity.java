/*
 * Shows the videos stored in the VEditor folder on external storage in a two-column grid, and lets
 * the user play, delete or share each one. onCreate binds the views, loads a banner ad, sets up
 * the grid, then calls loadVideos. loadVideos asks MediaStore for videos whose path lies in that
 * folder, newest first, turns each row into a MediaItem in videos, and attaches an
 * AdapterGridSingleLine. showItemMenu is called with a position, a list and an anchor view, and
 * pops a menu whose choice opens VideoViewActivity, removes the MediaStore entry and the list
 * item, or opens a share chooser.
 */
package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Adapters.AdapterGridSingleLine;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.AdUtils;
import com.pellanex.videomeo.Utils.DimensionUtils;
import com.pellanex.videomeo.Utils.decoration.GridSpacingItemDecoration;
import com.pellanex.videomeo.model.MediaItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This class provides options to
 * 1. delete any video file from the created folder in device
 * 2. Play the selected video
 * 3. Share the selected video to any social platform.
 */
public class GalleryActivity extends AppCompatActivity {


    /**
     * Set only at the end of loadVideos; the delete action in showItemMenu notifies it, so
     * loadVideos must have finished before that menu is used.
     */
    private AdapterGridSingleLine adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.adViewGallery)
    AdView adView;
    @BindView(R.id.backGallery)
    ImageView imageViewBack;
    /**
     * loadVideos appends one MediaItem per cursor row to this list without clearing it first, then
     * hands the list to the adapter.
     */
    ArrayList<MediaItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        //banner ad
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(this)).build();
        // The request carries the extras from AdUtils as the network extras bundle for the AdMob
        // adapter.
        adView.loadAd(adRequest);

        // Two columns; the spacing decoration below gets the same span count of 2 and a 3 dp gap
        // converted to pixels.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DimensionUtils.dpToPx(this, 3), true));
        recyclerView.setHasFixedSize(true);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Any exception while querying or building the list is printed and swallowed; if it
        // happens before the adapter is set, the grid stays empty.
        try {

            loadVideos();
        } catch (Exception mE) {
            mE.printStackTrace();
        }

    }

    /**
     * load the created videos from device
     */
    public void loadVideos() {


        Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final String MEDIA_DATA = MediaStore.Video.Media.DATA;
        final String MEDIA_DATE_TAKEN = MediaStore.Video.Media.DATE_TAKEN;

        // Same folder that IncreaseAudioActivity.prepareCommand writes its output into.
        File destinationFile = new File(Environment.getExternalStorageDirectory() +
                "/VEditor");

        // This is a LIKE match on the folder path followed by a slash, so only files inside the
        // folder match. For example, ".../VEditor/%" matches ".../VEditor/clip.mp4" and not
        // ".../VEditorOld/x.mp4".
        String selection = MediaStore.Video.Media.DATA + " like?";
        String selectionArgs[] = {destinationFile.getAbsolutePath() + "/%"};

        String[] projection = new String[]{MEDIA_DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};

        // Sorting by DATE_TAKEN descending puts the newest video first in the grid.
        Cursor c = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MEDIA_DATE_TAKEN + " DESC");
        int dataColumn = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        while (c.moveToNext()) {

            final String path = c.getString(dataColumn);
            final Uri videoUri = Uri.fromFile(new File(path));
            // Name without folder or extension, e.g. ".../VEditor/clip.mp4" gives "clip".
            final String videoName = FilenameUtils.getBaseName(path);
            MediaItem model = new MediaItem();
            model.setSelected(false);
            model.setUri(videoUri.toString());
            model.setData(c.getString(dataColumn));
            model.setPath(path);
            model.setName(videoName);
            videos.add(model);


        }
        c.close();

        adapter = new AdapterGridSingleLine(GalleryActivity.this, videos);
        recyclerView.setAdapter(adapter);

    }


    /**
     * Every action reads items.get(position), so position must still index items when a menu entry
     * is clicked, not only when the menu is built.
     */
    public void showItemMenu(final int position, final ArrayList<MediaItem> items, View view) {
        // This try covers only building and showing the menu; the click listener runs later,
        // outside it.
        try {
            PopupMenu mPopupMenu = new PopupMenu(this, view);
            mPopupMenu.getMenuInflater().inflate(R.menu.menu, mPopupMenu.getMenu());
            mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Play passes the stored uri string to VideoViewActivity under the "uri"
                    // extra.
                    if (item.getItemId() == R.id.play) {
                        Intent intent = new Intent(GalleryActivity.this, VideoViewActivity.class);
                        intent.putExtra("uri", items.get(position).getUri());
                        startActivity(intent);
                    } else if (item.getItemId() == R.id.delete) {
                        File myObj = new File(items.get(position).getPath());
                        try {
                            // Deletes the MediaStore row whose DATA equals the file's absolute
                            // path. If this throws, the toast, list removal and rescan are all
                            // skipped and the error is only logged.
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{myObj.getAbsolutePath()});
                            Toast.makeText(GalleryActivity.this, "Video deleted successfully", Toast.LENGTH_LONG).show();
                            // The item leaves the list before the adapter is notified, so the
                            // adapter's count already reflects the removal.
                            items.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyDataSetChanged();
                            // Asks the media scanner to rescan the path so MediaStore matches the
                            // storage; the callback only logs the scanned path and URI.
                            MediaScannerConnection.scanFile(GalleryActivity.this, new String[]{
                                            myObj.getAbsolutePath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("ExternalStorage", "Scanned " + path + ":");
                                            Log.i("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });

                        } catch (Exception mE) {
                            mE.printStackTrace();
                            Log.d("TAG1", "Error:" + mE.getMessage());
                        }

                    } else if (item.getItemId() == R.id.remove) {

                        // The entry with id remove shares the video: an ACTION_SEND intent
                        // carrying a content URI from FileProvider under the app's provider
                        // authority, shown through a chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        final File fileMine = new File(items.get(position).getPath());
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                GalleryActivity.this,
                                "com.pellanex.videomeo.provider",
                                fileMine));
                        startActivity(Intent.createChooser(shareIntent, "Share Video!"));
                    }


                    // Every click is reported as handled, including ids that match none of the
                    // branches.
                    return true;
                }
            });

            mPopupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
