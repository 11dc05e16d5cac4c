/*
 * Looks up a share link for a station on a background thread and then opens the system share
 * chooser with it. doInBackground sends the radio and category names to a web service through
 * XMLParser, parses the JSON reply and keeps the first "radioSettings" entry in fields.
 * onPostExecute runs on the UI thread and reads the shareLink field back. Any failure in the
 * background step leaves shareLink null, and the post step turns that into a network-error toast.
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkFetcher  extends AsyncTask<Void, Void, String> {
    private Exception exception;
    private Context ctx;
    private String radioName, categoryName,shareLink,shareCategory;

    public ShareLinkFetcher(Context ctx, String radioName, String categoryName){
        this.ctx= ctx;
        this.radioName = radioName;
        this.categoryName = categoryName;
    }

    protected String doInBackground(Void... voids) {
        XMLParser parser = new XMLParser();
        try {
            String SHARE_LINK_URL = "http://apps2.streamhub.example/androidWebService/sharelink.php";


            ArrayList<String> searchInfo = new ArrayList<>();

            searchInfo.add(radioName);
            searchInfo.add(categoryName);

            // Any exception from here on, including a JSON parse failure or a missing key, is
            // caught at the bottom and leaves shareLink null.
            String jsonResponse = parser.getJsonResponseForList(SHARE_LINK_URL,searchInfo,"share");

            JSONObject jResponse = new JSONObject(jsonResponse);

            JSONArray radioArray = jResponse.getJSONArray("radioSettings");
            int arrayLength = radioArray.length();

            Log.e("Array Length", "Length" + arrayLength);

            // Only the first element is used; an empty array leaves shareLink null, so the user
            // sees the error toast.
            if (arrayLength > 0) {

                JSONObject rowElement = radioArray.getJSONObject(0);
                shareLink = rowElement.getString("url");
                shareCategory = rowElement.getString("linkCategory");

            }


        } catch (Exception e) {
            this.exception = e;
        }

        return shareLink;
    }

    protected void onPostExecute(String shareLink) {
        // Reads the field rather than the parameter; both hold the same value because
        // doInBackground returns the field.
        if (this.shareLink == null) {
            Toast.makeText(ctx, " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
            return;
        }
        // The service's value is treated as a path and appended to the site's base address to form
        // the shared link.
        String url = "https://www.streamhub.example/"+this.shareLink;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Now i am listening "+url);
        ctx.startActivity(Intent.createChooser(shareIntent, "Share via"));



        super.onPostExecute(shareLink);
    }
}
