/*
 * Runs the radio player screen: it takes a station from the launching intent or a deep link,
 * fetches the station's details, and starts or stops the VitamioPlayer service that plays the
 * stream. Around the current station it fills four rows of station buttons from network requests,
 * keeps bookmarks and recent plays in the local DB, shows ads, and records the raw stream to a
 * file on a worker thread. The current station lives in the url, name, img, stationId and category
 * fields, while the static isRadioPlaying flag and the "url" key in the "myPrefs" preferences
 * decide whether a request restarts playback or only restores the UI. Player and notification
 * events arrive as broadcasts: the play and pause receivers stay registered from onCreate to
 * onDestroy, and the rest only from onResume to onPause. Playback controls also send start and
 * stop actions to ForegroundService to show or remove the foreground notification.
 */
package com.apps.liveonlineradio.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ForegroundService;
import com.apps.liveonlineradio.HandleNotificationActivity;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.ShareLinkFetcher;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioPlayer;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.components.CustomButtonComponent;
import com.apps.liveonlineradio.components.ICustomBtnClickListener;
import com.apps.liveonlineradio.layout.manager.RadioPlayerUILayoutManager;
import com.apps.liveonlineradio.models.RadioDetails;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.hmomeni.progresscircula.ProgressCircula;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own View.OnClickListener, but its onClick reacts only to the category-list
 * button; the other buttons get their own listeners or are handled by the public methods that take
 * a View.
 */
@SuppressLint("WorldReadableFiles")
public class MainActivity extends Activity implements View.OnClickListener {
    /******************************************************************************************************************************************/
    public static final String NotificationPlayButtonHandler = "notificationPlayButtonHandler";
    public static final String NotificationPauseButtonHandler = "notificationPauseButtonHandler";
    public static final String NotificationCloseButtonHandler = "notificationCloseButtonHandler";
    /**
     * Static so it can be read without an instance; it is set true in onCreate and onResume and
     * false in onPause, so it tracks whether this screen is in the foreground.
     */
    public static boolean activityAlive = false;
    /**
     * Holds the last station artwork decoded by ImageLoader, already scaled to 100 by 100 pixels.
     */
    public static Bitmap radioImage;
    /**
     * Shared playing flag: playAudio, the play paths of stopAudio(View) and PlayReconmendedRadio
     * set it, the stop and pause paths clear it, and onResume reads it to restore the pause icon
     * and spinner.
     */
    public static boolean isRadioPlaying = false;
    CircleImageView btnStop, btnBookmark, btnRadioRecord;
    ImageButton btnBack, imgBtnFlag, btnSearch, btnBookmarkList, btnCatList, btnFbShare, btnRadioMenu;
    Chronometer chronometer;
    private TextView radioStationName;
    private TextView radioStationCountryName;
    private TextView radioStationTrack;
    private CircleImageView imgView;
    private TextView bufferingTxtView;
    /**
     * True only while a recording thread is running; the dialog's back key and close icon read it
     * to decide whether to stop the recording before closing.
     */
    private boolean isRecording = false;
    private boolean isNotificationCreated = false;
    private NativeExpressAdView nativeAds;
    private InterstitialAd interstitial;
    private SharedPreferenceManager settingsManager;
    private ProgressCircula progressCircula;
    /**
     * Set by handleSelectedIntent for each incoming intent; onBackPressed reads it to send the
     * user to the category list after a deep-link launch.
     */
    private boolean isDeepLinkUsed = false;

    /**
     * Method use to set UI Icons of Menu and handle events
     */
    private void CreateMenuItems() {
        // A single listener is attached to the menu button, and the popup is rebuilt from
        // Utils.MenuItems on every tap, so the entries always reflect that list.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                // Clearing right after inflating drops the items from the popup menu resource,
                // leaving the menu with only the entries added below.
                popup.getMenu().clear();
                ArrayList<String> list = Utils.MenuItems();
                for (int i = 0; i < list.size(); i++) {
                    // The item id is the list index, and getItem(i) finds this same item because
                    // items go in one by one, in order, onto an empty menu; the click handler
                    // relies on this to map an id back to its title.
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, list.get(i));
                    MenuItem item = popup.getMenu().getItem(i);
                    SpannableString spanString = new SpannableString(list.get(i));
                    // The span colours the whole title white, from index 0 to its full length.
                    spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0); //fix the color to white
                    item.setTitle(spanString);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int i = item.getItemId();
                        String string = list.get(i);
                        // Entries are matched by exact title text, so an entry other than these
                        // five only closes the menu.
                        if (string.equals("Exit")) {
                            Utils.AppExit(MainActivity.this);
                        } else if (string.equals("Rate us")) {
                            Utils.RateUs(MainActivity.this);
                        } else if (string.equals("Like us")) {
                            Utils.LikeUs(MainActivity.this);
                        } else if (string.equals("Contact us")) {
                            Utils.ContactUs(MainActivity.this);
                        } else if (string.equals("Submit")) {
                            Utils.Submit(MainActivity.this);
                        }
                        // Returning true marks the click as consumed for every entry, including
                        // unmatched ones.
                        return true;
                    }
                });

                popup.show();
            }
        };
        btnRadioMenu.setOnClickListener(onClickListener);
        btnRadioMenu.setClickable(true);
    }

    /******************************************************************************************************************************************/
    final Context context = this;

    /******************************************************************************************************************************************/
    String url = "";
    String name = "";
    String img = "";
    String stationId = "";
    String Category_Name = "";
    String Category_Id = "";
    AudioManager mngr;
    LinearLayout popularRadioContainer, randomRadioContainer, recentRadioContainer, bookmarkedRadioContainer;
    LinearLayout.LayoutParams layoutParams;
    ProgressBar progressBar;
    Intent intent;
    /**
     * Written by ConnectRadio's background thread with the parsed "radioData" array of the last
     * station lookup.
     */
    JSONArray jsonArray;
    ArrayList<HashMap<String, String>> popularList2 = new ArrayList<>();

    /******************************************************************************************************************************************/
    @SuppressWarnings("unused")
    @Override public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_main, menu);
	return true;
    }

    /******************************************************************************************************************************************/
    private void initUIElement() {
	btnStop = (CircleImageView) findViewById(R.id.imgBtnStop);
	// The content description doubles as the play state: "on" means playing with the pause icon
	// shown, "off" means stopped; stopAudio(View) branches on this text.
	btnStop.setContentDescription("on");
	btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
	imgBtnFlag = (ImageButton) findViewById(R.id.imgBtnFlag);
	btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
	radioStationName = (TextView) findViewById(R.id.txtRadioStationName);
	bufferingTxtView = (TextView) findViewById(R.id.txtRadioStationBuffering);
	radioStationCountryName = (TextView) findViewById(R.id.txtRadioStationCountryName);
	radioStationTrack = (TextView) findViewById(R.id.txtRadioStationTrackName);
	imgView = (CircleImageView) findViewById(R.id.radioImg);
	btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);
	btnLastPlayingList = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
	btnBookmarkList = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
	btnBookmark = (CircleImageView) findViewById(R.id.imgBtnBookmark);
	btnRecording = (ImageButton) findViewById(R.id.imgBtnRecording);
	btnFbShare = (ImageButton) findViewById(R.id.imgBtnFbShare);
	btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
	btnRadioRecord = (CircleImageView) findViewById(R.id.imgBtnRecord);
	progressCircula = (ProgressCircula) findViewById(R.id.progressCircula);
	progressBar = (ProgressBar) findViewById(R.id.spin_kit);
	// The SpinKit Wave drawable animates the loading bar; CreateCustomScrollView hides it once the
	// row requests have been sent.
	Wave wave = new Wave();
	progressBar.setIndeterminateDrawable(wave);
    }

    @SuppressLint("CommitPrefEdits")
    @Override public void onCreate(Bundle savedInstanceState) {
	// Order matters here: the title feature must be requested before setContentView, and the views
	// must be found before any listener below is attached.
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.radioplayerui);
	initUIElement();

        /* Set audio manager */
        mngr = (AudioManager) getSystemService(AUDIO_SERVICE);
        mngr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mngr.getStreamVolume(AudioManager.STREAM_MUSIC);
	FirebaseWrapper.LogToFirebaseActivityView(MainActivity.this, "RadioPlayer_Page");
	Utils.AddActivity("MainActivity", this);

        /*Initialize mobile ads*/
        MobileAds.initialize(this, getResources().getString(R.string.mobile_ads_init_id));

        /*Set event handler method for flag button click*/
        imgBtnFlag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
		    // Opens the station list for the current category, passing the category id as the
		    // search value and the category name for display.
		    Intent intent = new Intent(getApplicationContext(), RadioListView.class);
		    intent.putExtra("SearchValue", Category_Id);
		    intent.putExtra("categoryName", Category_Name);
		    startActivity(intent);
		    /*Animation for next activity*/
		    overridePendingTransition(R.anim.anim_slide_in_up, 0);
            }
        });

        /*ClickEvent handler method for Share button*/
        btnFbShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The share task gets the current station and category names lowercased and
                // trimmed, and runs on its own via execute.
                String name = MainActivity.this.name.toLowerCase().trim();
                String cat = MainActivity.this.Category_Name.toLowerCase().trim();

                ShareLinkFetcher shareLinkFetcher = new ShareLinkFetcher(context, name, cat);
                shareLinkFetcher.execute();
            }
        });

	/*Initiate Intertitial Ads*/
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.interstitialAd_id));
        // settingsManager must be created before LoadBigAds runs further down, because that method
        // reads isBigAdsShow from it.
        settingsManager = new SharedPreferenceManager(getApplicationContext());
        FirebaseWrapper.LogActivitySession(this);
        numberOfClick = settingsManager.AppsAdsNumOfClick();
        IsAdsEnable = settingsManager.IsAppsAdsActive();
        // When ads are turned off in settings, neither the native ad nor the interstitial is
        // requested.
        if (IsAdsEnable) {
            /*Load Native Advance ads*/
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdLoader adLoader = new AdLoader.Builder(MainActivity.this, getResources().getString(R.string.native_advance_ad_id))
                            .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                                @Override
                                public void onContentAdLoaded(NativeContentAd ad) {

                                    // The ad view is inflated from ad_content, filled, and swapped
                                    // into the frame, removing any earlier ad so only the newest
                                    // one shows.
                                    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_advance_ads);
                                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);
                                    populateContentAdView(ad, adView);
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                }
                            }).build();

                    AdRequest adRequest = new AdRequest.Builder()
                            .build();

                    adLoader.loadAd(adRequest);

                }
            });
            LoadBigAds();
        }
        // The circular spinner stays hidden until playback starts; playAudio and the play paths
        // make it visible.
        progressCircula.setVisibility(View.INVISIBLE);
        // The four rows must be found before handleSelectedIntent runs below, because
        // CreateCustomScrollView fills them.
        popularRadioContainer = (LinearLayout) findViewById(R.id.l1);
        randomRadioContainer = (LinearLayout) findViewById(R.id.l2);
        recentRadioContainer = (LinearLayout) findViewById(R.id.l3);
        bookmarkedRadioContainer = (LinearLayout) findViewById(R.id.l4);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        RadioPlayerUILayoutManager uiManager = new RadioPlayerUILayoutManager(this);
        uiManager.SetupIcon();


        Intent intent = getIntent();
        /*Check where intent coming from deeplink then open page according to radio name*/
        handleSelectedIntent(intent);
        VitamioPlayer.ActivitySetter(MainActivity.this);
        // Marks the screen alive before the menu is built and the receivers are registered.
        activityAlive = true;
        CreateMenuItems();

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                stopAudio(v);
            }
        });

        /*registered broadcast Intent Filter for get event call from notification handler when play event occurs*/
        registerReceiver(playRadioReceiver, new IntentFilter("playLiveOnlineRadio"));

        /*registered broadcast Intent Filter for get event call from notification handler when pause event occurs*/
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));

        intent = getIntent();

    }

    /**
     * Endpoint that ConnectRadio queries with the station id to get the station's name and image.
     */
    static final String URL = "http://api.tunestream.example/androidWebService/c.php";
    /**
     * Output stream of the recording in progress; startRecording sets it and sets it back to null
     * after closing.
     */
    private BufferedOutputStream writer;
    private ImageButton btnLastPlayingList;
    private ImageButton btnRecording;
    /**
     * The running recorder; the stop paths interrupt it and set it to null, so a new
     * StartRecordingThread call creates a fresh one.
     */
    private RecorderThread recorderThread;
    View recordView;
    /**
     * The recording dialog, saved when Start Record is pressed, so that StartRecordingThread can
     * change its button text even when it runs later from the permission callback.
     */
    SweetAlertDialog openedDialog;
    private static String mFileName = null;
    private MediaRecorder mRecorder = null;
    private SharedPreferences mPrefs;
    private boolean IsAdsEnable = true;
    private int numberOfClick = 0;
    /**
     * Message of the last recording failure, written on the recorder thread and shown by its
     * uncaught-exception handler.
     */
    private String errorTrace = "";
    /**
     * Method use to handle selected Intent for different Radio
     * @param intent
     */
    private void handleSelectedIntent(Intent intent) {
        // Two paths lead to the same result: a deep link is resolved on the server into station
        // extras, while a normal launch already carries them; both end in RadioManager and a
        // rebuild of the station rows.
        String action = intent.getAction();
        Uri data = intent.getData();
        // A VIEW action with a data URI is a deep link; its query parameter "a" holds the station
        // name sent to the server.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            /*Get parameter associate with url*/
            String name = data.getQueryParameter("a");
            // The flag is set before the request goes out, so a back press made while the lookup
            // is pending already uses the deep-link behaviour.
            this.isDeepLinkUsed = true;
            AndroidNetworking.post("http://api.tunestream.example/androidWebService/AppDeeplink.php")
                    .addBodyParameter("post_name", name)
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONArray jsonArray = response.getJSONArray("radioData");
                                int size = jsonArray.length();

                                // Each returned radio is turned into an intent with the same
                                // extras a normal launch carries and passed to RadioManager, so
                                // the deep link reuses the normal playback path; with several
                                // entries they run in order and the last one ends up in the
                                // station fields.
                                for (int idx = 0; idx < size; idx++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(idx);
                                    RadioDetails radio = new RadioDetails(jsonObject);
                                    Intent rpUIIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    rpUIIntent.putExtra("stationLink", radio.getUrl());
                                    rpUIIntent.putExtra("rid", radio.getRadioId());
                                    rpUIIntent.putExtra("catId", radio.getCategoryId());
                                    rpUIIntent.putExtra("Category_Name", radio.getCategoryName());
                                    rpUIIntent.putExtra("radioName", radio.getRadioName());
                                    SharedPreferenceManager spm = new SharedPreferenceManager(getApplicationContext());
                                    // The selection is also saved to preferences through
                                    // SharedPreferenceManager before playback is set up.
                                    spm.SaveSelectedRadioDataInSharedPreference(radio.getUrl(), radio.getRadioId(),
                                            radio.getCategoryId(), radio.getCategoryName(), radio.getRadioName());
                                    RadioManager(rpUIIntent);
                                    // Rows are rebuilt after RadioManager has set Category_Id, so
                                    // the popular and random rows load for the linked station's
                                    // category.
                                    CreateCustomScrollView();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a network failure only a toast is shown; the station fields and
                            // rows keep their previous contents.
                            Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            this.isDeepLinkUsed = false;
            RadioManager(intent);
            CreateCustomScrollView();
        }
    }

    /**
     * Method use to create Custom Scrollview
     */
    public void CreateCustomScrollView() {
        // Empties the four rows and requests each again; the rows fill in asynchronously as the
        // replies arrive, so the order in which they appear is not fixed.
        if (popularRadioContainer != null && popularRadioContainer.getChildCount() > 0) {
            popularRadioContainer.removeAllViews();
        }

        if (popularRadioContainer != null && randomRadioContainer.getChildCount() > 0) {
            randomRadioContainer.removeAllViews();
        }

        if (popularRadioContainer != null && recentRadioContainer.getChildCount() > 0) {
            recentRadioContainer.removeAllViews();
        }

        if (popularRadioContainer != null && bookmarkedRadioContainer.getChildCount() > 0) {
            bookmarkedRadioContainer.removeAllViews();
        }

        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The popular and random rows need a numeric category id, so they are skipped when it is
        // null or empty, because Integer.parseInt would throw on an empty string.
        if (Category_Id != null && !Category_Id.isEmpty()) {
            CreatePopularRadioScrollView(layoutParams, popularRadioContainer, Category_Id);
            CreateRandomRadioScrollView(layoutParams, randomRadioContainer, Category_Id);
        }
        // "c" and "b" are the DB choice types for recently played and bookmarked stations, the
        // same codes used when a play is recorded and in BookmarkRadio.
        CreateUserRecentPlayedScrollView(layoutParams, recentRadioContainer, "c");
        CreateUserRecentPlayedScrollView(layoutParams, bookmarkedRadioContainer, "b");
        // The loading bar is hidden right after the requests are sent, not after their replies
        // arrive.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Method use to Create Popular Radio Scrollview
     * @param layoutParams
     * @param container
     * @param Category_Id
     */
    private void CreatePopularRadioScrollView(LinearLayout.LayoutParams layoutParams, LinearLayout container, final String Category_Id) {
        // The id is parsed before the request; a non-numeric id throws NumberFormatException out
        // of this method.
        int catId = Integer.parseInt(Category_Id);
        AndroidNetworking.post("http://api.tunestream.example/androidWebService/popularRadio.php")
                .addBodyParameter("id", "" + catId)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("radioData");
                            int size = jsonArray.length();

                            for (int idx = 0; idx < size; idx++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(idx);
                                // The activity's category name is added to the JSON before
                                // RadioDetails is built and set again afterwards, because these
                                // stations come from the current category and the click handler
                                // passes it on to PlayReconmendedRadio.
                                jsonObject.put("categoryName", Category_Name);
                                RadioDetails radio = new RadioDetails(jsonObject);
                                radio.setCategoryName(Category_Name);
                                CustomButtonComponent btn = new CustomButtonComponent(MainActivity.this, radio);
                                btn.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent sender) {
                                        try {
                                            // A tap plays the station through
                                            // PlayReconmendedRadio; any exception thrown there is
                                            // swallowed and the tap has no visible effect.
                                            PlayReconmendedRadio(sender.getRadioDetails());
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                // Each button gets a freshly generated unique view id before it is
                                // appended to the row.
                                int idb = ViewCompat.generateViewId();
                                btn.setLayoutParams(layoutParams);
                                btn.setId(idb);
                                container.addView(btn);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }


    /**
     * Method use to create Recent Played Radio Scrollview
     * @param layoutParams
     * @param container
     */
    private void CreateUserRecentPlayedScrollView(LinearLayout.LayoutParams layoutParams, LinearLayout container, String type) {
        // Reads the station ids stored under the given choice type in the local DB, joins them
        // into one string with Utils.ArrayListToString, and asks the server for their details to
        // build the buttons.
        DBManager dbManager = new DBManager(getApplicationContext());
        ArrayList<String> radioIdList = dbManager.getAllUserChoiceActivity(type);
        String idList = Utils.ArrayListToString(radioIdList);
        AndroidNetworking.post("http://api.tunestream.example/androidWebService/UserChoice.php")
                .addBodyParameter("idList", idList)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("radioData");
                            int size = jsonArray.length();

                            for (int idx = 0; idx < size; idx++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(idx);
                                RadioDetails radio = new RadioDetails(jsonObject);
                                CustomButtonComponent btn = new CustomButtonComponent(MainActivity.this, radio);
                                btn.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent sender) {
                                        try {
                                            // categoryId_new is read before PlayReconmendedRadio
                                            // changes Category_Id, so it holds the category that
                                            // was current before the tap.
                                            String categoryId_old = sender.getRadioDetails().getCategoryId();
                                            String categoryId_new = MainActivity.this.Category_Id;
                                            PlayReconmendedRadio(sender.getRadioDetails());
                                            // The category rows are rebuilt only when the tapped
                                            // station is from another category; for example, with
                                            // category 3 current and a station from category 7
                                            // tapped, the rows reload for 7, while a tap within
                                            // category 3 leaves them unchanged.
                                            if (categoryId_old.compareTo(categoryId_new) != 0) {
                                                CreateCustomScrollView();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                int idb = ViewCompat.generateViewId();
                                btn.setLayoutParams(layoutParams);
                                btn.setId(idb);
                                container.addView(btn);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Builds the random row for a category the same way as the popular row, except that the
     * category name is not injected into each station's JSON.
     */
    private void CreateRandomRadioScrollView(LinearLayout.LayoutParams layoutParams, LinearLayout container, String Category_Id) {
        int catId = Integer.parseInt(Category_Id);
        AndroidNetworking.post("http://api.tunestream.example/androidWebService/randomRadio.php")
                .addBodyParameter("id", "" + catId)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("radioData");
                            int size = jsonArray.length();

                            for (int idx = 0; idx < size; idx++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(idx);
                                RadioDetails radio = new RadioDetails(jsonObject);
                                CustomButtonComponent btn = new CustomButtonComponent(MainActivity.this, radio);
                                btn.setOnCustomButtonClickEventListener(new ICustomBtnClickListener() {
                                    @Override
                                    public void onButtonClicked(CustomButtonComponent sender) {
                                        try {
                                            PlayReconmendedRadio(sender.getRadioDetails());
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                int idb = ViewCompat.generateViewId();
                                btn.setLayoutParams(layoutParams);
                                btn.setId(idb);
                                container.addView(btn);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Method use to populate content of Google Ads
     * @param nativeContentAd
     * @param adView
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        // Each asset view must be registered with the ad view before it is filled, and setNativeAd
        // comes last so the ad is bound to the populated layout.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is used; with no images the image view keeps its layout default.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo hides the logo view but keeps its space, because INVISIBLE still takes
        // part in layout.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Called from onResume; onPause unregisters exactly these seven receivers, so registration
     * here and removal there must stay paired, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private void RegisterBroadcastReceiver() {
        IntentFilter audioTrackFilter = new IntentFilter("audioTrackId");
        IntentFilter mediaPlayerFilter = new IntentFilter("mediaPlayer");
        IntentFilter bufferingFilter = new IntentFilter("buffering");
        IntentFilter playerStatusFilter = new IntentFilter("android.intent.action.MAINASD");
        // A new anonymous receiver is created on each call, so the one onPause unregisters is
        // always the one registered by the latest onResume.
        mPlayerRcvr = new BroadcastReceiver() {

            @Override public void onReceive(Context context, Intent intent) {
                // Shows the "status" extra of the player status broadcast in the buffering text.
                bufferingTxtView.setText(intent.getStringExtra("status"));
            }
        };
        registerReceiver(mReceiver, mediaPlayerFilter);
        registerReceiver(mPlayerRcvr, playerStatusFilter);
        registerReceiver(bufferingReceiver, bufferingFilter);
        registerReceiver(audioTrackReceiver, audioTrackFilter);
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
        registerReceiver(stopRadioReceiver, new IntentFilter("stopLiveOnlineRadio"));
        registerReceiver(streamMetadaRadioReceiver, new IntentFilter("SongTitle"));
    }

    /*When Ads is disabled, loading of Big Ads is ignored.*/
    private void LoadBigAds() {
        // Both the settings flag read in onCreate and isBigAdsShow must allow it before an
        // interstitial is requested.
        if (!IsAdsEnable)
            return;

        if (settingsManager.isBigAdsShow()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    // The listener is attached right after loadAd; when the ad loads it is shown
                    // and playback stops, and when it is closed playback restarts through
                    // playAudio.
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            displayInterstitial();
                            stopAudio();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // playAudio calls LoadBigAds again, so closing one interstitial
                            // requests the next one as long as isBigAdsShow still returns true.
                            playAudio();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });
                }
            });
        }
    }

    // Invoke displayInterstitial() when you are ready to display an interstitial.
    private void displayInterstitial() {
        // Shows the interstitial only once it has finished loading; otherwise nothing happens.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /******************************************************************************************************************************************/
    private void RadioManager(Intent intent) {
        // Intents without extras are ignored entirely, leaving the current station and player
        // state as they are.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            /*Based on Radio Intent value play stream or stop*/
            if (extras.containsKey("notificationIntent")) {
                // An intent that came from the notification only brings the screen forward and
                // keeps the current playback untouched.
                return;
            } else if (extras.containsKey(NotificationPlayButtonHandler)) {
                // Play is ignored when already playing, which prevents a second start of the
                // service.
                if (!isRadioPlaying)
                    playAudio();
                return;
            } else if (extras.containsKey(NotificationPauseButtonHandler)) {
                // Pausing stops the player service but, unlike stopAudio, does not close the
                // notification, so it can still resume playback.
                if (isRadioPlaying) {
                    isRadioPlaying = false;
                    btnStop.setClickable(true);
                    setMediaPlayerBtnToPlay();
                    stopService(GetServiceIntentObj(url));
                    /*Stores Recently Played Radio Info into Shared Preference*/
                    SaveInfoSharedPreference("Radio", "");
                    progressCircula.setVisibility(View.INVISIBLE);
                }
                return;
            } else if (extras.containsKey(NotificationCloseButtonHandler)) {
                // Close is a full stop that also removes the notification.
                stopAudio();
                return;
            } else {

                /*get values from intent extra*/
                url = intent.getStringExtra("stationLink");
                stationId = intent.getStringExtra("rid");
                Category_Name = intent.getStringExtra("Category_Name");
                Category_Id = intent.getStringExtra("catId");
                name = intent.getStringExtra("radioName");

                // The "url" preference holds the URL of the station last started (default
                // "nothing" if none); when it matches, this station is already selected, so the UI
                // shows pause and ConnectRadio only refreshes details, its result deciding from
                // VitamioPlayer.isServiceRunning whether it is really playing.
                if (getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing").equals(
                    url.toString())) {
                    btnStop.setClickable(true);
                    setMediaPlayerBtnToPause();
                    new ConnectRadio(this).execute();
                    return;
                }

		/*Check existence of current Radio in the Bookmark Table of DB*/
                DBManager dbmanager = new DBManager(getApplicationContext());
                // Bookmarks are looked up by station name; a bookmarked station gets the red tint,
                // any other the grey one.
                if (dbmanager.CheckExistanceDataInDB(name, "b")) {
                    btnBookmark.setImageResource(R.drawable.ic_action_favorite);
                    btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));
                } else {
                    btnBookmark.setImageResource(R.drawable.ic_action_favorite);
                    btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));
                }
            }
            /*Download Radio data from URL*/
            new ConnectRadio(this).execute();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        // When the activity already exists and receives a new intent, it is handled exactly like
        // the launching intent.
        super.onNewIntent(intent);
        handleSelectedIntent(intent);
    }

    @Override public void onBackPressed() {
        // After a deep-link launch, back opens the category list with CLEAR_TOP, which clears any
        // activities above an existing list instance, and then finishes this screen.
        if (this.isDeepLinkUsed) {
            super.onBackPressed();
            Intent intent = new Intent(getApplicationContext(), CustomizedListView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_out_up, 0);
            finish();
        } else { super.onBackPressed(); }
    }

    /*Handle stop event call  by Notification Button*/
    public static class NotificationPrevButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.stopService(new Intent(context, VitamioPlayer.class));
        }
    }

    /**
     * Stops the player and clears the currently playing name, but leaves the buttons, spinner and
     * playing flag unchanged.
     */
    public void StopServiceByNotification() {
        stopService(GetServiceIntentObj(url));
        /*Stores Recently Played Radio Info into Shared Preference*/
        SaveInfoSharedPreference("Radio", "");
    }

    /**
     * Builds the explicit intent for the VitamioPlayer service that every startService and
     * stopService call in this activity uses.
     */
    private Intent GetServiceIntentObj(String url) {
        Intent objIntent = new Intent(getApplicationContext(), VitamioPlayer.class);
        return objIntent;
    }

    /*If back button is pressed then this fun is used*/
    public void GetRadioList(View v) {
        // Takes a View so it can serve as a click handler; it acts like the back key and then
        // applies a slide animation.
        onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /*If Search button is pressed then this fun is used*/
    public void SearchRadio(View v) {
        startActivity(new Intent(getApplicationContext(), SearchRadioList.class));
        /*Animation for next activity*/
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }

    /*If bookmark button is pressed then this fun is used*/
    public void BookmarkRadio(View v) {
        DBManager dbmanager = new DBManager(getApplicationContext());
        // Toggles the bookmark: an existing entry, found by name, is deleted, otherwise a new one
        // is saved with the station id.
        String currentRadioId = stationId;
        boolean isEarlierBokmarked = dbmanager.CheckExistanceDataInDB(name, "b");
	/*Create or Remove radio from DB based on current status*/
        if (isEarlierBokmarked) {
            dbmanager.DeleteUserChoiceFromDB(name, "b");
        } else {
            dbmanager.SaveUserChoiceInDB(currentRadioId, name, "b");
        }
        // The state from before the toggle is passed on, so true means the station was just
        // removed.
        SetBookmarkedIcon(isEarlierBokmarked);
    }

    /**
     * Sets the grey tint and a removal message when the station was removed, otherwise the red
     * tint and a bookmarked message.
     */
    private void SetBookmarkedIcon(boolean IsRadioRemovedFromDB) {
	/*If the radio was removed from db then set the grey bookmark icon,
	 * otherwise set the red bookmark icon*/
        if (IsRadioRemovedFromDB) {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));

            Toast exitToast = Toast.makeText(getApplicationContext(), name + " has been removed from bookmarked list.", Toast.LENGTH_LONG);
            ((TextView) exitToast.getView().findViewById(android.R.id.message)).setTextColor(Color.YELLOW);
            exitToast.show();
        } else {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));

            Toast exitToast = Toast.makeText(getApplicationContext(), name + " has been bookmarked.", Toast.LENGTH_LONG);
            ((TextView) exitToast.getView().findViewById(android.R.id.message)).setTextColor(Color.YELLOW);
            exitToast.show();
            /*Log Bookmarked Event in Firebase*/
            FirebaseWrapper.LogToFirebase(getApplicationContext(), "Bookmarked Radio", name);
        }
    }

    /*If favorites button is pressed then this fun is used*/
    public void GetBookmarkList(View v) {
        Intent intent = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
        // "b" makes the target screen list bookmarked stations.
        intent.putExtra("choiceType", "b");
        startActivity(intent);
        /*Animation for next activity*/
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /*If recently played button is pressed then this fun is used*/
    public void GetCurrentPlayingList(View v) {
        Intent intent = new Intent(getApplicationContext(), UserChoiceActivity.class);
        // "c" makes the target screen list recently played stations.
        intent.putExtra("choiceType", "c");
        startActivity(intent);
        /*Animation for next activity*/
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    /*If category button is pressed then this fun is used*/
    public void GetCategoryList(View v) {
        Intent intent = new Intent(getApplicationContext(), CustomizedListView.class);
        // CLEAR_TOP clears any activities above an existing list instance, and finish removes this
        // screen from the back stack as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        /*Animation for next activity*/
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();
    }

    /*If Home button is pressed then this fun is used*/
    public void GetUserDefaultRadio(View v) {
        // Runs LocalRadioFetcher with this activity as its context.
        new LocalRadioFetcher(this).execute();

    }

    /*If recorded list button is pressed then this fun is used*/
    public void GetRecordedList(View v) {
        Intent intent = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(intent);
        /*Animation for next activity*/
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void playAudio() {
        // The playing flag and pause icon are set before the service starts; the stop button stays
        // disabled until StartStopRadio has started the service and its onPostExecute re-enables
        // it.
        progressCircula.setVisibility(View.VISIBLE);
        isRadioPlaying = true;
        btnStop.setClickable(false);
        setMediaPlayerBtnToPause();
        new StartStopRadio().execute(true);
        LoadBigAds();
    }

    /**
     * "on" is the token stopAudio(View) reads as playing.
     */
    private void setMediaPlayerBtnToPause() {
        btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_pause);
        btnStop.setContentDescription("on");
    }

    /**
     * "off" is the token stopAudio(View) reads as stopped.
     */
    private void setMediaPlayerBtnToPlay() {
        btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_play);
        btnStop.setContentDescription("off");
    }

    /*Handle Stop button event of radio manually*/
    public void stopAudio(View v) {
        // A stop writes "change" into the "url" preference so that no real station URL matches it;
        // for example, reselecting the same station afterwards fails the comparison in
        // RadioManager and starts it again.
        if (v.getContentDescription().toString().equals("on")) {
            isRadioPlaying = false;
            mPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putString("url", "change");
            ed.commit();
            progressCircula.setVisibility(View.INVISIBLE);
            v.setContentDescription("off");
            btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_play);
            stopService(GetServiceIntentObj(url));
            /*Stores Recently Played Radio Info into Shared Preference*/
            SaveInfoSharedPreference("Radio", "");
            CloseNotification();
        } else if (v.getContentDescription().toString().equals("off")) {
            // Only this play path counts a click; the stop path does not.
            SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
            isRadioPlaying = true;
            mPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = mPrefs.edit();
            // Starting writes the current URL, so later requests for the same station are
            // recognised as already selected.
            ed.putString("url", url);
            ed.commit();
            v.setContentDescription("on");
            btnStop.setImageResource(R.drawable.ic_shortcut_aw_ic_pause);
            progressCircula.setVisibility(View.VISIBLE);
            new StartStopRadio().execute(true);
            LoadBigAds();
        }
    }

    private void CloseNotification() {
        // Cancels notification id 1 and sends the stopforeground action to ForegroundService;
        // ContextCompat.startForegroundService uses startForegroundService on API 26 and later and
        // startService below that.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        this.isNotificationCreated = false;
        Intent mIntent = new Intent(this, ForegroundService.class);
        mIntent.setAction("com.apps.liveonlineradio.action.stopforeground");
        ContextCompat.startForegroundService(this, mIntent);
    }

    /*Handle Stop button event of radio*/
    public void stopAudio() {
        // Programmatic stop used by receivers, ads and station switches; unlike stopAudio(View) it
        // leaves the "url" preference alone, so callers that switch stations write the new URL
        // themselves afterwards.
        isRadioPlaying = false;
        btnStop.setClickable(true);
        progressCircula.setVisibility(View.INVISIBLE);
        setMediaPlayerBtnToPlay();
        stopService(GetServiceIntentObj(url));
        /*Stores Recently Played Radio Info into Shared Preference*/
        SaveInfoSharedPreference("Radio", "");
        CloseNotification();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        activityAlive = true;
        // Receivers are registered before super.onResume; onPause removes them, so player
        // broadcasts reach this screen only while it is in the foreground.
        RegisterBroadcastReceiver();
        super.onResume();
        // A playing state left over from before the pause is shown again with the pause icon and
        // spinner.
        if (isRadioPlaying) {
            progressCircula.setVisibility(View.VISIBLE);
            isRadioPlaying = true;
            btnStop.setClickable(true);
            setMediaPlayerBtnToPause();
        }
    }



    private boolean isValidUrlForRecording(String url) {
        url = url.toLowerCase();
        if (url.contains("http://") || url.contains("https://")) {
            return true;
        } else {
            return false;
        }

    }

    private void CreateNotification() {
        /*Create notification*/
        Intent mIntent = new Intent(this, ForegroundService.class);
        mIntent.putExtra("stationLink", this.url);
        mIntent.putExtra("rid", this.stationId);
        mIntent.putExtra("catId", this.Category_Id);
        mIntent.putExtra("Category_Name", this.Category_Name);
        mIntent.putExtra("radioName", this.name);
        mIntent.putExtra("radioImage", this.img);
        // Also loads the station image into the round image view with Picasso.
        Picasso.get().load(this.img).into(this.imgView);
        mIntent.setAction("com.apps.liveonlineradio.action.startforeground");
        ContextCompat.startForegroundService(this, mIntent);

        this.isNotificationCreated = true;

        /*Log Radio Event in Firebase*/
        FirebaseWrapper.LogToFirebase(getApplicationContext(), "Radio", name);

    }
    /******************************************************************************************************************************************/

    public PendingIntent getPendingIntent() {
        // Builds a PendingIntent that opens HandleNotificationActivity, with request code 0 and no
        // flags.
        return PendingIntent.getActivity(this, 0, new Intent(this, HandleNotificationActivity.class), 0);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override protected void onPause() {
        super.onPause();
        // Marks the screen as not in the foreground and removes the seven receivers that
        // RegisterBroadcastReceiver added in onResume.
        activityAlive = false;
        unregisterReceiver(mReceiver);
        unregisterReceiver(bufferingReceiver);
        unregisterReceiver(audioTrackReceiver);
        unregisterReceiver(mPlayerRcvr);
        unregisterReceiver(mediaPlayerRcver);
        unregisterReceiver(stopRadioReceiver);
        unregisterReceiver(streamMetadaRadioReceiver);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Removes the play and pause receivers that onCreate registered.
        unregisterReceiver(pauseRadioReceiver);
        unregisterReceiver(playRadioReceiver);
    }

    /*
     * The below code belong to 'Recommended Radio' portion of radio stream activity
     * */

    private void PlayReconmendedRadio(RadioDetails radio) {
        /*get values from radio details*/
        url = radio.getUrl();
        // The station fields are overwritten before the same-station check, so even when the
        // method returns early they describe the tapped station.
        stationId = radio.getRadioId();
        name = radio.getRadioName();
        Category_Id = radio.getCategoryId();
        Category_Name = radio.getCategoryName();
        img = radio.getImageUrl();

        /*Check existence of current Radio in the Bookmark Table of DB*/
        DBManager dbmanager = new DBManager(getApplicationContext());
        // Bookmarks are looked up by station name; the red tint marks a bookmarked station, the
        // grey one any other.
        if (dbmanager.CheckExistanceDataInDB(name, "b")) {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 191, 40, 29));
        } else {
            btnBookmark.setImageResource(R.drawable.ic_action_favorite);
            btnBookmark.setColorFilter(Color.argb(255, 117, 114, 114));
        }
        /*Check whether this radio is already the current one*/


        String previousSongUrl = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing");
        // The spinner is shown before the check, so it is visible in both the early-return path
        // and the full play path.
        progressCircula.setVisibility(View.VISIBLE);

        // Tapping the station already recorded in "url" only restores the playing UI and does not
        // restart the service.
        if (previousSongUrl.equals(url.toString())) {
            btnStop.setClickable(true);
            setMediaPlayerBtnToPause();
            progressCircula.setVisibility(View.VISIBLE);
            return;
        }

        // The old station is stopped first; stopAudio leaves the "url" preference alone, so the
        // new URL is written right after.
        stopAudio();
        SharedPreferences.Editor ed = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        ed.putString("url", url);
        ed.commit();

        /*Set the values on UI*/
        radioStationName.setText(name);
        radioStationCountryName.setText(Category_Name);
        Picasso.get().load(img).into(imgView);
        // Picasso fills the image at once, and ImageLoader then replaces it with a 100 by 100
        // bitmap that it also stores in radioImage.
        new ImageLoader().execute(img);

        /* start player service */
        Intent objIntent = GetServiceIntentObj(url);
        // The service is started directly here, not through StartStopRadio, so the recent-play
        // entry, saved name and notification are handled in this method instead.
        startService(objIntent);

        isRadioPlaying = true;
        btnStop.setClickable(true);
        setMediaPlayerBtnToPause();
        progressCircula.setVisibility(View.VISIBLE);
        dbmanager.SaveUserChoiceInDB(stationId, name, "c");
        /*Stores Recently Played Radio Info into Shared Preference*/
        SaveInfoSharedPreference("Radio", name);

        CreateNotification();
        SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
        LoadBigAds();
    }

    /*Stores Recently Played Radio Info into Shared Preference*/
    private void SaveInfoSharedPreference(String key, String Value) {
        // Writes into the "CurrentlyPlayingRadio" preference file; callers store the station name
        // under "Radio" while playing and an empty string when stopped.
        String FILENAME = "CurrentlyPlayingRadio";
        SharedPreferences settings = getApplicationContext().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    String FILENAME = "AndroidSSO_data";

    @Override public void onClick(View v) {
        // Only the category-list button is handled; clicks from any other view do nothing.
        if (v == btnCatList) {
            startActivity(new Intent(getApplicationContext(), CustomizedListView.class));
        }
    }

    /**
     * Looks up the current stationId at URL on a background thread, then updates the name,
     * category and image on the UI thread, and either restores the state of an already selected
     * station or switches to and plays the new one.
     */
    public class ConnectRadio extends AsyncTask<Void, Void, Void> {

        Exception exception;
        Activity activity;

        public ConnectRadio(Activity activity) {
            this.activity = activity;
        }

        protected Void doInBackground(Void... urls) {
            XMLParser parser = new XMLParser();
            String json = "";
            try {
                json = parser.getJasonFromUrl(URL, stationId);
                // The shared array is cleared before the new reply is parsed.
                jsonArray = null;
                JSONObject jSonObj = new JSONObject(json);
                jsonArray = jSonObj.getJSONArray("radioData");
                int size = jsonArray.length();
                // With several entries the last one's name and image win; an empty array leaves
                // name and img unchanged.
                for (int i = 0; i < size; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    name = obj.getString("name");
                    img = obj.getString("img");

                }
            } catch (Exception e) {
                // Every failure is stored instead of shown, because views can only be touched from
                // onPostExecute on the UI thread.
                this.exception = e;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.exception != null) {
                Toast exitToast = Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG);
                ((TextView) exitToast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
                exitToast.show();
                // On failure the spinner is hidden and the UI keeps the previous station data.
                progressCircula.setVisibility(View.INVISIBLE);
                return;
            }

            radioStationName.setText(name);
            radioStationCountryName.setText(Category_Name);
            new ImageLoader().execute(img);

            String previousSongUrl = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("url", "nothing");
            // The button is disabled first; each branch below re-enables it, and playAudio's start
            // re-enables it in StartStopRadio.onPostExecute.
            btnStop.setClickable(false);
            if (previousSongUrl.equals(url.toString())) {
                // For the station already selected, the service state decides the UI: running
                // shows pause and the spinner, stopped shows play without starting anything.
                if (VitamioPlayer.isServiceRunning) {
                    btnStop.setClickable(true);
                    setMediaPlayerBtnToPause();
                    progressCircula.setVisibility(View.VISIBLE);
                } else {
                    btnStop.setClickable(true);
                    setMediaPlayerBtnToPlay();
                    progressCircula.setVisibility(View.INVISIBLE);
                }
            } else {
                // A different station stops the old stream, records its URL as current, and starts
                // playback.
                stopAudio();
                SharedPreferences.Editor ed = activity.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                ed.putString("url", url);
                ed.commit();
                playAudio();
            }
        }

    }

    /**
     * Downloads the station artwork in the background, scales it to 100 by 100 pixels, and shows
     * it in the round image view; any failure becomes a network-error toast.
     */
    private class ImageLoader extends AsyncTask<String, Void, Bitmap> {
        private Exception exception;

        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            /*1. convert url to bitmap*/

            try {
                String url = urls[0];
                // A response other than HTTP 200 leaves the stream null, so closing it fails and
                // the failure reaches onPostExecute as the network-error toast.
                bitmap = downloadImage(url);

                /*2. resize bitmap*/

                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            } catch (Exception e) {
                this.exception = e;
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // On failure the image view and radioImage keep their previous bitmap.
            if (this.exception != null) {
                Toast exitToast = Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG);
                ((TextView) exitToast.getView().findViewById(android.R.id.message)).setTextColor(Color.WHITE);
                exitToast.show();
                return;
            }
            imgView.setImageBitmap(bitmap);

            radioImage = bitmap;
        }

        private Bitmap downloadImage(String url) throws Exception {
            Bitmap bitmap = null;
            InputStream inputStm = null;
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution; the size is reduced afterwards by
            // createScaledBitmap.
            bmOptions.inSampleSize = 1;

            try {
                inputStm = getHttpConnection(url);
                bitmap = BitmapFactory.decodeStream(inputStm, null, bmOptions);
                inputStm.close(); /*close your input stream*/
                inputStm = null;

            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
            return bitmap;
        }

        private InputStream getHttpConnection(String urlString) throws Exception {

            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            try {
                // The cast fails for a URL that does not use HTTP, and that exception is rethrown
                // to the caller.
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Only HTTP 200 yields a stream; any other status returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
            return stream;
        }
    }

    public void Recording(View view) {
        // Takes a View so it can serve as a click handler for the record button.
        StartRecording();
    }

    private void StartRecording() {
        try {
            // An invalid URL throws an exception without a message, so the catch below shows the
            // error with "null" as its details.
            if (!isValidUrlForRecording(this.url)) {
                throw new Exception();
            }
            mRecorder = new MediaRecorder();
            // Recording needs a station that is playing; otherwise only an error is shown and no
            // dialog opens.
            if (isRadioPlaying) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                recordView = li.inflate(R.layout.timer, null);
                FirebaseWrapper.LogToFirebaseActivityView(getApplicationContext(), "Recording_Page");
                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Recorded radio:", this.name);
                chronometer = (Chronometer) recordView.findViewById(R.id.chronometer);
                chronometer.setTextColor(Color.BLUE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                dialog.setConfirmText("Start Record");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog openedDialog) {
                        // The confirm button's text is the dialog state: "Start Record" means idle
                        // and starts a recording, any other text stops the one running.
                        if (openedDialog.getConfirmText().equals("Start Record")) {
                            MainActivity.this.openedDialog = openedDialog;
                            // From Android M on, runtime permissions are checked first, so the
                            // recording thread may only start later from
                            // onRequestPermissionsResult.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                checkPermissionsForRecordAudio();
                            else {
                                StartRecordingThread();
                            }
                        } else {
                            openedDialog.setConfirmText("Start Record");
                            isRecording = false;
                            // The volatile stop flag is polled by the copy loop after each byte,
                            // so the recording ends at the next byte read.
                            isTerminateRecoed = true;
                            recorderThread.interrupt();
                            recorderThread = null;
                            // The chronometer is reset to zero and then stopped, so the dialog
                            // shows 00:00 after a stop.
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.stop();
                            Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                            GifImageView gifImg = (GifImageView) recordView.findViewById(R.id.gifRecord);
                            gifImg.setImageResource(R.drawable.paused_recording_pic);
                        }
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Back while recording stops the recording and closes the dialog; back
                        // while idle just closes it. Returning true consumes every key, including
                        // keys other than back.
                        if (keyCode == KeyEvent.KEYCODE_BACK && isRecording) {
                            isRecording = false;
                            isTerminateRecoed = true;
                            recorderThread.interrupt();
                            recorderThread = null;

                            Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                            dialog.dismissWithAnimation();
                        } else if (keyCode == KeyEvent.KEYCODE_BACK && !isRecording) {
                            dialog.dismissWithAnimation();
                        }

                        return true;
                    }
                });
                dialog.setCustomView(recordView);
                // The dialog cannot be dismissed by cancel or an outside touch, so only these
                // handlers close it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // These views come from the dialog's own layout and can only be found after show
                // has built it; padding and icon sizes are in pixels.
                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.loading);
                ll.setPadding(5, 0, 5, 5);
                ImageView icon = (ImageView) dialog.findViewById(R.id.custom_image);
                icon.setImageResource(R.drawable.ic_stat_name);
                LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mainParam.gravity = Gravity.RIGHT;
                icon.setLayoutParams(mainParam);
                icon.getLayoutParams().height = 100;
                icon.getLayoutParams().width = 100;
                icon.setColorFilter(Color.argb(255, 227, 38, 54));
                icon.setVisibility(View.VISIBLE);
                // The red icon acts as a close button: it stops a running recording first and then
                // cancels the dialog.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRecording) {
                            isRecording = false;
                            isTerminateRecoed = true;
                            recorderThread.interrupt();
                            recorderThread = null;
                            Toast.makeText(getApplicationContext(), "Your Record has been saved in LiveOnlineRadio Folder", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        } else {
                            dialog.cancel();
                        }
                    }
                });
            } else {
                ErrorViewer.ShowError(this, "Please Play radio");
            }
        } catch (Exception ex) {
            // Any setup failure is logged with the station name and shown with the exception's
            // message.
            FirebaseWrapper.LogToFirebase(getApplicationContext(), "Radio recording error:", this.name);
            ErrorViewer.ShowError(this, "Error occure in recording! Details : " + ex.getMessage());
        }


    }

    private void StartRecordingThread() {
        // Starts the copy thread, switches the dialog button to "Stop Record", restarts the
        // chronometer from zero, and sets the flags the stop paths read.
        recorderThread = new RecorderThread();
        recorderThread.start();
        recorderThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                // Looper.prepare gives the failing worker thread a message queue before
                // ErrorViewer is called, and Looper.loop then runs that queue on this thread.
                Looper.prepare();
                recorderThread.interrupt();
                recorderThread = null;
                ErrorViewer.ShowError(MainActivity.this, "uncaughtException...Error occure in recording! Details uncaughtException: " + MainActivity.this.errorTrace + " " + ex.getMessage());
                Looper.loop();
            }
        });
        // openedDialog is assigned in the confirm handler before either start path runs, so it is
        // set here.
        this.openedDialog.setConfirmText("Stop Record");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        this.isRecording = true;
        this.isTerminateRecoed = false;
        GifImageView gifImg = (GifImageView) recordView.findViewById(R.id.gifRecord);
        gifImg.setImageResource(R.drawable.recording_pic);
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the recording permission
     * request.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final String[] RECORD_REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Volatile because the UI thread writes it and the recorder thread polls it inside its copy
     * loop.
     */
    private volatile boolean isTerminateRecoed = false;

    /**
     * Collects the permissions not yet granted; when none are missing it calls
     * onRequestPermissionsResult directly with all results granted, so the recording starts
     * through a single path.
     */
    private void checkPermissionsForRecordAudio() {
        List<String> missingPermission = new ArrayList<>();
        for (String permission : RECORD_REQUIRED_SDK_PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermission.add(permission);
            }
        }
        if (!missingPermission.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermission
                    .toArray(new String[missingPermission.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            final int[] grantResults = new int[RECORD_REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS,
                    RECORD_REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Checks the results from last to first; the first denial found shows a toast and
                // returns without starting a recording.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // do not start recording if one permission is not granted
                        Toast.makeText(this, "Required permission '" + permissions[index]
                                + "' not granted, exiting", Toast.LENGTH_LONG).show();
                        if (this.openedDialog != null && this.openedDialog.getConfirmText().equals("Start Record")) {

                        }
                        return;
                    }
                }
                // all permissions were granted
                StartRecordingThread();
                break;
        }
    }

    private class RecorderThread extends Thread {

        public void run() {
            super.run();
            try {
                try {
                    // The stream handler factory can be set only once per process, so later
                    // attempts throw and are only logged; the factory maps the "icy" scheme to
                    // IcyURLStreamHandler and returns null for any other scheme, which keeps the
                    // default handler.
                    java.net.URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                        public URLStreamHandler createURLStreamHandler(String protocol) {
                            if ("icy".equals(protocol))
                                return new IcyURLStreamHandler();
                            else
                                return null;
                        }
                    });
                } catch (Throwable t) {
                    Log.w("", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
                }
                startRecording();
            } catch (Exception ex) {
                try {
                    // Rethrowing inside this try lets only IOException be handled here; unchecked
                    // exceptions leave run and reach the thread's uncaught-exception handler.
                    throw ex;
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog, chronometer and animation are reset on the UI thread,
                            // because views cannot be changed from the recorder thread.
                            isRecording = false;
                            openedDialog.setConfirmText("Start Record");
                            chronometer.stop();
                            ((GifImageView) recordView.findViewById(R.id.gifRecord)).setImageResource(R.drawable.paused_recording_pic);
                            ErrorViewer.ShowError(MainActivity.this, "Error occure in recording! Details : " + e.getMessage());
                        }
                    });
                }
            }

        }

        private void RegisterProtocol() {
            try {

                java.net.URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                    public URLStreamHandler createURLStreamHandler(String protocol) {
                        Log.d("", "Asking for stream handler for protocol: '" + protocol + "'");
                        if ("icy".equals(protocol))
                            return new IcyURLStreamHandler();
                        else
                            return null;
                    }
                });
            } catch (Throwable t) {
                Log.w("", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
            }
        }

        private void startRecording() throws IOException {
            // Writes the stream to LiveOnlineRadio on external storage as the station name, two
            // underscores, a yyyy_MM_dd_HH_mm_ss timestamp and ".mp3", copying byte by byte until
            // the stream ends or the stop flag is set.
            writer = null;
            InputStream urlStream = null;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String date = simpleDateFormat.format(new Date());

                writer = null;
                String filename = name + "__" + date;
                String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LiveOnlineRadio";

                File myDir = new File(root);

                if (!myDir.exists()) {
                    // mkdir creates only the last folder level, and its result is not checked.
                    myDir.mkdir();
                }

                File outputFile = new File(root + File.separator + filename + ".mp3");
                // Resolving both paths canonically rejects names that leave the folder; for
                // example, a station name starting with "../" resolves outside the folder and
                // throws an IOException before anything is written.
                if (!outputFile.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid recording file name: " + filename);
                }
                // The station URL is opened directly, and an "icy" scheme would go through the
                // handler registered in run.
                urlStream = new URL(url).openStream();
                writer = new BufferedOutputStream(new FileOutputStream(outputFile));
                int c;
                while ((c = urlStream.read()) != -1) {

                    writer.write(c);

                    // The stop flag is checked after each written byte, so a stop loses at most
                    // the byte being read.
                    if (isTerminateRecoed)
                        break;
                }
            } catch (Exception ex) {
                // The message is kept for the uncaught-exception handler, and the exception is
                // rethrown to run.
                errorTrace = String.valueOf(ex.getMessage());
                Log.e("error XXXX", errorTrace);
                throw ex;
            } finally {
                // Both streams are closed even after a failure; flushing before close writes any
                // bytes still buffered, and a close error is shown as a toast on the UI thread.
                try {
                    if (urlStream != null) {
                        urlStream.close();

                    }
                    if (writer != null) {
                        writer.flush();
                        writer.close();
                        writer = null;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    final String closeError = String.valueOf(e.getMessage());
                    Log.e("error in finally", closeError);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), closeError, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    /*
     *Calling the async task to start and stop the streaming
     */
    private class StartStopRadio extends AsyncTask<Boolean, Void, Void> {
        /**
         * The service intent and DB manager are created when the task is constructed on the UI
         * thread, before the background step runs.
         */
        public Intent objIntent;
        DBManager dbmanager = new DBManager(getApplicationContext());
        String radioStationid = "";
        String choiceType = "";
        boolean isNewRadio = false;

        private StartStopRadio() {
            this.objIntent = GetServiceIntentObj(url);
        }

        protected Void doInBackground(Boolean... playorPause) {
            // Each caller shown passes true: the service starts in the background, the play is
            // recorded as a recent "c" choice, and the name is saved as currently playing.
            if (playorPause[0]) {
                isNewRadio = true;
                startService(objIntent);
                radioStationid = stationId;
                choiceType = "c";

                /*storing into db to show user recently played radio*/
                dbmanager.SaveUserChoiceInDB(radioStationid, name, choiceType);
                /*Stores Recently Played Radio Info into Shared Preference*/
                SaveInfoSharedPreference("Radio", name);
            } else {
                /* Stop player service */
                stopService(objIntent);

                /*Stores Recently Played Radio Info into Shared Preference*/
                SaveInfoSharedPreference("Radio", "");
                return null;
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only a started station gets a notification, and the stop button disabled by
            // playAudio is enabled again.
            if (isNewRadio) {
                CreateNotification();
                btnStop.setClickable(true);
            }
        }
    }

    private BroadcastReceiver mPlayerRcvr;
    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // The "player_start_stop" extra takes precedence: "stop" stops fully, and "play"
            // starts only when not already playing.
            if (intent.getStringExtra("player_start_stop") != null && intent.getStringExtra("player_start_stop").equals("stop")) {
                stopAudio();
                return;
            } else if (intent.getStringExtra("player_start_stop") != null && intent.getStringExtra("player_start_stop").equals("play")) {
                if (!isRadioPlaying) {
                    playAudio();
                }
                return;
            }
            // Without that extra, "some_msg" drives the UI like mReceiver, except that only the
            // value "true" creates the notification.
            String status = intent.getStringExtra("some_msg");
            if ("stop".equals(status)) {
                stopAudio();
                return;
            } else
                btnStop.setClickable(true);

            // A player error stops playback, logs the station name to Firebase, and shows the
            // error view.
            if ("error".equals(status)) {
                stopAudio();
                //Log to firebase
                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Unable to play radio error:", name);
                ErrorViewer.ShowError(MainActivity.this);
                return;
            }
            if (status.equals("true")) {
                CreateNotification();
                return;
            }
        }
    };

    private BroadcastReceiver audioTrackReceiver = new BroadcastReceiver() {

        // Registered with the other receivers, but its broadcasts are ignored.
        @Override public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver playRadioReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            // A play broadcast is ignored while already playing, so the service is not started
            // twice.
            if (!isRadioPlaying) {
                playAudio();
            }
        }
    };

    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            // An audio-focus pause stops the player even if the flag says it is not playing; it
            // then clears the flag, so the second block is skipped; for example, a focus loss
            // while playing stops the service once.
            if (intent.getStringExtra("isAudioFocusChange") != null && intent.getStringExtra("isAudioFocusChange").equals("yes")) {
                isRadioPlaying = false;
                btnStop.setClickable(true);
                setMediaPlayerBtnToPlay();
                progressCircula.setVisibility(View.INVISIBLE);
                Intent objIntent = GetServiceIntentObj(url);
                stopService(objIntent);
                /*Stores Recently Played Radio Info into Shared Preference*/
                SaveInfoSharedPreference("Radio", "");
                Log.e("Audio Manager Call....", "stop calling....");
            }
            // Any other pause broadcast stops the player only while playing; the notification is
            // kept in both cases.
            if (isRadioPlaying) {
                isRadioPlaying = false;
                btnStop.setClickable(true);
                setMediaPlayerBtnToPlay();
                progressCircula.setVisibility(View.INVISIBLE);
                Intent objIntent = GetServiceIntentObj(url);
                stopService(objIntent);
                /*Stores Recently Played Radio Info into Shared Preference*/
                SaveInfoSharedPreference("Radio", "");
            }
        }
    };

    private BroadcastReceiver stopRadioReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            // A stop broadcast performs the full stop, including closing the notification.
            stopAudio();
        }
    };

    private BroadcastReceiver streamMetadaRadioReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            // A non-empty title is shown with a "Track: " prefix; an empty one clears the track
            // line.
            if (intent.getStringExtra("SongTitle").length() > 0)
                radioStationTrack.setText("Track: " + intent.getStringExtra("SongTitle"));
            else
                radioStationTrack.setText("");
        }
    };

    private BroadcastReceiver bufferingReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Shows the player's buffering status text as it is broadcast.
            bufferingTxtView.setText(intent.getStringExtra("BufferingStatus"));
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("some_msg");
            // "stop" stops fully and "error" also reports the failure; every other status,
            // including a missing one, re-enables the stop button and refreshes the notification.
            if ("stop".equals(status)) {
                stopAudio();
                return;
            } else
                btnStop.setClickable(true);

            if ("error".equals(status)) {
                stopAudio();
                //Log to firebase
                FirebaseWrapper.LogToFirebase(getApplicationContext(), "Unable to play radio error:", name);
                ErrorViewer.ShowError(MainActivity.this);
                return;
            }
            CreateNotification();
        }
    };

}
