package com.apps.liveonlineradio;

import android.app.Activity;
import android.content.Context;

import com.clockbyte.admobadapter.AdmobAdapterWrapper;
import com.google.android.gms.ads.MobileAds;

/**
 *  Initialises the mobile ads and gives the ad wrapper of the lists.
 */
public class AdsManager {

    public static void InitMobileAds(Activity activity) {
        MobileAds.initialize(activity, activity.getResources().getString(R.string.mobile_ads_init_id));
    }

    public static AdmobAdapterWrapper GetAdmobAdmobAdapterInstance(Context context) {
        return new AdmobAdapterWrapper(context);
    }
}
