package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.os.Bundle;

import com.apps.liveonlineradio.LocalRadioFetcher;

/**
 *  Launcher: opens the local radio of the user's country, or the country list.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LocalRadioFetcher(this).execute();
    }
}
