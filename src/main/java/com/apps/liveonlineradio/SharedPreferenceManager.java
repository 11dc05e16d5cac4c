/*
 * Stores and reads app state in three private preference files. "SelectedRadioInfo" holds the last
 * chosen station, "AppsSettings" holds server-supplied ad and database settings, and
 * "AppsAdsCounter" holds a click counter that decides when a large ad is due. The counter is
 * raised by radioStationAdsShowByCount(false) or AppsClickIncrease and read by isBigAdsShow, which
 * resets it to zero once it reaches the threshold. Writes use commit, so they are on disk when
 * each method returns.
 */
package com.apps.liveonlineradio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.apps.liveonlineradio.activities.MainActivity;

import java.util.HashMap;

public class SharedPreferenceManager {
    private Context context;

    public  SharedPreferenceManager(Context context){
        this.context = context;
    }

    /**
     * The keys written here must match the ones GetPIntentDataFromPreference reads back, since
     * both methods share this file.
     */
    public void SaveSelectedRadioDataInSharedPreference(String stationLink, String rid, String catId, String Category_Name, String radioname) {
        final String SELECTED_RADIO_PREF = "SelectedRadioInfo";
        SharedPreferences selRadioPreference = this.context.getSharedPreferences(SELECTED_RADIO_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = selRadioPreference.edit();

        editor.putString("stationLink", stationLink);
        editor.putString("rid", rid);
        editor.putString("catId", catId);
        editor.putString("Category_Name", Category_Name);
        editor.putString("radioName", radioname);



        // commit writes synchronously, so a following GetPIntentDataFromPreference sees the new
        // values.
        editor.commit();


    }

    /**
     * Rebuilds the extras for launching MainActivity with the saved station; each missing key
     * becomes an empty string, so the intent is complete even before any station has been saved.
     */
    public Intent GetPIntentDataFromPreference() {

        SharedPreferences pref = this.context.getSharedPreferences("SelectedRadioInfo", Context.MODE_PRIVATE);

        Intent intent = new Intent(this.context, MainActivity.class);

        intent.putExtra("stationLink", pref.getString("stationLink", ""));
        intent.putExtra("rid", pref.getString("rid", ""));
        intent.putExtra("catId", pref.getString("catId", ""));
        intent.putExtra("Category_Name", pref.getString("Category_Name", ""));
        intent.putExtra("radioName", pref.getString("radioName", ""));
        return intent;

    }

    public String GetSelectedRadio(){
        SharedPreferences menuPIntentpref = this.context.getSharedPreferences("SelectedRadioInfo", Context.MODE_PRIVATE);
        return menuPIntentpref.getString("radioName","");
    }

    /**
     * A key absent from data yields null, and putString with null removes the key. Readers then
     * fall back to their defaults: "1" for AdsShow, "1" for NumberOfClick and "0" for DBVersion.
     */
    public void SaveRadioAppsSettins(HashMap<String, String> data) {
        final String APPS_SETTINGS_PREF = "AppsSettings";
        SharedPreferences appsSettings = this.context.getSharedPreferences(APPS_SETTINGS_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = appsSettings.edit();

        editor.putString("AdsShow", data.get("AdsShow"));
        editor.putString("NumberOfClick", data.get("NumberOfClick"));
        editor.putString("DBVersion", data.get("DBVersion"));
        editor.putString("UserCountry", data.get("UserCountry"));

        editor.commit();
    }

    /**
     * With true, the counter restarts at 0. With false it grows by one, and an unset counter
     * counts as 1, so the first increment stores 2.
     */
    public void radioStationAdsShowByCount(boolean isClickResetToZero) {

        if (isClickResetToZero) {
            SharedPreferences pref = this.context.getSharedPreferences("AppsAdsCounter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("count", 0);
            editor.commit();
        } else {
            SharedPreferences countPref = this.context.getSharedPreferences("AppsAdsCounter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = countPref.edit();
            editor.putInt("count", countPref.getInt("count", 1) + 1);
            editor.commit();
        }
    }

    /**
     * Static form of the false branch above, usable without an instance.
     */
    public static void AppsClickIncrease(Context context) {
        SharedPreferences countPref = context.getSharedPreferences("AppsAdsCounter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = countPref.edit();
        editor.putInt("count", countPref.getInt("count", 1) + 1);
        editor.commit();
    }

    /**
     * Both conditions must hold, so the threshold is never below 5. With NumberOfClick "3", a
     * count of 5 returns true and resets to 0, so the next true needs five more increments. With
     * NumberOfClick "8", the count must reach 8.
     */
    public boolean isBigAdsShow() {
        SharedPreferences countPref = this.context.getSharedPreferences("AppsAdsCounter", Context.MODE_PRIVATE);
        int count = countPref.getInt("count", 1);
        if (count >= this.AppsAdsNumOfClick() && count >= 5) {
            this.radioStationAdsShowByCount(true);
            return true;
        }
        return false;
    }

    public boolean IsAppsAdsActive() {
        // Any stored value other than "1" turns ads off; with no saved setting, the default "1"
        // leaves them on.
        String isAppsAdsActive = this.ApsSettingsSharedPreferences().getString("AdsShow", "1");
        return isAppsAdsActive.equals("1");
    }

    private SharedPreferences ApsSettingsSharedPreferences() {
        return this.context.getSharedPreferences("AppsSettings", Context.MODE_PRIVATE);
    }

    public int AppsAdsNumOfClick() {
        String result = this.ApsSettingsSharedPreferences().getString("NumberOfClick", "1");
        // parseInt throws NumberFormatException if the stored setting is not a plain integer.
        return Integer.parseInt(result);

    }

    public int AppsDBVersion() {
        // Returns 0 until settings containing a DBVersion have been saved.
        String result = this.ApsSettingsSharedPreferences().getString("DBVersion", "0");
        return Integer.parseInt(result);
    }
}
