// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    public void loadAd(AdRequest request) {
        // No content ad is ever delivered.
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
