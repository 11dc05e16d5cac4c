/*
 * Three static calls that each fetch the FirebaseAnalytics instance of the given context. Two of
 * them log a SELECT_CONTENT event described by a Bundle, and LogActivitySession names the current
 * screen after the activity's simple class name.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 *  Logs screen views, sessions and events to Firebase Analytics.
 */
public class FirebaseWrapper {

    public static void LogToFirebaseActivityView(Context context, String activityName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activityName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Activity View");
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void LogActivitySession(Activity activity) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, activity.getClass().getSimpleName(), null);
    }

    public static void LogToFirebase(Context context, String contentType, String itemName) {
        Bundle bundle = new Bundle();
        // The content type goes into both ITEM_ID and CONTENT_TYPE: (ctx, "Radio", "Jazz") logs
        // item_id Radio, item_name Jazz and content_type Radio.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
