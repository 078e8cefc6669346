/*
 * Hosts the home screen where the user picks, records or reopens an MP4 video, previews it paused
 * in an ExoPlayer, and then sends its uri to one of several editing screens. Every button except
 * the recent one goes through handleAction. handleAction refuses editing actions until a video is
 * chosen, then checks the storage and camera permissions. It either requests the missing ones,
 * using the action as the request code, or starts the target screen at once;
 * onRequestPermissionsResult repeats that dispatch when the answer comes back. A chosen video
 * arrives in onActivityResult, is saved as the recent video, blurred into a backdrop and passed to
 * preparePlayer. Most editing paths release the shared player before leaving, so onResume builds a
 * new one on return.
 */
package com.pellanex.videomeo.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.ActionCodes;
import com.pellanex.videomeo.Utils.AdUtils;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.pellanex.videomeo.Utils.DimensionUtils;
import com.pellanex.videomeo.Utils.VideoUtils;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import de.hdodenhof.circleimageview.CircleImageView;

import eightbitlab.com.blurview.BlurView;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ButterKnife injects the views in onCreate, so no bound field may be touched before
 * ButterKnife.bind runs.
 */
public class VideoPickerActivity extends AppCompatActivity {

    @BindView(R.id.linearLayoutPickGallery)
    LinearLayout linearLayoutPickGallery;
    @BindView(R.id.linearLayoutCaptureCamera)
    LinearLayout linearLayoutCaptureCamera;
    @BindView(R.id.linearLayoutRecent)
    LinearLayout linearLayoutRecent;
    @BindView(R.id.linearLayoutCardViewItems)
    LinearLayout linearLayoutCardViewItems;
    @BindView(R.id.addAudioCard)
    CardView addAudioCard;
    /**
     * Labels for the join dialog. Index 0 leads to SideBySideActivity and index 1 to MergeActivity
     * in showJoinOptionsDialog, so reordering the array swaps the targets.
     */
    String[] joinOptions = new String[]{"Side By Side Joining", "End to End Joining"};
    @BindView(R.id.addVideoCard)
    CardView addVideoCard;
    @BindView(R.id.trimVideoCard)
    CardView trimVideoCard;
    @BindView(R.id.recentImgView)
    CircleImageView recentImgView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.blurView)
    BlurView blurView;
    @BindView(R.id.cropVideoCard)
    CardView cropVideoCard;
    @BindView(R.id.galleryCard)
    CardView galleryCard;
    @BindView(R.id.stickersCard)
    CardView stickersCard;
    @BindView(R.id.convertCard)
    CardView convertCard;
    @BindView(R.id.captureNewVideo)
    ImageView captureNewVideo;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.imageViewBlurredImg)
    ImageView imageViewBlurredImg;
    @BindView(R.id.simpleExoPlayerView)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.imageViewLogo)
    ImageView imageViewLogo;
    /**
     * The video currently loaded. It stays null until one is picked, captured, reopened from
     * recent or passed in a savedraft intent, and handleAction blocks editing actions while it is
     * null.
     */
    Uri videoUri;
    /**
     * Set in onActivityResult so that the onResume which follows it skips rebuilding the player.
     * onResume clears it again, so it lasts for a single resume.
     */
    boolean pickedNewVideo = false;

    @BindView(R.id.adView)
    AdView adView;

    /**
     * The one player bound to simpleExoPlayerView. Many paths release it before starting another
     * screen, after which only onResume creates a usable replacement.
     */
    SimpleExoPlayer exoPlayer;

    /**
     * Shown before the join screens and the stickers screen. Every path that shows or skips it
     * requests a fresh ad afterwards, so one can be ready next time.
     */
    InterstitialAd interstitialAd;
    /**
     * Reused by preparePlayer to build every media source. It is created in initAdsAndPlayer and
     * again in onResume.
     */
    ExtractorsFactory extractorsFactory;
    @BindView(R.id.speedCard)
    CardView speedCard;


    /**
     * The order matters here. Views are bound first, then initAdsAndPlayer creates the player and
     * the extractor factory, because handleIntentStatus may call preparePlayer, which needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);
        ButterKnife.bind(this);
        MobileAds.initialize(this, getApplicationContext().getResources().getString(R.string.admob_app_id));
        AdUtils.initAds(this);
        initAdsAndPlayer();
        // The banner request carries the AdUtils extras bundle through the AdMob adapter, built
        // the same way as every interstitial request in this class.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(this))
                .build();
        adView.loadAd(adRequest);
        // Puts the last saved video's thumbnail on the recent button when one can be made;
        // otherwise the button keeps its layout image.
        showRecentThumbnail();
        // Action 0 is not a user action. It passes the video guard in handleAction and only asks
        // for missing permissions, with request code 100.
        handleAction(0);
        handleIntentStatus();
        setClickListeners();
    }

    /**
     * Chooses the start state from the status extra. With savedraft, the video given in the uri
     * extra opens in the player view. With clear, or with no status at all, the picker layout is
     * shown with its blur.
     */
    private void handleIntentStatus() {
        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            String status = intent.getStringExtra("status");
            if (status.equals("savedraft")) {
                // A savedraft intent must also carry the uri extra; its string goes straight to
                // Uri.parse.
                videoUri = Uri.parse(intent.getStringExtra("uri"));
                coordinatorLayout.setVisibility(View.GONE);
                blurView.setVisibility(View.GONE);
                imageViewLogo.setVisibility(View.GONE);
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                // Reuses the blurred backdrop stored in BitmapHolder by an earlier pick or recent
                // reload. When the holder is empty, the image view keeps whatever it already
                // shows.
                Bitmap bitmap = BitmapHolder.getInstance().getBitmap();
                if (bitmap != null) {
                    imageViewBlurredImg.setImageBitmap(bitmap);
                }
                preparePlayer();
            } else if (status.equals("clear")) {
                coordinatorLayout.setVisibility(View.VISIBLE);
                blurView.setVisibility(View.VISIBLE);
                imageViewLogo.setVisibility(View.VISIBLE);
                simpleExoPlayerView.setVisibility(View.GONE);
                applyBlurBackground();
            }
        } else {
            applyBlurBackground();
        }
    }

    /**
     * Loads the first interstitial and builds the player with an adaptive track selector fed by a
     * bandwidth meter. onResume repeats the same recipe when it rebuilds the player.
     */
    private void initAdsAndPlayer() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(this))
                .build();
        interstitialAd.loadAd(adRequest);
        linearLayoutCardViewItems.setClickable(false);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    private void showRecentThumbnail() {
        Bitmap thumbnail = getRecentThumbnail();
        if (thumbnail != null) {
            recentImgView.setImageBitmap(thumbnail);
        }
    }

    /**
     * The gallery row and the capture icon both map to ACTION_PICK_VIDEO, the camera row maps to
     * ACTION_CAPTURE, and each card maps to its own action code.
     */
    public void setClickListeners() {


        linearLayoutPickGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_PICK_VIDEO);
            }
        });

        // This icon opens the video picker, not the camera, because it sends ACTION_PICK_VIDEO.
        captureNewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_PICK_VIDEO);
            }
        });


        linearLayoutCaptureCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_CAPTURE);
            }
        });

        // The recent button reloads the last saved video directly rather than through
        // handleAction, so no permission check runs on this path.
        linearLayoutRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri recentUri = getRecentVideoUri();
                String path = VideoUtils.getPathFromUri(VideoPickerActivity.this, recentUri);
                // Loads only when the stored uri resolves to a path of a file that still exists.
                // An empty preference, an unresolvable uri or a deleted file shows the toast
                // instead.
                if (path != null && recentUri != null && new File(path).exists()) {
                    videoUri = recentUri;
                    coordinatorLayout.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    imageViewLogo.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // The thumbnail is blurred asynchronously at radius 90, and the player is
                    // prepared only in that callback. With a null thumbnail the layout still
                    // switches to the player, but no video is loaded.
                    final Bitmap bitmap = DimensionUtils.getVideoThumbnail(VideoPickerActivity.this, videoUri);
                    final BitmapHolder bitmapHolder = BitmapHolder.getInstance();
                    if (bitmap != null) {
                        jp.wasabeef.blurry.Blurry.with(VideoPickerActivity.this)
                                .radius(90)
                                .async(new jp.wasabeef.blurry.Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(BitmapDrawable bitmapDrawable) {
                                        Bitmap img = bitmapDrawable.getBitmap();
                                        imageViewBlurredImg.setImageBitmap(img);
                                        // Storing the blurred image in the BitmapHolder singleton
                                        // lets a later savedraft start show the same backdrop.
                                        bitmapHolder.setBitmap(img);
                                        progressBar.setVisibility(View.GONE);
                                        preparePlayer();
                                    }
                                })
                                .from(bitmap).into(imageViewBlurredImg);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No recent video found", Toast.LENGTH_LONG).show();
                }
            }
        });


        addVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_ADD_VIDEO);
            }
        });

        trimVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_TRIM);
            }
        });

        galleryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(ActionCodes.ACTION_GALLERY);
            }
        });

        cropVideoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(ActionCodes.ACTION_CROP);
            }
        });

        addAudioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(ActionCodes.ACTION_BG_MUSIC);
            }
        });

        speedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(ActionCodes.ACTION_SPEED);
            }
        });

        stickersCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(ActionCodes.ACTION_STICKERS);
            }
        });

        convertCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction(ActionCodes.ACTION_CONVERT);
            }
        });
    }

    /**
     * Shows a single-choice dialog with nothing preselected (-1). For either choice, a loaded
     * interstitial is shown first and the join screen starts only when the ad closes; with no ad
     * ready, the screen starts at once. Both ways the player is released and the next ad is
     * requested before leaving.
     */
    private void showJoinOptionsDialog() {
        new MaterialDialog.Builder(this)
                .title("Select")
                .items(joinOptions)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                // The listener is attached after show() and replaces any listener
                                // set by an earlier path, so this close handler decides which
                                // screen opens.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        exoPlayer.release();
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);
                                        // Both join targets get FLAG_ACTIVITY_NEW_TASK, and the
                                        // video travels as a string extra named uri, as it does
                                        // for every editing screen.
                                        Intent intent = new Intent(VideoPickerActivity.this, SideBySideActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("uri", videoUri.toString());
                                        startActivity(intent);
                                    }

                                    // A failed load here is passed to the default handler and
                                    // nothing else happens.
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);

                                    }
                                });

                            } else {
                                exoPlayer.release();
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);
                                Intent intent = new Intent(VideoPickerActivity.this, SideBySideActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("uri", videoUri.toString());
                                startActivity(intent);
                            }
                        }
                        if (position == 1) {
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        exoPlayer.release();
                                        AdRequest adRequest = new AdRequest.Builder()
                                                .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                                                .build();
                                        interstitialAd.loadAd(adRequest);
                                        Intent intent = new Intent(VideoPickerActivity.this, MergeActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("uri", videoUri.toString());
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                exoPlayer.release();
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                                        .build();
                                interstitialAd.loadAd(adRequest);
                                Intent intent = new Intent(VideoPickerActivity.this, MergeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("uri", videoUri.toString());
                                startActivity(intent);
                            }
                        }
                        // Returning true accepts the chosen item.
                        return true;
                    }
                }).positiveText("Choose").positiveColor(getApplicationContext().getResources().getColor(R.color.colorPrimary))
                .widgetColor(getApplicationContext().getResources().getColor(R.color.progressscreen)).show();
    }


    /**
     * BlurView blurs the window's content root behind it at radius 10, clearing each frame with
     * the window background first. The RenderScript algorithm does the blurring.
     */
    private void applyBlurBackground() {
        float radius = 10;
        View decorView = getWindow().getDecorView();
        //ViewGroup to start blur from.
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new eightbitlab.com.blurview.RenderScriptBlur(this)).setBlurRadius(radius).setHasFixedTransformationMatrix(true);    }

    /**
     * Builds an extractor media source for videoUri and attaches the player to the view. The
     * player is prepared paused, so the first frame shows without playback starting. Any exception
     * is printed, and the player is left unprepared.
     */
    private void preparePlayer() {
        try {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "VEditor"));
            // The two nulls are the event handler and the event listener, so no load events are
            // delivered from this source.
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(false);
            linearLayoutCardViewItems.setClickable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores videoUri as a string under key video in the private preferences file named path.
     * apply writes in the background, and each new pick overwrites the previous value.
     */
    public void saveRecentVideo() {
        SharedPreferences sharedPreferences = getSharedPreferences("path", MODE_PRIVATE);
        sharedPreferences.edit().putString("video", videoUri.toString()).apply();
    }

    /**
     * The empty string is the default for a missing key, so a missing saved video yields null
     * rather than an empty Uri.
     */
    public Uri getRecentVideoUri() {
        SharedPreferences sharedPreferences = getSharedPreferences("path", MODE_PRIVATE);
        String path = sharedPreferences.getString("video", "");
        if (path.equals("")) {
            return null;
        } else {
            return Uri.parse(path);
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled by tapping outside. Yes releases
     * the player, finishes the activity and then runs the default back handling; No only closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                exoPlayer.release();
                VideoPickerActivity.this.finish();
                VideoPickerActivity.super.onBackPressed();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = ad.create();
        alert.show();
    }

    /**
     * Resolves a content uri to a file path by reading the DATA column of the first row. Any
     * runtime failure returns null, such as a null cursor, a missing column or an empty result.
     * The finally block closes the cursor whenever one was opened.
     */
    public String getPathFromUri(final Context context, final Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The moveToFirst result is not checked. With zero rows, getString throws
            // CursorIndexOutOfBoundsException, which the catch turns into null.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Central dispatcher for every button. It checks the video guard, collects the missing
     * permissions, and then either requests them or runs the action. Running an action usually
     * means releasing the player and starting another screen with the uri.
     */
    private void handleAction(int action) {
        // Without a video, only the startup call (0), picking, capturing and opening the gallery
        // go ahead. Any other action shows a toast and returns.
        if (videoUri == null && action != 0 && action != ActionCodes.ACTION_PICK_VIDEO
                && action != ActionCodes.ACTION_CAPTURE && action != ActionCodes.ACTION_GALLERY) {
            Toast.makeText(this, "Please pick a video first", Toast.LENGTH_LONG).show();
            return;
        }
        int write = ActivityCompat.checkSelfPermission(VideoPickerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ActivityCompat.checkSelfPermission(VideoPickerActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cam = ActivityCompat.checkSelfPermission(VideoPickerActivity.this, Manifest.permission.CAMERA);
        List<String> permissionList = new ArrayList<>();
        permissionList.clear();
        if (write != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (read != PackageManager.PERMISSION_GRANTED)
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cam != PackageManager.PERMISSION_GRANTED) permissionList.add(Manifest.permission.CAMERA);
        // The missing permissions become an array, or null when all three are granted, and that
        // decides which of the two branches below runs.
        String[] permissions;
        if (!permissionList.isEmpty())
            permissions = permissionList.toArray(new String[permissionList.size()]);
        else
            permissions = null;
        if (permissions != null && permissions.length > 0) {
            // The startup call uses request code 100. Editing actions pass their own action code,
            // so onRequestPermissionsResult can resume that same action after the user answers.
            if (action == 0) {
                ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, 100);
            } else {
                if (action == ActionCodes.ACTION_TRIM) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_TRIM);
                } else if (action == ActionCodes.ACTION_BG_MUSIC) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_BG_MUSIC);
                } else if (action == ActionCodes.ACTION_CROP) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_CROP);
                } else if (action == ActionCodes.ACTION_ADD_VIDEO) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_ADD_VIDEO);
                } else if (action == ActionCodes.ACTION_SPEED) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_SPEED);
                } else if (action == ActionCodes.ACTION_STICKERS) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_STICKERS);
                } else if (action == ActionCodes.ACTION_CONVERT) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_CONVERT);
                } else if (action == ActionCodes.ACTION_GALLERY) {
                    ActivityCompat.requestPermissions(VideoPickerActivity.this, permissions, ActionCodes.ACTION_GALLERY);
                } else if (action == ActionCodes.ACTION_PICK_VIDEO) {
                    pickVideoFromGallery();
                } else if (action == ActionCodes.ACTION_CAPTURE) {
                    captureVideo();
                }
            }
        } else {
            // All permissions granted: run the action directly
            if (action == ActionCodes.ACTION_TRIM) {
                // The player is released before leaving. On return, onResume creates a fresh one,
                // because videoUri is set and pickedNewVideo is false.
                exoPlayer.release();
                Intent intent = new Intent(this, TrimActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);

            } else if (action == ActionCodes.ACTION_BG_MUSIC) {
                exoPlayer.release();
                Intent intent = new Intent(this, BgMusicActivity.class);
                intent.putExtra("uri", videoUri.toString());
                intent.putExtra("fromHomeScreen", true);
                startActivity(intent);

            } else if (action == ActionCodes.ACTION_CROP) {
                exoPlayer.release();
                // Output goes to a VEditor folder at the external storage root. mkdir creates only
                // that one level.
                File folder = new File(Environment.getExternalStorageDirectory() +
                        "/VEditor");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // The name uses seconds, not milliseconds: 1700000000123 ms becomes 1700000000,
                // giving croppedvid1700000000.mp4. Two crops started within the same second
                // therefore get the same name.
                Long l = System.currentTimeMillis() / 1000;
                String timeStamp = l.toString();
                File f = new File(folder, "croppedvid" + timeStamp + ".mp4");
                String destinationPath = f.getAbsolutePath();
                // CropActivityNew is given a file path, so the uri is first resolved through
                // getPathFromUri, which can return null. The result comes back with request code
                // 3400, which onActivityResult passes through its format check only.
                Intent intent = CropActivityNew.createIntent(this, getPathFromUri(getApplicationContext(), videoUri), destinationPath);
                startActivityForResult(intent, 3400);
            } else if (action == ActionCodes.ACTION_ADD_VIDEO) {
                showJoinOptionsDialog();
            } else if (action == ActionCodes.ACTION_SPEED) {
                exoPlayer.release();
                Intent intent = new Intent(this, SpeedActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else if (action == ActionCodes.ACTION_STICKERS) {
                // Like the join dialog, this path shows a loaded interstitial first and opens the
                // screen when it closes. Unlike the other editing paths, it does not release the
                // player.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                                    .build();
                            interstitialAd.loadAd(adRequest);
                            Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                            intent.putExtra("uri", videoUri.toString());
                            startActivity(intent);
                        }
                    });
                } else {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, AdUtils.getAdRequestExtras(VideoPickerActivity.this))
                            .build();
                    interstitialAd.loadAd(adRequest);

                    Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                    intent.putExtra("uri", videoUri.toString());
                    startActivity(intent);
                }

            } else if (action == ActionCodes.ACTION_CONVERT) {
                exoPlayer.release();
                Intent intent = new Intent(this, ConversionActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else if (action == ActionCodes.ACTION_GALLERY) {
                exoPlayer.release();
                Intent intent = new Intent(this, GalleryActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is set for the gallery as it is for the join screens, and
                // no uri is passed, since the gallery works without a chosen video.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (action == ActionCodes.ACTION_PICK_VIDEO) {
                pickVideoFromGallery();
            } else if (action == ActionCodes.ACTION_CAPTURE) {
                captureVideo();
            }
        }
    }

    /**
     * Opens the media store video picker limited to video/mp4, with request code 1400. If no app
     * handles ACTION_PICK, it shows a toast and falls back to ACTION_GET_CONTENT with the same
     * type and code.
     */
    private void pickVideoFromGallery() {
        String[] mimeTypes = {"video/mp4"};
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(intent, 1400);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Default gallery is not found", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setType("video/mp4");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1400);
        }
    }

    /**
     * Starts the system camera in video mode with request code 700. onActivityResult treats this
     * result the same way as a picker result.
     */
    private void captureVideo() {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 700);
    }

    /**
     * Resumes the action whose code comes back as requestCode. Only the first grant result is
     * read, which is the first missing permission in write, read, camera order. An empty result
     * array, as when the request is interrupted, returns at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) return;
        // Code 800 only reports the outcome with a toast and starts nothing.
        if (requestCode == 800) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissions granted", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == ActionCodes.ACTION_TRIM) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                Intent intent = new Intent(this, TrimActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_BG_MUSIC) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                Intent intent = new Intent(this, BgMusicActivity.class);
                intent.putExtra("uri", videoUri.toString());
                intent.putExtra("fromHomeScreen", true);
                startActivity(intent);

            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_CROP) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                File folder = new File(Environment.getExternalStorageDirectory() +
                        "/VEditor");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                Long l = System.currentTimeMillis() / 1000;
                String timeStamp = l.toString();
                File f = new File(folder, "croppedvid" + timeStamp + ".mp4");
                String destinationPath = f.getAbsolutePath();
                Intent intent = CropActivityNew.createIntent(this, getPathFromUri(getApplicationContext(), videoUri), destinationPath);
                startActivityForResult(intent, 3400);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_ADD_VIDEO) {
            // The add-video action shows a granted toast and then opens the join dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissions granted", Toast.LENGTH_LONG).show();
                showJoinOptionsDialog();
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_SPEED) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                Intent intent = new Intent(VideoPickerActivity.this, SpeedActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_STICKERS) {
            // Unlike the direct path in handleAction, stickers here skip the interstitial and go
            // straight to the screen.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(VideoPickerActivity.this, StickersActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_CONVERT) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                Intent intent = new Intent(VideoPickerActivity.this, ConversionActivity.class);
                intent.putExtra("uri", videoUri.toString());
                startActivity(intent);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ActionCodes.ACTION_GALLERY) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exoPlayer.release();
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Permissions denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Accepts a result only when it is RESULT_OK, carries data, and resolves to a path with the
     * extension mp4. getExtension is case sensitive, so clip.MP4 or an unresolved null path gets
     * the unsupported-format toast, for any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if ("mp4".equals(FilenameUtils.getExtension(getPathFromUri(this, data.getData())))) {
                // Only picker (1400) and camera (700) results load a new video; a crop result
                // (3400) that passes the format check is ignored here.
                if (requestCode == 1400 || requestCode == 700) {
                    if (exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // Tells the onResume that follows this callback not to rebuild the player,
                    // since the blur callback will prepare it.
                    pickedNewVideo = true;
                    videoUri = data.getData();
                    coordinatorLayout.setVisibility(View.GONE);
                    blurView.setVisibility(View.GONE);
                    imageViewLogo.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.VISIBLE);
                    // The video is saved as recent before blurring, so the recent button points at
                    // it even if no thumbnail can be made.
                    saveRecentVideo();
                    // When no thumbnail comes back, the blur callback never runs. The progress bar
                    // then stays visible and preparePlayer is not called.
                    final Bitmap bitmap = DimensionUtils.getVideoThumbnail(this, videoUri);
                    final BitmapHolder bitmapHolder = BitmapHolder.getInstance();

                    if (bitmap != null) {
                        jp.wasabeef.blurry.Blurry.with(this)
                                .radius(90)
                                .async(new jp.wasabeef.blurry.Blurry.ImageComposer.ImageComposerListener() {
                                    @Override
                                    public void onImageReady(BitmapDrawable bitmapDrawable) {
                                        Bitmap img = bitmapDrawable.getBitmap();
                                        imageViewBlurredImg.setImageBitmap(img);
                                        bitmapHolder.setBitmap(img);
                                        progressBar.setVisibility(View.GONE);
                                        preparePlayer();
                                    }
                                })
                                .from(bitmap).into(imageViewBlurredImg);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "File format is not supported", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only pauses playback; the player is kept, so the loaded video survives a pause and resume.
     */
    @Override
    protected void onPause() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
        super.onPause();
    }

    /**
     * Rebuilds the player whenever a video is set and this resume did not follow a fresh pick,
     * because editing paths release the old instance before starting another screen. After a
     * savedraft start this also runs right after onCreate, replacing the player prepared there.
     * After a fresh pick it only clears the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoUri != null && !pickedNewVideo) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector videoTrackSelectionFactory = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            // The old instance is released whether or not an editing path already released it,
            // then replaced with a new one built with the same selector recipe as
            // initAdsAndPlayer.
            exoPlayer.release();
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, videoTrackSelectionFactory);
            extractorsFactory = new DefaultExtractorsFactory();
            preparePlayer();
        } else {
            pickedNewVideo = false;
        }
    }

    /**
     * Frees the player when the activity ends, whichever instance onResume last created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exoPlayer.release();
    }

    /**
     * Returns the last saved video's thumbnail scaled to 400 by 400 without filtering, so a
     * 1280x720 frame loses its aspect ratio. Returns null when no recent video is stored or no
     * thumbnail can be made.
     */
    public Bitmap getRecentThumbnail() {
        Bitmap bitmap;
        Uri recentUri = getRecentVideoUri();
        if (recentUri != null) {
            bitmap = DimensionUtils.getVideoThumbnail(this, recentUri);
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
                return bitmap;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
