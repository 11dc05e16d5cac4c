/*
 * Shows a modal AlertDialog titled Error whose single OK button just dismisses it; the
 * one-argument overload supplies a fixed message about a radio that failed to play.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 *  Shows an error message to the user in a dialog.
 */
public class ErrorViewer {

    public static void ShowError(Activity activity) {
        ShowError(activity, "Sorry, this radio could not be played! Please try again later.");
    }

    public static void ShowError(Activity activity, String message) {
        // show() must run on the UI thread while the activity still has its window.
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
