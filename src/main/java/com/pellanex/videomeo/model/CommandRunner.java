/*
 * run() keeps the given context's application context in a static field shared by every instance;
 * getContext() returns null before any run().
 */
package com.pellanex.videomeo.model;

import android.content.Context;

/** Keeps the application context for FfmpegService. */
public class CommandRunner {

    private static Context context;

    public void run(Context context) {
        CommandRunner.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
