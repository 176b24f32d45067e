package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad service's full-screen ad: showing one only logs it. */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
        Log.d("InterstitialAd", "interstitial ad shown (stand-in)");
    }
}
