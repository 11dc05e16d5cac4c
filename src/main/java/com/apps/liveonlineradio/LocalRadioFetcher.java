/*
 * Decides which screen opens next from the user's country. In the background, a geo-IP lookup
 * supplies a country name and code, which are sent to the settings service. Five fields from the
 * first radioSettings row are copied into a map and saved to shared preferences. On the main
 * thread, any failure or a missing CatId opens CustomizedListView and finishes the calling
 * activity. A present CatId opens LocalRadioActivity for that category instead. ctx must be an
 * Activity, because onPostExecute casts it.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalRadioFetcher extends AsyncTask<Void, Void, HashMap<String,String>> {
    private Context ctx;

    private boolean stopRedirectOnFailed;

    /**
     * Defaults to redirecting to the station list when fetching fails.
     */
    public LocalRadioFetcher(Context ctx) {
        this.ctx = ctx;
        this.stopRedirectOnFailed = false;
    }

    /**
     * Pass true to stay on the current screen when fetching fails, with no redirect.
     */
    public LocalRadioFetcher(Context ctx, boolean stopRedirectOnFailed){
        this.ctx = ctx;
        this.stopRedirectOnFailed = stopRedirectOnFailed;
    }

    static final String APPS_SETTINGS_URL = "https://service.sample-host.example/androidWebService/setting_v_3_2.php";
    /**
     * Set in doInBackground and read in onPostExecute, which runs after doInBackground returns. It
     * is non-null exactly when the background work threw.
     */
    private Exception exception;

    JSONArray radioSettings;
    /**
     * Stays empty when radioSettings has no rows. The empty map is still returned, so
     * onPostExecute takes the no-local-radio path.
     */
    HashMap<String, String> settings = new HashMap<>();


    @Override
    protected HashMap<String,String> doInBackground(Void... voids) {
        // Making HTTP request
        XMLParser xmlParser = new XMLParser();
        try {
            String geoIpResponse = xmlParser.getJasonFromUrl("https://service.sample-host.example/ipToCountryCode/geoIPApi.php");
            // A geo-IP response without "name" or "code" throws JSONException and ends in the
            // failure path.
            JSONObject jObj = new JSONObject(geoIpResponse);
            String Country = jObj.getString("name");
            String cCode = jObj.getString("code");

            ArrayList<String> params = new ArrayList<>();
            params.add(Country);
            params.add(cCode);

            // The parameters go in order: country name, then code.
            String apiResponse = xmlParser.getJsonResponseForList(APPS_SETTINGS_URL, params, "country");

            // Parsing the settings response
            JSONObject ob = new JSONObject(apiResponse);


            radioSettings = ob.getJSONArray("radioSettings");
            if (radioSettings.length() > 0) {
                // just the first
                JSONObject settingsRow = radioSettings.getJSONObject(0);

                // All five keys must be present, because getString throws JSONException on a
                // missing key. In that case nothing is saved and the failure path runs.
                settings.put("AdsShow", settingsRow.getString("AdsShow"));
                settings.put("NumberOfClick", settingsRow.getString("NumberOfClick"));
                settings.put("DBVersion", settingsRow.getString("DBVersion"));
                settings.put("CatId", settingsRow.getString("CatId"));
                settings.put("CatName", settingsRow.getString("CatName"));
                new SharedPreferenceManager(ctx).SaveRadioAppsSettins(settings);
            }
        } catch (Exception e) {
            this.exception = e;

            // Returning null is handled because onPostExecute checks exception before it reads
            // data.
            return null;
        }

        return settings;
    }



    @Override
    protected void onPostExecute(HashMap<String,String> data) {
        if(exception != null){
            if(stopRedirectOnFailed){
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ctx, CustomizedListView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
            ((Activity)ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
            ((Activity)ctx).finish();
        }else{
            // no settings row: no local radio known, as CatId -1
            int localCatID = data.containsKey("CatId") ? Integer.parseInt(data.get("CatId")) : -1;
            String localCatName = data.get("CatName");

            if (localCatID == -1) {
                Intent intent = new Intent();
                intent.setClass(ctx, CustomizedListView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                ((Activity)ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
                ((Activity)ctx).finish();
            } else {
                // Unlike the list path, this one does not finish the calling activity, so back
                // returns to it.
                Intent intent = new Intent(ctx, LocalRadioActivity.class);
                intent.putExtra("SearchValue", String.valueOf(localCatID));
                intent.putExtra("categoryName", localCatName);
                ctx.startActivity(intent);
                ((Activity)ctx).overridePendingTransition(R.anim.anim_slide_out_left, 0);
            }
        }
    }
}
