/*
 * Helpers for Google Mobile Ads: one initialises the SDK with the app id from string resources,
 * and the other supplies an empty extras bundle for ad requests.
 */
package com.pellanex.videomeo.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.pellanex.videomeo.R;

public class AdUtils {

    public static void initAds(Activity activity) {
        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
    }

    /** Network extras for AdMobAdapter; none are set. */
    public static Bundle getAdRequestExtras(Context context) {
        return new Bundle();
    }
}
