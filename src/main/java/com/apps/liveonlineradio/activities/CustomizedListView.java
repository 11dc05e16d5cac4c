/*
 * Shows a list of radio categories fetched as JSON from a web service and opens the station list
 * for the category the user taps. LoadRadioCategory shows a spinner and runs FetchCategory off the
 * UI thread; its onPostExecute either fills radioList and attaches the adapter, optionally wrapped
 * with ads, or hides the list and shows a reload button that repeats the load. A mini-player bar
 * mirrors playback state from static flags on MainActivity and VitamioPlayer and from broadcasts.
 * Three receivers are registered in onResume and unregistered in onPause, and a fourth lives from
 * onCreate to onDestroy. The back key and the hardware menu key both open an exit dialog.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.AdsManager;
import com.apps.liveonlineradio.AppContentAddLayoutContext;
import com.apps.liveonlineradio.AppInstallLayoutContext;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioPlayer;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.LazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Radio category list activity.
 */
public class CustomizedListView extends Activity {

    /**
     * Backing list of the on-screen categories; onPostExecute is the only step in this file that
     * fills it, and the item click listener indexes into it.
     */
    ListView list;
    /**
     * Created anew on each successful fetch and always bound to radioList, so notifyDataSetChanged
     * on it reflects changes to that list.
     */
    LazyAdapter adapter;
    /**
     * Written by the background task during parsing; nothing in this file reads it afterwards.
     */
    JSONArray jsonArray;
    /**
     * Each entry maps the keys "stationName", "id" and "des" to strings, as built in
     * doInBackground; the click handler reads "id" and "stationName".
     */
    ArrayList<HashMap<String, String>> radioList = new ArrayList<>();

    /**
     * Shared by LoadRadioCategory, which shows it, by onPostExecute, which dismisses it, and by
     * onDestroy, which dismisses it if the activity goes away mid-load.
     */
    private ProgressDialog pd;
    static final String URL = "http://api.streamhub.example/androidWebService/a.php";
    ImageButton btnRadioStart, btnRadioStop, btnRadioMenu, btnFav, btnRecent, btnSearch, btnCatList;
    private ImageButton btnReload;
    LinearLayout radioPlayerContainer;
    TextView txtRadioPlayerName, txtViewName;
    ImageView currentRadioPlayerImage;

    /**
     * Stays null unless ads were active on a successful load; the click handler and onDestroy both
     * check for null before using it.
     */
    AdmobAdapterWrapper adapterWrapper;

    /**
     * Answers whether ads are active; that decides both how the adapter is built and whether
     * tapped positions must be remapped.
     */
    SharedPreferenceManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        // Setting the correct icon
        ImageButton btnCatList= (ImageButton) findViewById(R.id.imgBtnCatList);
        // This screen is the category list, so its own tab button gets the category icon and a
        // colour filter, and its click handler deliberately does nothing.
        btnCatList.setImageResource(R.drawable.icon_category_list);
        btnCatList.setColorFilter(Color.argb(255,123,196,117));
        btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);

        btnReload= (ImageButton) findViewById(R.id.imgBtnReload);


        // radio player
        txtRadioPlayerName=(TextView) findViewById(R.id.txtPlayingRadioName);
        btnRadioStart= (ImageButton) findViewById(R.id.imgBtnRadioStart);
        btnRadioStop= (ImageButton) findViewById(R.id.imgBtnRadioStop);
        currentRadioPlayerImage= (ImageView) findViewById(R.id.radioStationImage);
        radioPlayerContainer= (LinearLayout) findViewById(R.id.radioStation);
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        txtViewName.setText("Countries");
        list = (ListView) findViewById(R.id.list);
        btnFav.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        btnRadioMenu= (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        // Created once here and reused by the click listener and onPostExecute, so it must exist
        // before LoadRadioCategory starts the task.
        manager=new SharedPreferenceManager(getApplicationContext());

        new MainLayoutManager(this).SetupIcon();
        FirebaseWrapper.LogActivitySession(this);
        Utils.AddActivity("CustomizedListView", this);
        // Starts the network load straight away; the item click and reload listeners are attached
        // later, in onResume.
        LoadRadioCategory();

        btnRadioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the playback service resumes the stream; the buttons swap so that
                // exactly one of play and stop is visible, and the notification is updated to
                // match.
                Intent startIntent = new Intent(getApplicationContext(), VitamioPlayer.class);
                startService(startIntent);
                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);
                AppNotification.getInstance().UpdateNotificationForPlayClick(CustomizedListView.this);
            }
        });

        btnRadioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the service ends playback; the button swap and notification update
                // mirror the play handler.
                Intent startIntent = new Intent(getApplicationContext(), VitamioPlayer.class);
                stopService(startIntent);
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                AppNotification.getInstance().UpdateNotificationForPauseClick(CustomizedListView.this);
            }
        });

        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens whatever screen intent was saved to preferences as the current player,
                // so tapping the mini-player returns to it.
                SharedPreferenceManager manager=new SharedPreferenceManager(getApplicationContext());
                startActivity(manager.GetPIntentDataFromPreference());

            }
        });

        FirebaseWrapper.LogToFirebaseActivityView(this,"Country_Page");
        CreateMenu();
        AdsManager.InitMobileAds(this);
        // Registered here and unregistered only in onDestroy, so a pause broadcast stops playback
        // even while this activity is paused.
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));
    }

    /**
     * Handles the "pauseLiveOnlineRadio" broadcast by stopping the playback service and showing
     * the play button, without touching the notification.
     */
    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent startIntent = new Intent(getApplicationContext(), VitamioPlayer.class);
            stopService(startIntent);
            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);
        }
    };

    /**
     * Finishes this activity on receipt; no registration of it appears in this class.
     */
    private BroadcastReceiver closeAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Builds the overflow menu on demand: each tap on the menu button creates a fresh popup from
     * Utils.MenuItems().
     */
    private void CreateMenu(){

        View.OnClickListener listenerPopup = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(CustomizedListView.this,
                        view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                // The inflated XML items are cleared, so only the dynamic titles appear; each one
                // is added with its list index as its item id.
                popup.getMenu().clear();
                final ArrayList<String> menu = Utils.MenuItems();
                for (int i = 0; i < menu.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, menu.get(i));

                    final MenuItem menuItem = popup.getMenu().getItem(i);
                    SpannableString spanString = new SpannableString(menu.get(i));
                    // Each title is wrapped in a span that colours the whole string white, from 0
                    // to its length.
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                    menuItem.setTitle(spanString);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                            int id=item.getItemId();
                            // Because item ids are list indexes, the id maps straight back to the
                            // title; titles that match none of the five strings below do nothing
                            // but still consume the click.
                            String menuTitle = menu.get(id);

                        if (menuTitle.equals("Exit")){
                            Utils.AppExit( CustomizedListView.this);
                        }
                        else if (menuTitle.equals("Rate us")){
                            Utils.RateUs( CustomizedListView.this);
                        }
                        else if (menuTitle.equals("Like us")){
                            Utils.LikeUs(CustomizedListView.this);
                        }
                        else if (menuTitle.equals("Contact us")){
                            Utils.ContactUs(CustomizedListView.this);
                        }
                        else if (menuTitle.equals("Submit")){
                            Utils.Submit(CustomizedListView.this);
                        }
                        return true;
                    }
                });

                popup.show();
            }
        };
        btnRadioMenu.setOnClickListener(listenerPopup);
        btnRadioMenu.setClickable(true);
    }

    /**
     * Clicking the device menu button asks whether to close the app
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the hardware menu key is intercepted; every other key goes to the default handling
        // at the end.
        if(keyCode == KeyEvent.KEYCODE_MENU){

            // Three buttons: "No" just closes the dialog; "Rate us", the cancel button, opens the
            // store page and then shuts playback down; "Yes" shuts playback down and exits.
            final SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setContentText("Do you  want to close\nLive Online Radio?")
                    .setCancelText("Rate us")
                    .setConfirmText("Yes")
                    .setNeutralButton("No", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.cancel();
                        }
                    })
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The market: scheme opens the installed store app; if no activity
                            // handles it, the catch falls back to the web store page for the same
                            // package.
                            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                            //after taking user to app page on playstore, stop all background services
                            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                            // Cancels the notification posted with id 1, then stops the playback
                            // service and sends the stop-foreground action to ForegroundService so
                            // that no background service keeps running.
                            nMgr.cancel(1);
                            stopService(new Intent(getApplicationContext(), VitamioPlayer.class));
                            Intent foregroundFrmService = new Intent(getApplicationContext(), ForegroundService.class);
                            foregroundFrmService.setAction("com.apps.liveonlineradio.action.stopforeground");
                            startService(foregroundFrmService);
                            sDialog.cancel();
                            // Unlike the back-key dialog, this "Rate us" path clears activities
                            // but does not call Utils.AppExit.
                            Utils.ClearAllActivity();

                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                                //stop all background services and exit
                                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                                nMgr.cancel(1);
                                stopService(new Intent(getApplicationContext(), VitamioPlayer.class));
                                Intent foregroundFrmService = new Intent(getApplicationContext(), ForegroundService.class);
                                foregroundFrmService.setAction("com.apps.liveonlineradio.action.stopforeground");
                                startService(foregroundFrmService);
                                sDialog.cancel();
                                Utils.ClearAllActivity();
                            // Exits only after the services are stopped and the activities
                            // cleared.
                            Utils.AppExit(CustomizedListView.this);
                        }
                    });

            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Lets long title text wrap and left-aligns it.
                    SweetAlertDialog sDialog=(SweetAlertDialog) dialog;
                    TextView txtTitle=(TextView) sDialog.findViewById(R.id.title_text);
                    txtTitle.setGravity(Gravity.LEFT);
                    txtTitle.setSingleLine(false);
                }
            });
            alert.show();


            // The cancel button is styled after show(); the null check skips styling if the dialog
            // has no view with that id.
            String colorCode = "#ffff8800";
            Button btnCancel = (Button) alert.findViewById(R.id.cancel_button);
            if(btnCancel != null){
                GradientDrawable d = new GradientDrawable();
                d.setCornerRadius(8);
                d.setColor(Color.parseColor(colorCode));
                btnCancel.setPadding(1,4,1,4);
                btnCancel.setTextColor(Color.WHITE);
                btnCancel.setBackground(d);
            }
            // Returning true consumes the menu key, so the system's default menu handling never
            // runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called on first creation and again from the reload button; each call shows a new spinner and
     * runs a new FetchCategory, since an AsyncTask can run only once.
     */
    private void LoadRadioCategory(){
        pd = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        // Touching outside dismisses the spinner, but the fetch keeps running and onPostExecute
        // still fills the list.
        pd.setCanceledOnTouchOutside(true);
        pd.show();
        FetchCategory categoryTask=new FetchCategory(this);
        categoryTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set in onResume, so it is in place whenever the list is visible, even
        // though the data arrives asynchronously.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // With ads interleaved, a list position also counts ad rows, so it is mapped back
                // to the index in radioList; without this, any tap below an ad would open the
                // wrong category or run past the end of the list.
                if (manager.IsAppsAdsActive() && adapterWrapper !=null){
                    position = adapterWrapper.getAdapterCalculator()
                            .getOriginalContentPosition(position,
                                    adapterWrapper.getFetchingAdsCount(),
                                    adapterWrapper.getAdapter().getCount());
                }

                HashMap<String, String> stationInfo = radioList.get(position);
                final String stationID = stationInfo.get("id");
                String stationName = stationInfo.get("stationName");
                Intent cList = new Intent(getApplicationContext(),RadioListView.class);
                // The category id travels under the "SearchValue" extra and the display name under
                // "categoryName".
                cList.putExtra("SearchValue", stationID);
                cList.putExtra("categoryName", stationName);
                startActivity(cList);
                overridePendingTransition(R.anim.anim_slide_out_left, 0);
                // Counts the category open in the shared click counter kept by
                // SharedPreferenceManager.
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());

            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the reload controls and shows the list again before reloading;
                // onPostExecute reverses this if the retry fails too.
                btnReload.setVisibility(View.GONE);
                findViewById(R.id.txtReload).setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                LoadRadioCategory();
            }
        });
        // The three receivers registered here are unregistered in onPause; the two lists must stay
        // in step, or unregisterReceiver throws for a receiver that was never registered.
        registerReceiver(radioStatusReceiver, new IntentFilter("LiveOnlineRadioStatus"));
        registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
        // Refreshes the mini-player on every resume, because playback may have changed while
        // another screen was in front.
        IncludeExcluseRadioStatus();

    }

    /**
     * Shows the mini-player only while MainActivity.isRadioPlaying is set, and hides it otherwise.
     */
    private void IncludeExcluseRadioStatus(){
        if (MainActivity.isRadioPlaying){
            SharedPreferences pref = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);
            String radioName = pref.getString("Radio", "");
            // An empty stored name falls back to the radio saved through SharedPreferenceManager,
            // so the bar never shows a blank title while that value exists.
            if (radioName.equals("")){
                SharedPreferenceManager manager=new SharedPreferenceManager(getApplicationContext());
                radioName=manager.GetSelectedRadio();
            }
            SetCurrentRadioImage();
            radioPlayerContainer.setVisibility(View.VISIBLE);
            // Selecting the TextView lets a marquee text scroll a name that is too long.
            txtRadioPlayerName.setSelected(true);
            txtRadioPlayerName.setText(radioName);
            // Both buttons derive from the same flag, so exactly one of play and stop is visible:
            // stop while the service runs, play otherwise.
            btnRadioStop.setVisibility(VitamioPlayer.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(VitamioPlayer.isServiceRunning ? View.GONE : View.VISIBLE);
        }
        else{
            radioPlayerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the whole mini-player whenever a "LiveOnlineRadioStatus" broadcast arrives.
     */
    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IncludeExcluseRadioStatus();
        }
    };

    /**
     * A pause status only swaps the buttons back to play; it leaves the bar and the service alone.
     */
    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            btnRadioStop.setVisibility( View.GONE);
            btnRadioStart.setVisibility( View.VISIBLE);
        }
    };

    private void SetCurrentRadioImage(){
        // Uses the bitmap that MainActivity holds in a static field; when it is null, the default
        // drawable is set as the background instead.
        Bitmap radioImg = MainActivity.radioImage;
        if (radioImg==null){
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        }
        else{
            currentRadioPlayerImage.setImageBitmap(radioImg);
        }
    }

    @Override
    public void onBackPressed() {

        // Same three-button dialog as the menu-key one, except that "Rate us" here also calls
        // Utils.AppExit after the shutdown.
        final SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setContentText("Do you  want to close\nLive Online Radio?")
                .setCancelText("Rate us")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setNeutralButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                        //after taking user to app page on playstore, stop all background services and exit
                        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        // Same shutdown order as the other dialog: cancel the notification, stop
                        // the player service, send the stop-foreground action, close the dialog,
                        // clear the activities.
                        nMgr.cancel(1);
                        stopService(new Intent(getApplicationContext(), VitamioPlayer.class));
                        Intent foregroundFrmService = new Intent(getApplicationContext(), ForegroundService.class);
                        foregroundFrmService.setAction("com.apps.liveonlineradio.action.stopforeground");
                        startService(foregroundFrmService);
                        sDialog.cancel();
                        Utils.ClearAllActivity();
                        Utils.AppExit(CustomizedListView.this);

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        //stop all background services and exit
                        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        nMgr.cancel(1);
                        stopService(new Intent(getApplicationContext(), VitamioPlayer.class));
                        Intent foregroundFrmService = new Intent(getApplicationContext(), ForegroundService.class);
                        foregroundFrmService.setAction("com.apps.liveonlineradio.action.stopforeground");
                        startService(foregroundFrmService);
                        sDialog.cancel();
                        Utils.ClearAllActivity();
                        Utils.AppExit(CustomizedListView.this);
                    }
                });
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog=(SweetAlertDialog) dialog;
                TextView txtTitle=(TextView) sDialog.findViewById(R.id.title_text);
                txtTitle.setGravity(Gravity.LEFT);
                txtTitle.setSingleLine(false);
            }
        });
        alert.show();


        // Styled after show() for the same reason as in onKeyDown, with the same null check.
        String colorCode = "#ffff8800";
        Button btnCancel = (Button) alert.findViewById(R.id.cancel_button);
        if(btnCancel != null){
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(8);
            d.setColor(Color.parseColor(colorCode));
            btnCancel.setTextColor(Color.WHITE);
            btnCancel.setPadding(1,4,1,4);
            btnCancel.setBackground(d);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the ad wrapper's ads, dismisses a spinner that is still showing so its window
        // does not leak, and unregisters the receiver from onCreate.
        super.onDestroy();
        if (adapterWrapper != null) {
            adapterWrapper.destroyAds();
        }
        if(pd != null && pd.isShowing()){
            pd.dismiss();
        }
        unregisterReceiver(pauseRadioReceiver);
    }

    @Override
    protected void onPause() {
        // Mirrors the three registrations in onResume and runs before super.onPause.
        unregisterReceiver(radioStatusReceiver);
        unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);
        super.onPause();
    }

    /**
     * Reacts only when the "some_msg" extra equals "error"; putting the constant first means a
     * missing extra compares as false instead of throwing.
     */
    private BroadcastReceiver mediaPlayerRcver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status= intent.getStringExtra("some_msg");
            if ("error".equals(status)){
                // On a player error the service is stopped, the play button is restored and the
                // error is shown.
                Intent startIntent = new Intent(getApplicationContext(), VitamioPlayer.class);
                stopService(startIntent);
                btnRadioStart.setVisibility( View.VISIBLE);
                btnRadioStop.setVisibility( View.GONE);
                ErrorViewer.ShowError(CustomizedListView.this);
            }

        }
    };

    /**
     * Fetches and parses the category JSON in the background and builds the list on the UI thread;
     * a new instance is needed for each load.
     */
    public class FetchCategory  extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>> >
    {
        /**
         * Set by doInBackground on any failure and checked in onPostExecute to decide between the
         * error path and showing the list.
         */
        private Exception exception;
        private Activity activity;

        public FetchCategory(Activity context)
        {
            this.activity=context;
            // The task is built on the UI thread in LoadRadioCategory, so this runs at once: the
            // old rows are cleared and the adapter told, so the list never shows stale data while
            // loading.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    radioList.clear();
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        protected ArrayList<HashMap<String, String>>  doInBackground(Void... voids)
        {
            XMLParser parser = new XMLParser();
            ArrayList<HashMap<String, String>> categoryList = new ArrayList<>();
            try {
                // Any failure here, from the network call or from a missing "radioData" array or
                // key, jumps to the catch; for example, if the third entry lacks "des", two maps
                // have been collected, but the stored exception makes onPostExecute take the error
                // path anyway.
                String json = parser.getJasonFromUrl(URL);
                jsonArray = null;
                JSONObject myObj = new JSONObject(json);
                jsonArray = myObj.getJSONArray("radioData");
                int length = jsonArray.length();
                Log.e("Array Length", "Length" + length);
                for (int i = 0; i < length; i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    // Storing each json item in variable
                    String stationName = jObj.getString("stationName");
                    String stationID = jObj.getString("id");
                    String desctiption = jObj.getString("des");
                    // Copies only the three fields the adapter and click handler use, under the
                    // same key names as the JSON.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("stationName",stationName);
                    map.put("id",stationID);
                    map.put("des",desctiption);
                    categoryList.add(map);
                }
            }
            catch (Exception e)
            {
                this.exception =e;
            }

            // Returns the maps gathered so far even when an exception was stored; onPostExecute
            // ignores them in that case.
            return categoryList;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> categoryList) {
            super.onPostExecute(categoryList);
            // The spinner may already be gone if the user touched outside it, so it is dismissed
            // only when still showing.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if(this.exception !=null){
                    // On failure the list is hidden and the reload button and text shown;
                    // btnReload's handler reverses this and calls LoadRadioCategory again.
                    btnReload.setVisibility(View.VISIBLE);
                    findViewById(R.id.txtReload).setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    Toast toast= Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG);
                    // Reaches the toast's own message view to recolour its text white before
                    // showing it.
                    TextView  textView = (TextView) toast.getView().findViewById(android.R.id.message);
                    textView.setTextColor(Color.WHITE);
                    toast.show();
            }
            else{

                // Fills radioList, the list the click handler indexes, rather than keeping the
                // returned one, so that positions and the adapter's data stay the same object.
                radioList.clear();
                for (HashMap<String, String> map : categoryList){
                    HashMap<String, String> newMap = new HashMap<String, String>(map);
                    radioList.add(newMap);
                }
                adapter = new LazyAdapter(CustomizedListView.this, radioList);
                // With ads on, the list shows the wrapper, which places ad rows among the category
                // rows according to the limit, spacing and first index set below; this is why taps
                // need the position mapping in onResume.
                if(manager.IsAppsAdsActive()){
                    adapterWrapper = AdsManager.GetAdmobAdmobAdapterInstance(getApplicationContext());
                    adapterWrapper.setAdapter(adapter);
                    adapterWrapper.setLimitOfAds(10);
                        adapterWrapper.setContentAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
                        adapterWrapper.setInstallAdsLayoutContext(new AppInstallLayoutContext(R.layout.ad_install));
                    adapterWrapper.setNoOfDataBetweenAds(10);
                    adapterWrapper.setFirstAdIndex(2);
                    list.setAdapter(adapterWrapper);
                    adapter.notifyDataSetChanged();

                }else{
                    // With ads off, list positions equal radioList indexes directly.
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }

        }
    }

    /**
     * These public one-argument View handlers match the signature Android requires for click
     * handlers named in a layout.
     */
    public void SearchRadio(View v) {
        startActivity(new Intent(getApplicationContext(),SearchRadioList.class));
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }

    public void GetRecordedList(View v) {
        startActivity(new Intent(getApplicationContext(), RecordedListActivity.class));
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetUserDefaultRadio(View v) {
        // Hands the work to LocalRadioFetcher, which runs as an async task built with this
        // activity.
        LocalRadioFetcher fetcher = new LocalRadioFetcher(this, true);
        fetcher.execute();

    }

    public void GetBookmarkList(View v) {
        Intent i=new Intent(getApplicationContext(),BookmarkedRadioActivity.class);
        // The "choiceType" extra "b" goes to the bookmarked-radio screen, while
        // GetCurrentPlayingList sends "c" to UserChoiceActivity.
        i.putExtra("choiceType","b");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetCurrentPlayingList(View v) {
        Intent i=new Intent(getApplicationContext(),UserChoiceActivity.class);
        i.putExtra("choiceType","c");
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /**
     * This screen already is the category list, so its own tab button needs no action.
     */
    public void GetCategoryList(View v) {
        // Button does nothing
    }
}
