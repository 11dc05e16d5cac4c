/*
 * Shows the radio stations of one category, loaded as JSON from a web service and paged in as the
 * user scrolls, along with a mini player bar that tracks playback and buttons that open other
 * screens. onCreate reads the search value and category name from the launching intent, then
 * LoadRadio shows a progress dialog and runs FetchRadio. FetchRadio's onPostExecute fills
 * radioList and binds the adapter, wrapped with ads when ads are active. Reaching the end of the
 * list runs LoadMoreRadio, which adds 15 to current_page and appends one chunk. Receivers
 * registered in onResume and onCreate keep the start and stop buttons in step with the
 * VitamioPlayer service, and onPause and onDestroy unregister them in matching pairs.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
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

import androidx.core.view.GestureDetectorCompat;

import com.apps.liveonlineradio.AdsManager;
import com.apps.liveonlineradio.AppContentAddLayoutContext;
import com.apps.liveonlineradio.AppInstallLayoutContext;
import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.OnScrollFinishListener;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioPlayer;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioListView extends Activity {
    /**
     * FetchRadio queries this service with cat. LoadMoreRadio queries URL_CHUNK_RADIO with cat and
     * the current_page offset.
     */
    static final String URL = "http://apps2.radio-feed.example/androidWebService/b.php";
    static final String URL_CHUNK_RADIO = "http://apps2.radio-feed.example/androidWebService/GetRadioChunk.php";
    /**
     * Comes from the "SearchValue" extra and is sent with every request. It is null when the extra
     * is absent.
     */
    String cat = "";
    /**
     * This is static, so every instance shares it. It is used in the title, stored in each row map
     * and passed to MainActivity on a tap.
     */
    static String Category_Name = "";

    /**
     * The adapter holds this same list. FetchRadio clears it and LoadMoreRadio appends to it, and
     * item taps index it directly, so its order must match the non-ad rows of the list.
     */
    ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();

    radioLazyAdapter adapter;

    /**
     * Both background tasks overwrite this field while they parse a response.
     */
    JSONArray jsonArray = null;

    ListView list;
    SharedPreferenceManager manager;
    ImageButton btnRadioMenu, btnBack, btnSearch, btnCatList,
            btnRecent, btnFav, btnRadioStart, btnRadioStop, btnReload;
    LinearLayout radioPlayerContainer;
    ImageView currentRadioPlayerImage;
    TextView txtViewName, txtRadioPlayerName;
    private Button btnLoadMore;
    /**
     * Assigned only when ads are active, so it is null otherwise. The item click reads it only
     * under that same check.
     */
    AdmobAdapterWrapper adapterWrapper;
    /**
     * ShowProgress replaces this on each load. Both tasks and onDestroy dismiss it.
     */
    private ProgressDialog pd;

    private GestureDetectorCompat gDetect;
    /**
     * Offset sent to the chunk service. It starts at 0 and LoadMoreRadio adds 15 before each
     * request, so the first load-more asks for offset 15, the next for 30.
     */
    int current_page = 0;
    /**
     * Set from the "totalRecord" field of every row in the first fetch, so the last row's value
     * wins. It stays 0 if that fetch returns no rows.
     */
    int totalRecord = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        Intent i = getIntent(); // get intent data

        // Back Button
        btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        txtViewName = (TextView) findViewById(R.id.txtViewName);
        btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
        btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);
        btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
        btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
        btnReload = (ImageButton) findViewById(R.id.imgBtnReload);
        txtRadioPlayerName = (TextView) findViewById(R.id.txtPlayingRadioName);
        btnRadioStart = (ImageButton) findViewById(R.id.imgBtnRadioStart);
        btnRadioStop = (ImageButton) findViewById(R.id.imgBtnRadioStop);
        radioPlayerContainer = (LinearLayout) findViewById(R.id.radioStation);
        currentRadioPlayerImage = (ImageView) findViewById(R.id.radioStationImage);
        btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
        list = (ListView) findViewById(R.id.list);
        btnLoadMore = new Button(this);
        btnLoadMore.setText("Load More");
        // dispatchTouchEvent feeds every touch on the screen to this detector.
        gDetect = new GestureDetectorCompat(this, new GestureListener());
        btnCatList.setVisibility(View.VISIBLE);
        btnFav.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        cat = i.getStringExtra("SearchValue");
        Category_Name = i.getStringExtra("categoryName");
        // With no "categoryName" extra the title reads "null Radio Stations".
        txtViewName.setText(Category_Name + " Radio Stations");
        manager = new SharedPreferenceManager(getApplicationContext());
        FirebaseWrapper.LogActivitySession(this);

        // The same flag later decides whether FetchRadio wraps the adapter with ads and whether
        // item clicks remap positions.
        if (manager.IsAppsAdsActive())
            AdsManager.InitMobileAds(this);
        MainLayoutManager layoutManager = new MainLayoutManager(this);
        layoutManager.SetupIcon();
        // FetchRadio's results reach the UI thread only after onCreate returns, so the listeners
        // attached below are in place before rows appear.
        LoadRadio();
        Utils.AddActivity("RadioListView", this);
        // Same steps as onBackPressed: return to CustomizedListView, clear the activities above
        // it, then finish this one.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent();
                myIntent.setClass(getApplication(), CustomizedListView.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
        });

        btnLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoadMoreRadio().execute();
            }
        });

        // Every scroll to the end starts a new LoadMoreRadio. The only stop is when
        // radioList.size() exactly equals totalRecord, so if the sizes never match, requests keep
        // going.
        list.setOnScrollListener(new OnScrollFinishListener() {
            @Override
            protected void onScrollFinished() {
                if (radioList.size() == totalRecord) return;
                new LoadMoreRadio().execute();
            }
        });

        // Starts the playback service, swaps the visible button and updates the notification. The
        // stop button below does the reverse.
        btnRadioStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent radioService = new Intent(getApplicationContext(), VitamioPlayer.class);
                startService(radioService);
                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);
                AppNotification.getInstance().UpdateNotificationForPlayClick(RadioListView.this);

            }
        });

        btnRadioStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent radioService = new Intent(getApplicationContext(), VitamioPlayer.class);
                stopService(radioService);
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                AppNotification.getInstance().UpdateNotificationForPauseClick(RadioListView.this);
            }
        });

        // Tapping the player bar reopens the player using an intent rebuilt from saved
        // preferences.
        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
                Intent i = manager.GetPIntentDataFromPreference();
                startActivity(i);
            }
        });


        FirebaseWrapper.LogToFirebaseActivityView(this, "Radio_Page");

        CreateMenu();
        // Registered here and unregistered in onDestroy, so this receiver keeps listening while
        // the activity is paused. The three receivers in onResume do not.
        registerReceiver(pauseRadioReceiver, new IntentFilter(
                "pauseLiveOnlineRadio"));
    }

    /**
     * A new popup is built on every click of the menu button. Each item's id is its index in
     * Utils.MenuItems, and the handler maps that id back to the label and dispatches on the label
     * text. A label matching none of the five is ignored, but the click is still consumed.
     */
    private void CreateMenu() {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                PopupMenu popup = new PopupMenu(RadioListView.this, clickedView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                // The inflated XML items are cleared, so only the labels from Utils.MenuItems
                // appear.
                popup.getMenu().clear();
                final ArrayList<String> menu = Utils.MenuItems();
                for (int x = 0; x < menu.size(); x++) {
                    popup.getMenu().add(Menu.NONE, x, Menu.NONE, menu.get(x));
                    MenuItem item = popup.getMenu().getItem(x);
                    SpannableString s = new SpannableString(menu.get(x));
                    // Each title gets a white span so it shows in white.
                    s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
                    item.setTitle(s);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int options = item.getItemId();
                        final String optionName = menu.get(options);
                        if (optionName.equals("Exit"))
                            Utils.AppExit(RadioListView.this);
                        else if (optionName.equals("Rate us"))
                            Utils.RateUs(RadioListView.this);
                        else if (optionName.equals("Like us"))
                            Utils.LikeUs(RadioListView.this);
                        else if (optionName.equals("Contact us"))
                            Utils.ContactUs(RadioListView.this);
                        else if (optionName.equals("Submit"))
                            Utils.Submit(RadioListView.this);
                        return true;
                    }
                });
                popup.show();
            }
        };
        btnRadioMenu.setOnClickListener(clickListener);
        btnRadioMenu.setClickable(true);
    }

    /**
     * FetchRadio's constructor clears radioList on the UI thread before the background fetch
     * starts.
     */
    private void LoadRadio() {
        ShowProgress();
        new FetchRadio(this).execute();
    }

    private void ShowProgress() {
        // Each call makes a new dialog and drops the old reference. A touch outside cancels the
        // dialog but not the fetch.
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }

    public void onBackPressed() {
        Intent myIntent = new Intent();
        myIntent.setClass(getApplication(), CustomizedListView.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onResume() {
        // The receivers below are registered here because onPause unregisters them.
        // IncludeExcluseRadioStatus then catches up on any status change missed while paused.
        super.onResume();

        /**
         * Single ListItemClick
         * */
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                HashMap<String, String> selectedItem;
                // With ads on, list positions count ad rows too. The wrapper's calculator maps a
                // tapped position back to an index into radioList.
                if (manager.IsAppsAdsActive()) {
                    position = adapterWrapper.getAdapterCalculator().getOriginalContentPosition(position,
                            adapterWrapper.getFetchingAdsCount(),
                            adapterWrapper.getAdapter().getCount());
                }

                try {
                    if (radioList == null) return;
                    int lastRadioIndex = radioList.size() - 1;
                    // A position past the last station, such as an ad row or a stale index, gets a
                    // toast instead of opening the player.
                    if (position > lastRadioIndex)
                        Toast.makeText(getApplicationContext(),
                                "Please select again.", Toast.LENGTH_LONG)
                                .show();
                    else {
                        selectedItem = radioList.get(position);

                        String streamingURL = selectedItem.get("link");

                        String rid = selectedItem.get("rid");

                        String name = selectedItem.get("stationName");

                        Intent play = new Intent(getApplicationContext(), MainActivity.class);

                        play.putExtra("stationLink", streamingURL);
                        play.putExtra("rid", rid);
                        play.putExtra("catId",
                                selectedItem.get("categoryId"));
                        play.putExtra("Category_Name", Category_Name);
                        play.putExtra("radioName", name);
                        SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
                        // The selection is saved to preferences before MainActivity starts.
                        manager.SaveSelectedRadioDataInSharedPreference(streamingURL,
                                rid, selectedItem.get("categoryId"),
                                Category_Name, name);
                        startActivity(play);
                        overridePendingTransition(R.anim.anim_slide_out_left, 0);

                        // The click counter goes up only after a station has been launched.
                        SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
                    }
                } catch (Exception e) {
                }
            }
        });
        // Reload hides the retry controls, shows the list again, empties radioList and reruns the
        // first fetch.
        btnReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Reloading",
                        Toast.LENGTH_LONG).show();
                btnReload.setVisibility(View.GONE);
                findViewById(R.id.txtReload).setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                radioList.clear();
                LoadRadio();
            }
        });
        // This and the next two registrations must match the unregisterReceiver calls in onPause
        // one for one. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(radioStatusReceiver, new IntentFilter(
                "LiveOnlineRadioStatus"));

        registerReceiver(radioPauseStatusReceiver, new IntentFilter(
                "LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
        IncludeExcluseRadioStatus();
    }

    // ....For radio pause Receiver

    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {

        // On a "pauseLiveOnlineRadio" broadcast this stops the playback service and shows the
        // start button. Unlike the stop button, it does not update the notification.
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent radioService = new Intent(getApplicationContext(),
                    VitamioPlayer.class);
            stopService(radioService);
            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onPause() {
        // Undoes the three registrations made in onResume.
        unregisterReceiver(radioStatusReceiver);
        unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down, and a dialog still showing is dismissed so the window does not leak.
        // The receiver from onCreate is unregistered last.
        super.onDestroy();
        if (adapterWrapper != null)
            adapterWrapper.destroyAds();
        if (pd != null && pd.isShowing())
            pd.dismiss();
        unregisterReceiver(pauseRadioReceiver);
    }

    // ....For player status receiver

    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {

        // Only the "error" value of "some_msg" is acted on. It stops the service, resets the
        // buttons and shows an error view, and other values are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("some_msg");
            if ("error".equals(status)) {
                Intent radioService = new Intent(getApplicationContext(), VitamioPlayer.class);
                stopService(radioService);
                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);
                ErrorViewer.ShowError(RadioListView.this);
            }
        }
    };

    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status broadcast re-syncs the player bar from shared state.
            IncludeExcluseRadioStatus();

        }
    };

    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the buttons flip here. The service itself is not stopped.
            btnRadioStop.setVisibility(View.GONE);
            btnRadioStart.setVisibility(View.VISIBLE);

        }
    };

    /**
     * The bar shows only while MainActivity.isRadioPlaying is set. The station name comes from the
     * "Radio" key of "CurrentlyPlayingRadio" and falls back to GetSelectedRadio when that is
     * empty. The buttons follow VitamioPlayer.isServiceRunning, so a station marked playing with
     * no running service shows the start button.
     */
    private void IncludeExcluseRadioStatus() {
        if (MainActivity.isRadioPlaying) {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);
            String nationStation = pref.getString("Radio", "");
            if (nationStation.equals("")) {
                SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
                nationStation = manager.GetSelectedRadio();
            }
            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setText(nationStation);
            btnRadioStop.setVisibility(VitamioPlayer.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(VitamioPlayer.isServiceRunning ? View.GONE : View.VISIBLE);
            SetCurrentRadioImage();
        } else {
            radioPlayerContainer.setVisibility(View.GONE);
        }

    }

    private void SetCurrentRadioImage() {
        // With no bitmap held by MainActivity, the default drawable is set as the background.
        if (MainActivity.radioImage == null)
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        else
            currentRadioPlayerImage.setImageBitmap(MainActivity.radioImage);

    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // call super
        super.onTouchEvent(me);
        // let the gesture detector inspect all events.
        return gDetect.onTouchEvent(me);
    }

    /**
     * The event first goes through normal dispatch, then to the gesture detector, and the
     * detector's answer is returned. onDown returns true, so each ACTION_DOWN reports as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gDetect.onTouchEvent(ev);
    }


    /**
     * Thresholds are in pixels for distance and pixels per second for velocity. A move must go
     * further than 50 and faster than 50 to count.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private float flingMin = 50;
        private float velocityMin = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            //We must return true for onFling to get triggered.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //finger moved from right to left when true.
            boolean left = false;
            //finger moved from left to right when true.
            boolean right = false;
            //finger moved up when true.
            boolean up = false;
            //finger moved down when true.
            boolean down = false;

            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            float deltaXAbs = Math.abs(deltaX);
            float deltaYAbs = Math.abs(deltaY);

            float velocityXAbs = Math.abs(velocityX);
            float velocityYAbs = Math.abs(velocityY);

            //If the user flung their finger horizontally, far and fast enough to be a fling.
            if( deltaXAbs > deltaYAbs && deltaXAbs > flingMin && velocityXAbs > velocityMin ) {
                //determine whether the user flung their finger to the left or right.
                if( deltaX > 0 ){
                    right = true;
                } else {
                    left = true;
                }

            } else {
                //Check if the distance made from the finger movement is enough to be
                //considered a fling and that it has a minimum velocity.
                if( deltaYAbs > flingMin && velocityYAbs > velocityMin ){
                    //determine whether the user flung their finger up or down.
                    if( deltaY > 0 ){
                        down = true;
                    } else {
                        up = true;
                    }

                }

            }


            // A right or down fling with no left or up applies the slide-in-left / slide-out-right
            // transition. No activity is started here, and every fling reports as consumed.
            if (!left && !up && (right || down)) {
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

            return true;

        }
    }

    /**
     * The constructor posts clearing of radioList to the UI thread. doInBackground parses the
     * "radioData" array, and onPostExecute publishes the rows or shows the retry controls.
     */
    public class FetchRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        private Exception exception;

        public FetchRadio(RadioListView listView) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    radioList.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }

        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

            XMLParser parser = new XMLParser();

            ArrayList<HashMap<String, String>> fetchedRadio = new ArrayList<HashMap<String, String>>();
            try {
                // Every object must have name, url, img, id, categoryId and totalRecord. One
                // missing key throws, which ends the loop and records the exception.
                String json = parser.getJasonFromUrl(URL, cat);
                jsonArray = null;
                JSONObject jsn = new JSONObject(json);
                jsonArray = jsn.getJSONArray("radioData");
                int arrayLength = jsonArray.length();
                Log.e("Array Length", "Length" + arrayLength);
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String name = obj.getString("name");
                    String streamingRadio = obj.getString("url");
                    String imgUrl = obj.getString("img");
                    String rid = obj.getString("id");
                    String categoryId = obj.getString("categoryId");
                    // This is overwritten on every row, so the last row's total is kept.
                    totalRecord = Integer.parseInt(obj.getString("totalRecord"));
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stationName", name);
                    map.put("link", streamingRadio);
                    map.put("img", imgUrl);
                    map.put("rid", rid);
                    map.put("categoryId", categoryId);
                    map.put("categoryName", Category_Name);
                    fetchedRadio.add(map);
                }
            } catch (Exception e) {
                // The exception is recorded only when pd is non-null, which LoadRadio ensures by
                // calling ShowProgress first. A recorded exception discards any rows already
                // parsed.
                if (pd != null) {
                    pd.dismiss();
                    this.exception = e;
                }
            }
            return fetchedRadio;
        }


        protected void onPostExecute(ArrayList<HashMap<String, String>> fetchedRadio) {
            super.onPostExecute(fetchedRadio);
            // On failure the list is hidden and the reload button and text appear, along with a
            // toast in white text.
            if (this.exception != null) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
                btnReload.setVisibility(View.VISIBLE);
                findViewById(R.id.txtReload).setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Toast toast = Toast.makeText(getApplicationContext(),
                        " Sorry, there was a network error! ",
                        Toast.LENGTH_LONG);
                TextView v = (TextView) toast.getView().findViewById(
                        android.R.id.message);
                v.setTextColor((Color.WHITE));
                toast.show();
                return;
            }
            // Copies of the parsed maps are appended to radioList, the list the new adapter wraps.
            for (HashMap<String, String> radio : fetchedRadio)
                radioList.add(new HashMap<String, String>(radio));
            adapter = new radioLazyAdapter(RadioListView.this, radioList);

            // The ad wrapper shows at most 10 ads, one after every 10 rows, with the first at
            // index 2. Item clicks map positions back through this same wrapper.
            if (manager.IsAppsAdsActive()) {
                adapterWrapper = AdsManager.GetAdmobAdmobAdapterInstance(getApplicationContext());
                adapterWrapper.setAdapter(adapter);
                adapterWrapper.setLimitOfAds(10);
                adapterWrapper.setContentAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
                adapterWrapper.setInstallAdsLayoutContext(new AppInstallLayoutContext(R.layout.ad_install));
                adapterWrapper.setNoOfDataBetweenAds(10);
                adapterWrapper.setFirstAdIndex(2);
                list.setAdapter(adapterWrapper);
                adapter.notifyDataSetChanged();
            } else {
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            if (pd != null && pd.isShowing())
                pd.dismiss();
        }
    }


    /**
     * This method and the navigation methods below take a View, so they can serve as
     * android:onClick handlers. This one goes back to the category list, clearing the activities
     * above it, and finishes.
     */
    public void GetCategoryList(View view) {

        Intent myIntent = new Intent(getApplicationContext(), CustomizedListView.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();

    }

    public void GetUserDefaultRadio(View view) {
        // Hands this activity to LocalRadioFetcher and runs it.
        new LocalRadioFetcher(RadioListView.this).execute();
    }

    public void GetRecordedList(View view) {
        Intent filesIntent = new Intent(getApplicationContext(), RecordedListActivity.class);
        startActivity(filesIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetBookmarkList(View view) {
        Intent bookmarkIntent = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
        // "b" tells the bookmark screen which list to show.
        bookmarkIntent.putExtra("choiceType", "b");
        startActivity(bookmarkIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetCurrentPlayingList(View view) {
        Intent currentPlayingRadioIntent = new Intent(this.getApplicationContext(), UserChoiceActivity.class);
        // "c" asks UserChoiceActivity for the currently playing list.
        currentPlayingRadioIntent.putExtra("choiceType", "c");
        startActivity(currentPlayingRadioIntent);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void SearchRadio(View view) {
        Intent SearchRadioList = new Intent(getApplicationContext(), SearchRadioList.class);
        startActivity(SearchRadioList);
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }


    // /....For Load More Event/////
    private class LoadMoreRadio extends
            AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        /**
         * Runs one chunk request. The offset is advanced before the request, and a null response
         * returns null, which onPostExecute ignores, leaving the offset advanced.
         */
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                Void... params) {
            ArrayList<HashMap<String, String>> catList = new ArrayList<HashMap<String, String>>();
            try {
                current_page = current_page + 15;

                XMLParser parser = new XMLParser();
                String json = parser.getJasonFromUrl(URL_CHUNK_RADIO, cat, current_page);
                if (json == null) return null;
                jsonArray = null;

                JSONObject jsn = new JSONObject(json);
                jsonArray = jsn.getJSONArray("radioData");
                int arrayLength = jsonArray.length();

                for (int i = 0; i < arrayLength; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Chunk rows carry no totalRecord, so only the first fetch sets that limit.
                    String name = obj.getString("name");
                    String streamingRadio = obj.getString("url");
                    String imgUrl = obj.getString("img");
                    String rid = obj.getString("id");
                    String categoryId = obj.getString("categoryId");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stationName", name);
                    map.put("link", streamingRadio);
                    map.put("img", imgUrl);
                    map.put("rid", rid);
                    map.put("categoryId", categoryId);
                    map.put("categoryName", Category_Name);
                    catList.add(map);

                }
            } catch (Exception e) {
                if (catList.isEmpty()) current_page = current_page - 15; // nothing of this chunk came: the next scroll asks for it again
                // If parsing fails partway, the rows read so far are still returned and the offset
                // stays advanced.
                if (pd != null) pd.dismiss();
            }

            return catList;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            // Null or empty results change nothing.
            if (result == null || result.size() <= 0) return;
            // After appending, the row just below the old first visible one is moved to the top.
            // For example, first visible 12 puts row 13 at the top.
            int currentPosition = list.getFirstVisiblePosition();
            for (HashMap<String, String> radio : result)
                radioList.add(new HashMap<String, String>(radio));
            list.setSelectionFromTop(currentPosition + 1, 0);
            // When ads are on, the wrapper holds this adapter, so notifying it refreshes the
            // wrapped list too.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
