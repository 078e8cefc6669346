package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.c_2;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.BitmapHolder;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.extractor.h;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.util.x;

public class BgMusicActivity extends c_2 {
    boolean fromHomeScreen=true;
    @BindView(R.id.backBgMusic)
    ImageView back;
    @BindView(R.id.addmusic)
    ImageView addmusic;
    Uri videoUri;
    @BindView(R.id.simpleExoPlayerBgMusic)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.imageViewBackgroundBlurBgMusic)
    ImageView imageViewBackgroundBlur;
    ac player;
    h extractor;

    Uri pickedMusicUri;

    boolean musicPicked=false;
    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        setContentView(R.layout.new_bg_music);
        ButterKnife.a(this);
        readIntentExtras();
        initPlayer();
        preparePlayback();
        loadBlurBackground();
        setClickListeners();
    }

    private void readIntentExtras() {
        Intent intent=getIntent();
        String uri=intent.getStringExtra("uri");
        fromHomeScreen=intent.getBooleanExtra("fromHomeScreen",true);
        videoUri=Uri.parse(uri);
    }

    private void initPlayer() {
        com.google.android.exoplayer2.upstream.h bandwidthMeter = new com.google.android.exoplayer2.upstream.h();
        player= i.a(this,new com.google.android.exoplayer2.c.c_2(new com.google.android.exoplayer2.c.a_2.a_3(bandwidthMeter)));
        extractor=new com.google.android.exoplayer2.extractor.c_2();
    }

    private void preparePlayback() {
        try {
            String userAgent= x.a(this, "VEditor");
            j dataSourceFactory=new j(this,userAgent);
            com.google.android.exoplayer2.source.i mediaSource=
                    new com.google.android.exoplayer2.source.i(videoUri, dataSourceFactory, extractor,null,null);
            simpleExoPlayerView.setPlayer(player);
            player.a(mediaSource);
            player.a(false); //<-- false for not playing, true for playing.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBlurBackground() {
        Bitmap bitmap= BitmapHolder.getInstance().getBitmap();
        if (bitmap!=null){
            imageViewBackgroundBlur.setImageBitmap(bitmap);
        }
    }

    private void setClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addmusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromHomeScreen=true;
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Fdata) {

        super.onActivityResult(requestCode, resultCode, Fdata);

        switch (requestCode) {

            case 1:
                if(resultCode == RESULT_OK){

                    Uri audiouri = Fdata.getData();
                    pickedMusicUri=audiouri;
                    musicPicked=true;
                    fromHomeScreen=false;
                    Intent i=new Intent(this,IncreaseAudioActivity.class);
                    player.i();
                    i.putExtra("music",audiouri.toString());
                    i.putExtra("videouri",videoUri.toString());
                    startActivity(i);

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        player.i();
        super.onBackPressed();
        Log.d("backPressed","Add audio back pressed called");
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (videoUri!=null&&!fromHomeScreen){

            com.google.android.exoplayer2.upstream.h bandwidthMeter = new com.google.android.exoplayer2.upstream.h();
            player= i.a(this,new com.google.android.exoplayer2.c.c_2(new com.google.android.exoplayer2.c.a_2.a_3(bandwidthMeter)));
            extractor=new com.google.android.exoplayer2.extractor.c_2();
            preparePlayback();
        }else if(fromHomeScreen){
            Log.d("initialize123","onResume else part");

            musicPicked=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.a(false);
    }
}
