package com.zalvetro.ambedkarphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher: when online it loads the interstitial that the editor shows after a save, then opens
 * KK_Home.
 */
public class KK_Start extends Activity {

    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new ConnectionChecker(this).connectingornot()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.AD_INTERSTITIAL_SAVE));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        startActivity(new Intent(this, KK_Home.class));
        finish();
    }
}
