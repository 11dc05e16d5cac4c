/*
 * Static helpers shared across screens. They provide a tag-keyed registry of open activities that
 * can be finished together, a stream copier and app shutdown. They also send outgoing intents for
 * a social page, the store listing and the contact and submit pages, and supply fixed menu labels
 * and a comma joiner. Activities register with AddActivity; ClearAllActivity finishes them and
 * marks the radio as not playing, while AppExit stops the playback services and ends the process.
 * RateUs, ContactUs and Submit fall back to a second web address when no app can handle the first
 * intent.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.apps.liveonlineradio.activities.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Utils {

    /**
     * Keyed by tag, so adding a second activity under an existing tag replaces the earlier one;
     * null activities are ignored and the map is created on first use.
     */
    public static HashMap<String, Activity> screenStack;


    public static void AddActivity(String activityTag, Activity activity) {
        if (screenStack == null)
            screenStack = new HashMap<String, Activity>();
        if (activity != null) {
            screenStack.put(activityTag, activity);
        }
    }

    public static void ClearAllActivity() {
        // Finishes each registered activity without emptying the map; the playing flag below is
        // cleared even when nothing was registered.
        if (screenStack != null && screenStack.size() > 0) {
            Set<String> set = screenStack.keySet();
            Iterator<String> iterator = set.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Activity activity = screenStack.get(key);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        MainActivity.isRadioPlaying = false;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller owns both, and any I/O failure is rethrown unchecked with the cause attached.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {

                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            throw new RuntimeException("Stream copy failed", ex);
        }
    }

    /**
     * The context must be an Activity because it is cast for finishAffinity. The steps run in
     * order: cancel notification id 1, stop the player service, send ForegroundService its
     * stop-foreground action, finish every activity in the task, then end the process.
     */
    public static void AppExit(Context context) {
        ((NotificationManager) context.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE)).cancel(1);

        context.stopService(new Intent(context.getApplicationContext(),
                VitamioPlayer.class));
        Intent i = new Intent(context.getApplicationContext(),
                ForegroundService.class);
        i.setAction("com.apps.liveonlineradio.action.stopforeground");
        context.startService(i);

        ((Activity) context).finishAffinity();
        System.exit(0);
    }

    /**
     * Uses the app page URI when the checked package is installed and enabled, and the web page
     * otherwise. A missing package throws NameNotFoundException, which is swallowed so the web URL
     * stands.
     */
    public static void LikeUs(Context context) {
        String facebookUrl = "https://www.facebook.com/StreamHub/";
        String facebookPage = "fb://page/000000000000";
        Uri url = Uri.parse(facebookUrl);
        try {
            ApplicationInfo _infoAplication = context.getPackageManager().getApplicationInfo(
                    "com.facebook.katana", 0);

            if (_infoAplication.enabled)
                url = Uri.parse(facebookPage);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Intent likeIntent = new Intent(Intent.ACTION_VIEW, url);
        context.startActivity(likeIntent);
    }

    public static void RateUs(Context context) {
        Uri marketuri = Uri.parse("market://details?id="
                + context.getApplicationContext().getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketuri);

        // The store page opens as its own document task and is not kept in the history stack.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {

            // Thrown when no app handles market: URIs, for example on a device without a store; a
            // browser link to the same listing is used instead.
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context.getApplicationContext().getPackageName())));
        }

    }

    public static void ContactUs(Context context) {
        Uri contactUri = Uri.parse("http://www.streamhub.example/contact-us");
        Intent contactIntent = new Intent(Intent.ACTION_VIEW, contactUri);
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(contactIntent);
        } catch (ActivityNotFoundException ex) {
            // Falls back to the site's home page when no app handles the contact page.
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.streamhub.example")));
        }

    }

    public static void Submit(Context context) {
        Uri contactUri = Uri.parse("http://www.streamhub.example/submit");
        Intent contactIntent = new Intent(Intent.ACTION_VIEW, contactUri);
        contactIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(contactIntent);
        } catch (ActivityNotFoundException ex) {
            // Same fallback as ContactUs, for the submit page.
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.streamhub.example")));
        }

    }

    /**
     * Builds a new list on every call, so callers may modify it freely.
     */
    public static ArrayList<String> MenuItems()
    {
        ArrayList<String> items = new ArrayList<String>();
        items.add("Like us");
        items.add("Rate us");
        items.add("Contact us");
        items.add("Submit");
        items.add("Exit");
        return items;

    }

    /**
     * Joins with commas and then drops the trailing one: ["a","b"] gives "a,b", and an empty list
     * gives "". A null element appends the text "null".
     */
    public static String ArrayListToString(ArrayList<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            builder.append(id);
            builder.append(",");
        }

        String outputStr = builder.toString();

        if (outputStr != null && outputStr.length() > 0) {
            outputStr = outputStr.substring(0, outputStr.length() - 1);
        }
        return outputStr;
    }
}
