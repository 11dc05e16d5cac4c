/*
 * Robolectric host piece: stands in for android-gif-drawable's native GIF decoder, which ships only for
 * Android ABIs (GifImageView.setImageResource otherwise fails with MissingLibraryException). Returning
 * false from GifViewUtils.setResource makes GifImageView fall back to ImageView's own setImageResource,
 * so the drawable shows as a plain image. Needs instrumentedPackages=pl.droidsonroids.gif; both are set
 * in robolectric.properties (stubs/host-data).
 */
package com.apps.liveonlineradio.host;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
