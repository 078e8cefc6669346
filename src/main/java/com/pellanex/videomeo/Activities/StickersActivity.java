/*
 * Lets the user lay up to five image stickers over a paused preview of a video, then writes each
 * sticker out as a rotated PNG and passes its position in video pixels to ProgressBarActivity.
 * onCreate binds the views, starts loading an interstitial ad, reads the video's pixel size from
 * its metadata, prepares an ExoPlayer preview and wires up the StickerView and the tabs. Three
 * tabs fill an eight-column grid from fixed drawable arrays, and a fourth opens an image picker
 * whose result becomes a 150x150 sticker. Saving runs SaveStickersTask off the main thread, which
 * fills stickerPaths in sticker order. Its name dialog then maps every sticker to video pixels,
 * builds StickerData entries and starts ProgressBarActivity. The single player instance is
 * released on the back arrow, on back press, on submit and in onDestroy.
 */
package com.pellanex.videomeo.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.pellanex.videomeo.Adapters.StickersAdapter;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.AdUtils;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.DimensionUtils;
import com.pellanex.videomeo.Utils.VideoUtils;
import com.pellanex.videomeo.model.StickerData;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickersActivity extends AppCompatActivity {



    /**
     * Log tag taken from the class name, used by the sticker listener callbacks.
     */
    private static final String TAG = StickersActivity.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.exoplayerview)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.view_stickers)
    StickerView stickerView;
    @BindView(R.id.blur_stickers)
    ImageView imageViewBlur;

    @BindView(R.id.back_arrow_stickers)
    ImageView imageViewBack;
    @BindView(R.id.save_stickers)
    ImageView imageViewSave;
    @BindView(R.id.tablayout)
    TabLayout tabLayout;

    /**
     * The video's pixel size, read from metadata in onCreate. These are the numerators of the
     * scale factors that turn player-view coordinates into video pixels when the output is built.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Whether each grid tab's sticker panel is showing. Reselecting the same tab reads these flags
     * to toggle the grid between hidden and shown.
     */
    boolean tab0Selected=false;
    boolean tab1Selected=false;
    boolean tab2Selected=false;
    /**
     * StickerData entries built in the name dialog and sent as an intent extra. The list is
     * cleared on each save click so a second save does not keep entries from the first.
     */
    ArrayList<StickerData> allStickers = new ArrayList<>();
    /**
     * Absolute PNG paths appended by saveBitmapToExternalStorage in sticker order. Entry i lines
     * up with sticker i only when every write succeeds, which showNameDialog checks by comparing
     * the two sizes before using them.
     */
    ArrayList<String> stickerPaths = new ArrayList<>();
    /**
     * Created once in setupPlayer and shared by the preview, the click handlers and the lifecycle
     * methods that release it.
     */
    SimpleExoPlayer player;
    ExtractorsFactory extractorsFactory;
    String videoPath;
    Uri videoUri;
    /**
     * Holds the file from the most recent write and is replaced on every call.
     */
    File stickerFile;
    /**
     * Snapshot of the StickerView's stickers taken on the save click. The dialog loop reads it
     * later to get sizes and centre points.
     */
    List<Sticker> stickers;
    InterstitialAd interstitialAd;
    /**
     * Drawable ids shown in the grid for tab 0; thumbIcons and randomIcons feed tabs 1 and 2.
     */
    int [] faceIcons ={ R.drawable.facesa,R.drawable.facesb,R.drawable.facesc,R.drawable.facesd,R.drawable.facese,R.drawable.facesf,R.drawable.facesg,R.drawable.facesh,R.drawable.facesi,R.drawable.facesj,R.drawable.facesk,R.drawable.facesl,R.drawable.facesm,R.drawable.facesn,R.drawable.faceso,R.drawable.facesp,R.drawable.facesq,R.drawable.facesr,R.drawable.facess,R.drawable.facest,R.drawable.facesu,R.drawable.facesv,R.drawable.facesw,R.drawable.facesx,R.drawable.facesy,R.drawable.facesz,R.drawable.facesxx,R.drawable.facesyy,R.drawable.faceszz};
    int [] thumbIcons ={ R.drawable.thumba,R.drawable.thumbb,R.drawable.thumbc,R.drawable.thumbd,R.drawable.thumbe,R.drawable.thumbf,R.drawable.thumbg,R.drawable.thumbh,R.drawable.thumbi,R.drawable.thumbj,R.drawable.thumbk,R.drawable.thumbl,R.drawable.thumbm,R.drawable.thumbn,R.drawable.thumbo,R.drawable.thumbp,R.drawable.thumbq,R.drawable.thumbr,R.drawable.thumbs,R.drawable.thumbt,R.drawable.thumbu,R.drawable.thumbv,R.drawable.thumbw,R.drawable.thumbx,R.drawable.thumby,R.drawable.thumbz,R.drawable.thumbzz};
    int [] randomIcons={ R.drawable.randoma,R.drawable.randomb,R.drawable.randomc,R.drawable.randomd,R.drawable.randome,R.drawable.randomf,R.drawable.randomg,R.drawable.randomh,R.drawable.randomi,R.drawable.randomj,R.drawable.randomk,R.drawable.randoml,R.drawable.randomm,R.drawable.randomn,R.drawable.randomo,R.drawable.randomp,R.drawable.randomq,R.drawable.randomr,R.drawable.randoms,R.drawable.randomt,R.drawable.randomu,R.drawable.randomv,R.drawable.randomw,R.drawable.randomx,R.drawable.randomy,R.drawable.randomz,R.drawable.randomaa,R.drawable.randombb,R.drawable.randomcc,R.drawable.randomdd,R.drawable.randomee,R.drawable.randomff,R.drawable.randomgg  ,R.drawable.randomhh,R.drawable.randomii};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        // The ad starts loading here so it has time to be ready by the time the user presses
        // Submit.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(StickersActivity.this)).build();
        interstitialAd.loadAd(adRequest);
        // Eight columns per row. The grid stays hidden until a sticker tab is chosen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.INVISIBLE);
        setupTabs();
        loadBlurBackground();
        // Must run before the retriever below, because it sets videoPath.
        loadVideoUri();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // extractMetadata returns a string, or null when the key is absent, in which case
        // Integer.valueOf throws and onCreate stops here.
        videoWidth=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoHeight=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // setupPlayer creates player and extractorsFactory, both of which preparePlayer needs, so
        // the order of these two calls matters.
        setupPlayer();
        preparePlayer();
        setupStickers();
        requestStoragePermission();
    }
    /**
     * Checks both read and write storage permissions and, if either is missing, asks the system
     * with request code 110.
     */
    private void requestStoragePermission() {
        int storagePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int storagePermissionRead = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (storagePermission != PackageManager.PERMISSION_GRANTED ||
                storagePermissionRead != PackageManager.PERMISSION_GRANTED
                ) {
            String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            ActivityCompat.requestPermissions(this, PERMISSION_STORAGE, 110);
        }
    }

    /**
     * Gives the sticker frame its delete and zoom handles, attaches a listener that only logs, and
     * wires the back and save buttons.
     */
    private void setupStickers() {
        Drawable drawable =
                ContextCompat.getDrawable(this,
                        R.drawable.sticker_ic_close_white_18dp);
        // The integer argument picks the corner of the selected sticker where the icon is drawn,
        // so delete and zoom sit at different corners.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawable, 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        drawable =
                ContextCompat.getDrawable(this,
                        R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawable, 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        stickerView.setConstrained(true);
        // Every callback either does nothing or only logs. Sticker state is read directly from
        // stickerView when saving.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");

            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releasing the player before finish frees its decoder resources.
                player.release();

                finish();
            }
        });
        imageViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getStickers gives the stickers currently placed. An empty result blocks saving
                // and shows a toast instead.
                stickers=stickerView.getStickers();

                if(stickers.size()>0){
                    // Both lists are rebuilt by the task and the dialog, so stale entries from an
                    // earlier save are dropped first.
                    allStickers.clear();
                    stickerPaths.clear();
                    new SaveStickersTask(stickers).execute();
                }else{
                    Toast.makeText(getApplicationContext(),"You must add atleast one sticker",Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    private void setupTabs() {
        // Grey indicator means no grid is open. It turns teal when a grid is shown and back to
        // grey when the grid is toggled off.
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 2 show a new StickersAdapter over the matching drawable array.
                // Position 3 hides the grid and opens a gallery chooser whose result comes back to
                // onActivityResult under request code 500.
                switch (tab.getPosition()) {
                    case 0:{
                        StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,faceIcons);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        tab0Selected=true;

                        break;
                    }
                    case 1:{
                        StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,thumbIcons);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        tab1Selected=true;

                        break;
                    }
                    case 2:{
                        StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,randomIcons);
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                        recyclerView.setVisibility(View.VISIBLE);
                        tab2Selected=true;

                        break;
                    }
                    case 3:{

                        // Hides the grid so it does not cover the preview while the chooser is
                        // open.
                        recyclerView.setVisibility(View.INVISIBLE);

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,"Select Sticker"),500);
                        break;
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clearing the flag on leaving a tab means the next plain selection of that tab
                // starts from "not showing".
                switch (tab.getPosition()) {
                    case 0:{
                        tab0Selected=false;
                        break;
                    }
                    case 1:{

                        tab1Selected=false;

                        break;
                    }
                    case 2:{

                        tab2Selected=false;
                        break;
                    }

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a grid tab toggles it. If its grid is showing, the grid is set to
                // GONE and the indicator goes grey. Otherwise the adapter is rebuilt and shown, so
                // a second tap hides the grid and a third shows it again.
                switch (tab.getPosition()) {
                    case 0:{
                        if(tab0Selected){
                            recyclerView.setVisibility(View.GONE);
                            tab0Selected=false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        }else{
                            tab0Selected=true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,faceIcons);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));

                        }


                        break;
                    }
                    case 1:{
                        if(tab1Selected){
                            recyclerView.setVisibility(View.GONE);
                            tab1Selected=false;
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));
                        }else{
                            tab1Selected=true;
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,thumbIcons);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));

                        }

                        break;
                    }
                    case 2:{
                        if(tab2Selected){
                            tab2Selected=false;
                            recyclerView.setVisibility(View.GONE);
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#3b3b3b"));


                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                            StickersAdapter mAdapter=new StickersAdapter(StickersActivity.this,randomIcons);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#5DBCD2"));
                            tab2Selected=true;

                        }

                        break;
                    }
                    // Reselecting the picker tab opens the chooser again, so the user can add more
                    // images without switching tabs.
                    case 3:{


                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent,"Select Sticker"),500);
                        break;
                    }

                }
            }
        });

    }

    /**
     * Builds a player whose track selector adapts to measured bandwidth. The extractor factory is
     * kept in a field for preparePlayer.
     */
    private void setupPlayer() {
        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

    }

    /**
     * The "uri" extra is the video chosen earlier. VideoUtils turns it into a file path, which
     * MediaMetadataRetriever and StickerData both use.
     */
    private void loadVideoUri() {
        videoUri = Uri.parse(getIntent().getStringExtra("uri"));
        videoPath = VideoUtils.getPathFromUri(this, videoUri);
    }

    /**
     * Shows the blurred backdrop held by the BitmapHolder singleton. When it holds nothing, the
     * layout's default image stays.
     */
    private void loadBlurBackground() {
        Bitmap blurBitmap = BitmapHolder.getInstance().getBitmap();
        if (blurBitmap != null) {
            imageViewBlur.setImageBitmap(blurBitmap);
        }
    }




    /**
     * Runs on the task's background thread. Sticker i is written as "img" + i, so files from an
     * earlier save with the same index are overwritten, and paths are appended in the same order
     * as the list.
     */
    private void applyStickers(List<Sticker> stickers) {
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap stickerBitmap;
            Drawable stickerDrawable = stickers.get(i).getDrawable();

            stickerBitmap = DimensionUtils.drawableToBitmap(stickerDrawable);
            float stickerAngle = stickers.get(i).getCurrentAngle();

            String uniqueFileName = "img"+i;
            saveRotatedSticker(stickerBitmap, stickerAngle, uniqueFileName);


        }
    }

    /**
     * A null bitmap is skipped without writing anything, which leaves stickerPaths one entry
     * short.
     */
    private void saveRotatedSticker(Bitmap stickerBitmap, final float stickerAngle, String uniqueFileName) {
        if (stickerBitmap != null) {

            Matrix matrix = new Matrix();
            // Rotation is about the origin. createBitmap with a matrix sizes its result to the
            // rotated bounds, so a 100x100 sticker at 45 degrees comes out about 142x142.
            matrix.postRotate(stickerAngle);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(stickerBitmap, stickerBitmap.getWidth(), stickerBitmap.getHeight(), true);
            Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            if (rotatedBitmap != null) {
                saveBitmapToExternalStorage(rotatedBitmap,uniqueFileName);


            }
        }
    }
    /**
     * Creates the Stickers folder if needed and writes the bitmap there as fileName.png. The path
     * is added to stickerPaths only after the stream is written, and any exception is logged and
     * returns false.
     */
    public boolean saveBitmapToExternalStorage(Bitmap bitmapImage, String fileName) {

        File parent = new File(Environment.getExternalStorageDirectory()+ "/Stickers/");
        try {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            stickerFile = new File(parent, fileName +".png");
                stickerFile.createNewFile();
                try (OutputStream stream = new FileOutputStream(stickerFile)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                }
            stickerPaths.add(stickerFile.getAbsolutePath());

            return true;
            } catch (Exception e)


            {
                Log.e("saveToExternalStorage()", e.getMessage());
                return false;
            }

    }




    /**
     * The check allows an add while 0 to 4 stickers are placed, so at most five can exist. A sixth
     * attempt shows the toast instead.
     */
    public void addStickerFromResource(int resId) {
        if (stickerView.getStickers().size() <= 4) {

            Drawable drawable = ContextCompat.getDrawable(this, resId);
            stickerView.addSticker(new DrawableSticker(drawable));

        } else {
            Toast.makeText(this, "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }

    }




    /**
     * Same five-sticker limit as addStickerFromResource, for drawables built from picked images.
     */
    public void addStickerFromDrawable(Drawable drawable) {
        if (stickerView.getStickers().size() <= 4) {
            stickerView.addSticker(new DrawableSticker(drawable));

        } else {
            Toast.makeText(getApplicationContext(), "You can only apply 5 stickers in this version", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds a media source for the local video URI and attaches the player to the view.
     * Play-when-ready is false, so the preview waits paused instead of starting on its own. Any
     * failure is only printed.
     */
    private void preparePlayer() {
        try {
            String userAgent = Util.getUserAgent(StickersActivity.this, "VEditor");

           DefaultDataSourceFactory dataSourceFactory =new DefaultDataSourceFactory(StickersActivity.this,userAgent);
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoUri,
                    dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super finishes the activity, and the player is then released.
     */
    public void onBackPressed() {
        super.onBackPressed();
        player.release();



    }

    // Saves each sticker as a rotated PNG, then asks for the output video name.
    public class SaveStickersTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created in the constructor, which runs on the main thread from the save click, so the
         * dialog is tied to this activity.
         */
        ProgressDialog progressDialog;

        /**
         * The sticker list handed over by the save click. applyStickers and the count check both
         * use it.
         */
        public List<Sticker> stickers;

        /**
         * Keeps the stickers to save and creates the progress dialog; nothing is written until
         * execute runs.
         */
        public SaveStickersTask(List<Sticker> stickers) {

            progressDialog = new ProgressDialog(StickersActivity.this);
            this.stickers = stickers;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Applying stickers. Please wait!!!");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            applyStickers(stickers);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            showNameDialog(result);
        }
        /**
         * Dismisses the progress dialog, stops if any sticker failed to save, and otherwise asks
         * for the output name.
         */
        protected void showNameDialog(Void result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            // Each failed or skipped write leaves stickerPaths shorter than stickers. In that case
            // nothing is passed on, because paths would no longer match stickers by index.
            if (stickerPaths.size() < stickers.size()) {
                Toast.makeText(getApplicationContext(), "Could not save the stickers", Toast.LENGTH_LONG).show();
                return;
            }
            // Seconds since the epoch. It is used both in the suggested name and again as a
            // suffix, so keeping the default gives "stickers_T_T.mp4" for a timestamp T.
            final String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();


            final AlertDialog.Builder alert = new AlertDialog.Builder(StickersActivity.this);
            LinearLayout linearLayout = new LinearLayout(StickersActivity.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels (left 50, bottom 100) and are not scaled by screen density.
            lp.setMargins(50, 0, 50, 100);
            final EditText edittext = new EditText(StickersActivity.this);
            edittext.setLayoutParams(lp);
            edittext.setGravity(Gravity.TOP | Gravity.START);
            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            edittext.setLines(1);
            edittext.setMaxLines(1);
            edittext.setText("stickers_"+timestamp);
            linearLayout.addView(edittext, lp);


            alert.setMessage("Set video name");
            alert.setTitle("Enter Video name");
            alert.setView(linearLayout);

            alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            // Submit builds the output. If the interstitial is loaded, that work waits until the
            // ad is closed. Otherwise a new ad is requested for next time and the work runs right
            // away.
            alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // the output goes to VEditor, which ffmpeg does not create
                    File folder = new File(Environment.getExternalStorageDirectory() + "/VEditor");
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // The listener is attached right after show, and its onAdClosed runs the same
                    // build steps as the branch below.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                String name = edittext.getText().toString();

                                // Output path is the typed name plus "_" + timestamp + ".mp4",
                                // inside the VEditor folder.
                                String filePath = Environment.getExternalStorageDirectory().getPath() + "/VEditor/" + name + "_" + timestamp + ".mp4";

                                // Map each sticker's on-screen size and position to video pixels
                                for (int i = 0; i < StickersActivity.this.stickers.size(); i++) {
                                    // Factors divide by the player view's size, so sticker
                                    // coordinates are treated as relative to that view. For a
                                    // 1920x1080 video in a 960x540 view, both factors are 2.0.
                                    float widthScaleFactor = (float) videoWidth/(float)simpleExoPlayerView.getWidth();
                                    float heightScaleFactor = (float) videoHeight/(float)simpleExoPlayerView.getHeight();

                                    float stickerWidth = StickersActivity.this.stickers.get(i).getCurrentWidth();
                                    float stickerHeight = StickersActivity.this.stickers.get(i).getCurrentHeight();
                                    stickerWidth = stickerWidth * widthScaleFactor;
                                    stickerHeight =stickerHeight * heightScaleFactor;
                                    // Converts the centre to a top-left corner. A 100x80 sticker
                                    // centred at (300,200) scales to 200x160, so y = 200*2 - 80 =
                                    // 320 and x = 300*2 - 100 = 500.
                                    int y = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().y *heightScaleFactor- (stickerHeight / 2));
                                    int x = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().x * widthScaleFactor- (stickerWidth / 2));


                                    // Index i pairs each sticker with its PNG, which holds only
                                    // because the count check above passed.
                                    allStickers.add(new StickerData(stickerPaths.get(i), x, y, videoPath, filePath, stickerWidth, stickerHeight));
                                }
                                // The preview player is released before leaving, since this screen
                                // is not used again for this output.
                                player.release();

                                Intent intent = new Intent(StickersActivity.this, ProgressBarActivity.class);
                                intent.putExtra("type", "stickers");
                                intent.putExtra("allStickers", allStickers);
                                // CLEAR_TOP brings back an existing ProgressBarActivity in the
                                // task rather than stacking a new one, finishing the activities
                                // above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("stickersPathList",stickerPaths);
                                startActivity(intent);

                            }
                        });
                    } else {
                        // The ad was not ready, so another load starts and the output is built
                        // immediately without waiting.
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(StickersActivity.this)).build();
                        interstitialAd.loadAd(adRequest);

                        String name = edittext.getText().toString();

                        String filePath = Environment.getExternalStorageDirectory().getPath() + "/VEditor/" + name + "_" + timestamp + ".mp4";

                        // Map each sticker's on-screen size and position to video pixels
                        for (int i = 0; i < StickersActivity.this.stickers.size(); i++) {
                            // Same mapping as in the ad branch. For example, a 1280x720 video in a
                            // 640x360 view gives factors of 2.0 on both axes.
                            float widthScaleFactor = (float) videoWidth/(float)simpleExoPlayerView.getWidth();
                            float heightScaleFactor = (float) videoHeight/(float)simpleExoPlayerView.getHeight();

                            float stickerWidth = StickersActivity.this.stickers.get(i).getCurrentWidth();
                            float stickerHeight = StickersActivity.this.stickers.get(i).getCurrentHeight();
                            stickerWidth = stickerWidth * widthScaleFactor;
                            stickerHeight =stickerHeight * heightScaleFactor;
                            int y = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().y *heightScaleFactor- (stickerHeight / 2));
                            int x = (int) (StickersActivity.this.stickers.get(i).getMappedCenterPoint().x * widthScaleFactor- (stickerWidth / 2));


                            allStickers.add(new StickerData(stickerPaths.get(i), x, y, videoPath, filePath, stickerWidth, stickerHeight));
                        }
                        player.release();

                        Intent intent = new Intent(StickersActivity.this, ProgressBarActivity.class);
                        intent.putExtra("type", "stickers");
                        intent.putExtra("allStickers", allStickers);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("stickersPathList",stickerPaths);
                        // Starts the processing screen with the type, the StickerData list and the
                        // raw PNG paths.
                        startActivity(intent);
                    }

                }
            });
            alert.show();
        }
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 500){
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            bitmap=Bitmap.createScaledBitmap(bitmap, 150,150,false);
                            Drawable mDrawable = new BitmapDrawable(getResources(), bitmap);
                            addStickerFromDrawable(mDrawable);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground. The player is kept and not
        // released here.
        player.setPlayWhenReady(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed.
        player.release();
    }



}
