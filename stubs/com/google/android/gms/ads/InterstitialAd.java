// Stand-in for the AdMob full-screen ad: a load request makes it ready at once, and showing it
// only logs, since no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** loadAd */
    public void a(AdRequest request) {
        loaded = true;
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** show: an ad is shown once. */
    public void b() {
        Log.i("InterstitialAd", "show " + adUnitId);
        loaded = false;
    }
}
