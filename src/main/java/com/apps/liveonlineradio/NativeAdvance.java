/*
 * Shows one native content ad in a placeholder frame. The Mobile Ads SDK is initialized, an
 * AdLoader for content ads is built and loaded, and when an ad arrives the ad_content layout is
 * inflated. populateContentAdView then binds its child views to the ad's assets, and the result
 * replaces whatever the frame held.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdvance extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_advance);

        // Initializes the SDK with the app id before any ad is requested.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            public void run() {
                AdLoader adLoader = new AdLoader.Builder(NativeAdvance.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                        .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd ad) {
                                FrameLayout frameLayout =
                                        (FrameLayout) findViewById(R.id.fl_adplaceholder1);
                                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_content, null);
                                populateContentAdView(ad, adView);
                                // Clearing the frame first leaves only the newest ad in it if the
                                // callback fires more than once.
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }).build();
                AdRequest request = new AdRequest.Builder().build();
                adLoader.loadAd(request);

            }
        });
    }

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Registering each child view first tells the ad view which child shows which asset.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        // Only the first image is shown. An empty list leaves the image view as inflated.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Hide the logo view when the ad has no logo.
        if (nativeContentAd.getLogo() == null) {
            // INVISIBLE hides the logo but keeps its space in the layout, so the other views do
            // not shift.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(nativeContentAd.getLogo().getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeContentAd);
    }
}
