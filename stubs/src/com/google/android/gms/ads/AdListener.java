// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never fills an ad.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
