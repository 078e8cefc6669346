/*
 * Shows the splash layout while a background thread waits about one second in 100 ms steps, then
 * opens VideoPickerActivity and finishes. Back press and onStop clear the shared running flag,
 * which ends the wait early and skips the launch.
 */
package com.pellanex.videomeo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.pellanex.videomeo.R;

public class SplashActivity extends AppCompatActivity {
    ImageView logoView;

    /**
     * Volatile so the background thread sees the UI thread's writes.
     */
    protected volatile boolean running = true;
    protected int splashDuration = 1000; //In miliseconds

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_splash );

        logoView = findViewById( R.id.logo );

        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waitTime = 0;
                    // With 1000 ms, ten 100 ms sleeps bring waitTime to 1000 and end the loop.
                    while( running && (waitTime < splashDuration) ) {
                        sleep( 100 );
                        if( running ) {
                            waitTime += 100;
                        }
                    }

                } catch( Exception ex ) {} finally {
                    if( running ) {
                        startActivity( new Intent( SplashActivity.this, VideoPickerActivity.class ) );
                    }
                    // Runs whether or not the launch happened, including after an exception.
                    finish();
                }
            }
        };

        splashTread.start();
    }

    @Override
    public void onBackPressed() {
        running = false;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen during the wait cancels the pending launch.
        running = false;
    }

}
