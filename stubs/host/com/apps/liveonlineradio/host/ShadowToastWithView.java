/*
 * Robolectric host piece: stands in for the device's android.widget.Toast.makeText, which gives a text
 * toast its view (as Android does for apps targeting SDK 28 and lower, like this one). Robolectric
 * 4.18.1's ShadowToast makes no view, and the app calls toast.getView().findViewById(android.R.id.message).
 * Everything else stays ShadowToast's, so ShadowToast.getTextOfLatestToast() and friends still work.
 * Set for every run in robolectric.properties (stubs/host-data).
 */
package com.apps.liveonlineradio.host;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getString(resId), duration);
    }
}
