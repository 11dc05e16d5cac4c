// Stand-in for Google Mobile Ads (com.google.android.gms.ads): never fills an ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
