// Stand-in for Google Mobile Ads' AdMobAdapter: names the network for the extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
