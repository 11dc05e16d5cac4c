/*
 * Displays the user's favourite or recently played radios, chosen by the "choiceType" extra,
 * together with a small player bar for the station now playing. onCreate reads the stored choices
 * from DBManager and then LoadUserChoice runs FetchUserhoice, which turns the web service's
 * "radioData" JSON into maps added to radioList on the UI thread, and binds the adapter or shows a
 * reload control when done. The player bar follows MainActivity.isRadioPlaying and
 * VitamioPlayer.isServiceRunning and is refreshed by broadcast receivers registered in onResume
 * and unregistered in onPause, while pauseRadioReceiver lives from onCreate to onDestroy. Tapping
 * a row saves the station to preferences, opens MainActivity and finishes this screen.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioPlayer;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.BookmarkedRadioListAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookmarkedRadioActivity extends Activity implements ListItemClickListener  {

    /**
     * Endpoint queried by FetchUserhoice, with allChoice sent as the request data.
     */
    static final String URL = "http://apps.stations.example/androidWebService/UserChoice.php";

    BookmarkedRadioListAdapter adapter;
    /**
     * Set from the "radioData" array on each fetch and reset to null just before parsing.
     */
    JSONArray jsonArray;
    /**
     * Rows shared by the background task, the adapter and the row click listener; cleared when a
     * fetch task is built and appended on the UI thread, so a row's index here matches its
     * ListView position.
     */
    ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();

    // manager
    DBManager db;
     /**
      * Read once in onCreate for the current activityType and reused by every fetch, so a reload
      * asks the server for the same entries.
      */
     ArrayList<String> allChoice;

    //General

    static String Category_Name = "";
    /**
     * Overwritten for each parsed row, so after a fetch it holds the categoryId of the last row.
     */
    String cat = "";

    ListView list;
    /**
     * "b" selects favourites and "c" recently played, per the labels set in onCreate; it is always
     * compared in lower case.
     */
    String activityType = "";

    //UI Controls
    ImageButton btnBack, btnSearch, btnFav, btnRecent, btnCatList, btnRadioStart, btnRadioStop;
    private ImageButton btnReload;
    TextView txtViewName, txtRadioPlayerName;
    LinearLayout radioPlayerContainer;
    ImageView currentRadioPlayerImage;
    ImageButton btnRadioMenu;
    TextView userChoiceDefault;


    /**
     * Replaced by a fresh dialog on each ShowProgress call; only the latest one is dismissed by
     * the later checks.
     */
    private ProgressDialog pd;

    //Broadcast Receiver


    private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

           // Handles the "pauseLiveOnlineRadio" broadcast: stops the VitamioPlayer service and
           // puts the buttons in the play state, even while this activity is paused, because it
           // stays registered until onDestroy.
           Intent service = new Intent(getApplicationContext(), VitamioPlayer.class);
            stopService(service);

            btnRadioStart.setVisibility(View.VISIBLE);
            btnRadioStop.setVisibility(View.GONE);

        }
    };


    private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the value "error" triggers a reaction; calling equals on the literal keeps a
            // missing extra from throwing.
            String status = intent.getStringExtra("some_msg");

            if("error".equals(status)) {

                Intent service = new Intent(getApplicationContext(), VitamioPlayer.class);
                stopService(service);

                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);

                ErrorViewer.ShowError(BookmarkedRadioActivity.this);

            }


        }
    };

    private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any status broadcast simply re-derives the player bar from the static flags.
            IncludeExcluseRadioStatus();
        }
    };


    private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the buttons change here; unlike pauseRadioReceiver this does not stop the
            // service.
            btnRadioStop.setVisibility(View.GONE);
            btnRadioStart.setVisibility(View.VISIBLE);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        btnBack= (ImageButton)findViewById(R.id.imgBtnBack);
        txtViewName= (TextView)findViewById(R.id.txtViewName);
        btnSearch= (ImageButton)findViewById(R.id.imgBtnSearch);
        btnCatList= (ImageButton)findViewById(R.id.imgBtnCatList);
        btnFav= (ImageButton)findViewById(R.id.imgBtnBookmarkList);
        btnRecent= (ImageButton)findViewById(R.id.imgBtnLastPlayingList);
        btnReload= (ImageButton)findViewById(R.id.imgBtnReload);
        list= (ListView)findViewById(R.id.list);
        txtRadioPlayerName = (TextView)findViewById(R.id.txtPlayingRadioName);
        btnRadioStart = (ImageButton)findViewById(R.id.imgBtnRadioStart);
        btnRadioStop = (ImageButton)findViewById(R.id.imgBtnRadioStop);
        radioPlayerContainer = (LinearLayout)findViewById(R.id.radioStation);
        currentRadioPlayerImage = (ImageView)findViewById(R.id.radioStationImage);
        userChoiceDefault = (TextView)findViewById(R.id.userChoiceDefault);

        // The starting Intent must carry extras with a "choiceType" string, because the
        // toLowerCase calls below need a non-null value.
        activityType = getIntent().getExtras().getString("choiceType");

        btnRadioMenu = (ImageButton)findViewById(R.id.imgBtnRadioMenu);



        SetButtonVisiability(activityType);
        txtViewName.setText("Favourite Radio");

        // Db manager to get data
        db = new DBManager(getApplicationContext());
        // With no stored entries the list is hidden and a placeholder is shown, but LoadUserChoice
        // still runs further down.
        allChoice = db.getAllUserChoiceActivity(activityType);
        if (allChoice.size()==0)
        {
            list.setVisibility(View.GONE);
            userChoiceDefault.setVisibility(View.VISIBLE);
            // Types other than "b" or "c" leave the placeholder text as it is in the layout.
            if(activityType.toLowerCase().equals("b")){
                userChoiceDefault.setText("Favourite radio");
            }else if(activityType.toLowerCase().equals("c")){
                userChoiceDefault.setText("Recently played radio");
            }


        }
        MainLayoutManager mainLayoutManager = new MainLayoutManager(BookmarkedRadioActivity.this);
        mainLayoutManager.SetupIcon();


        // Tints the current mode's tab icon green (ARGB 255,123,196,117) and records this activity
        // under a mode-specific key as well as the generic one added later.
        if(activityType.toLowerCase().equals("b")){
            btnFav.setImageResource(R.drawable.ic_action_favorite);
            int color = Color.argb(255, 123, 196, 117);
            btnFav.setColorFilter(color);
            Utils.AddActivity("UserChoiceActivity_b",this);

        }else if(activityType.toLowerCase().equals("c")){
            btnRecent.setImageResource(R.drawable.icon_recent_list);
            int color = Color.argb(255,123,196,117);
            btnRecent.setColorFilter(color);
            Utils.AddActivity("UserChoiceActivity_c",this);
        }



        // Starts the asynchronous fetch; the list only fills once FetchUserhoice delivers rows on
        // the UI thread.
        LoadUserChoice();
        FirebaseWrapper.LogActivitySession(this);
        FirebaseWrapper.LogToFirebaseActivityView(this, "fav_page");

        CreateMenu();



        Utils.AddActivity("BookmarkedRadioActivity",this);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Navigates back with a slide animation, closes the progress dialog and finishes
                // this screen.
                onBackPressed();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                pd.dismiss();
                finish();
            }


        });


        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reload hides the reload controls, shows the list again and refetches with the
                // same allChoice entries.
                Toast.makeText(getApplicationContext(),"Reloading", Toast.LENGTH_LONG).show();

                btnReload.setVisibility(View.GONE);
                findViewById(R.id.txtReload).setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                LoadUserChoice();
            }
        });

        btnRadioStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent service = new Intent(getApplicationContext(), VitamioPlayer.class);

                // The buttons are toggled right away instead of waiting for a status broadcast,
                // and the notification is updated to the playing state.
                startService(service);

                btnRadioStart.setVisibility(View.GONE);
                btnRadioStop.setVisibility(View.VISIBLE);
                AppNotification.getInstance().UpdateNotificationForPlayClick(BookmarkedRadioActivity.this);

            }
        });

        btnRadioStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent service = new Intent(getApplicationContext(), VitamioPlayer.class);
                // Stopping the service here mirrors the start handler, and the notification is
                // switched to its paused state.
                stopService(service);

                btnRadioStart.setVisibility(View.VISIBLE);
                btnRadioStop.setVisibility(View.GONE);

                AppNotification.getInstance().UpdateNotificationForPauseClick(BookmarkedRadioActivity.this);

            }
        });

        radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               SharedPreferenceManager sm = new SharedPreferenceManager(getApplicationContext());
               // The bar reopens whatever Intent SharedPreferenceManager stored for the current
               // station.
               Intent intent = sm.GetPIntentDataFromPreference();
                startActivity(intent);

            }
        });


        // Paired with the unregisterReceiver in onDestroy; the other three receivers follow
        // onResume and onPause instead.
        registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));

    }


    /**
     * Sets up the overflow button so each click builds a new popup listing the titles from
     * Utils.MenuItems.
     */
    private void CreateMenu() {
        View.OnClickListener handler = new View.OnClickListener() {
            public void onClick(View v) {

                //creating a popup menu
                PopupMenu popup = new PopupMenu(BookmarkedRadioActivity.this, v);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());

                // The inflated XML items are removed so only the entries from Utils.MenuItems are
                // shown.
                popup.getMenu().clear();

                final ArrayList<String> menuItems = Utils.MenuItems();
                for (int i = 0; i < menuItems.size(); i++) {
                    // Each item's id is its index i, which the click handler uses to look the
                    // title up again.
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
                    MenuItem menuItem = popup.getMenu().getItem(i);
                    SpannableString s = new SpannableString(menuItems.get(i));
                    // Colours the whole title white by spanning from 0 to its length.
                    s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
                    menuItem.setTitle(s);

                }

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item id is the list index, for example id 2 gives menuItems.get(2).
                        int i =item.getItemId();

                        String menu = menuItems.get(i);



                        // Actions are chosen by matching the title text; a title that matches none
                        // of these does nothing but the click is still reported as handled.
                        if(menu.equals("Exit")){

                            Utils.AppExit(BookmarkedRadioActivity.this);

                        }else if(menu.equals("Rate us")){

                            Utils.RateUs(BookmarkedRadioActivity.this);

                        }else if(menu.equals("Like us")){

                            Utils.LikeUs(BookmarkedRadioActivity.this);

                        }else if(menu.equals("Contact us")){

                            Utils.ContactUs(BookmarkedRadioActivity.this);

                        }
                        else if(menu.equals("Submit")){

                            Utils.Submit(BookmarkedRadioActivity.this);

                        }

                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        };

        btnRadioMenu.setOnClickListener(handler);
        btnRadioMenu.setClickable(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing so its window is not left attached to a destroyed
        // activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        unregisterReceiver(pauseRadioReceiver);


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Listview on item click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()


        {


            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes radioList directly, and each map's keys become the
                // extras MainActivity receives.
                HashMap<String, String> radio = radioList.get(position);

                String link = radio.get("link");
                String rid = radio.get("rid");
                String catname = radio.get("Category_Name");
                String catId = radio.get("catId");
                String stationName= radio.get("stationName");



                // Starting new intent
                Intent in = new Intent(getApplicationContext(),
                        MainActivity.class);
                in.putExtra("stationLink", link);
                in.putExtra("rid", rid);
                in.putExtra("catId", catId);
                in.putExtra("Category_Name", catname);
                in.putExtra("radioName", stationName);


                SharedPreferenceManager pref = new SharedPreferenceManager(getApplicationContext());
                // The choice is stored before starting MainActivity so the player bar can later
                // reopen this station.
                pref.SaveSelectedRadioDataInSharedPreference(link, rid, catId, catname,stationName);



                startActivity(in);

                // Counts the station tap in SharedPreferenceManager before this screen is
                // finished.
                SharedPreferenceManager.AppsClickIncrease(getApplicationContext());


                // Finishing after the slide removes this screen from the back stack.
                overridePendingTransition(R.anim.anim_slide_out_left,0);
                finish();



            }

        });

        // These three registrations are undone in onPause; keeping the pair balanced matters
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(radioStatusReceiver, new IntentFilter("LiveOnlineRadioStatus"));
        registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));
        registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));

        // Broadcasts sent while paused were missed, so the player bar is rebuilt from the current
        // flags.
        IncludeExcluseRadioStatus();
    }

    private void LoadUserChoice() {
        // The dialog is shown before the task starts and is closed in onPostExecute or onPause.
        ShowProgress();
        new FetchUserhoice( BookmarkedRadioActivity.this ).execute();

    }

    //Fetching the user's chosen radios from server

    public class FetchUserhoice extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        /**
         * Holds any exception thrown while fetching or parsing; onPostExecute uses it to choose
         * between the reload view and the adapter.
         */
        Exception exception;

        public FetchUserhoice(BookmarkedRadioActivity bookmarkedRadioActivity) {
            // Runs on the calling UI thread, so a reload starts from an empty list before any
            // background work; the argument is not kept.
            radioList.clear();

        }


        protected ArrayList<HashMap<String, String>> doInBackground(Void... urls) {

            XMLParser xmlParser = new XMLParser();
            String json;
            // Making a request to url and getting response
            try{
                // XMLParser fetches the response for the allChoice entries from URL and returns it
                // as JSON text.
                json = xmlParser.getUserChoiceInJasonFromUrl(URL, allChoice);
                jsonArray=null;

                // Each element must have the string keys name, url, img, radioId, categoryName and
                // categoryId; a missing key throws, ends the loop early and sets exception.
                JSONObject obj = new JSONObject(json);
                jsonArray = obj.getJSONArray("radioData");

                int jlen= jsonArray.length();
                Log.e("Array Length", "Length"+jlen);
                for(int i=0; i<jlen;i++) {

                    JSONObject c = jsonArray.getJSONObject(i);

                    String stationName = c.getString("name");
                    final String link = c.getString("url");
                    String radioimg = c.getString("img");
                    String rid = c.getString("radioId");
                    String cat = c.getString("categoryName");
                    // Writes the outer field, not the local cat that holds the category name.
                    BookmarkedRadioActivity.this.cat = c.getString("categoryId");

                    // adding each child node to HashMap key => value
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("stationName", stationName);
                    map.put("link", link);
                    map.put("img", radioimg);
                    map.put("rid", rid);
                    map.put("Category_Name", cat);
                    map.put("catId", BookmarkedRadioActivity.this.cat);

                    // Rows are added on the UI thread because the adapter reads radioList, so the
                    // size logged below can lag behind; after the first row it may still log 0.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            radioList.add(map);
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();

                            }
                        }
                    });



                    Log.e("JSON String is!!!!!"+stationName,"lll:"+ radioList.size());
                    Log.d("\nRadio Id IS : ---",rid);
                }


            }catch (Exception e){
                exception = e;
                Log.e("error in jason",e.toString());
            }

            // Returns the shared list, which may still be missing queued rows; onPostExecute
            // ignores this value and uses radioList.
            return radioList;

        }

        protected void onPostExecute(ArrayList<HashMap<String, String>> s) {
            super.onPostExecute(s);


            // Runs on the UI thread after doInBackground, so the dismissal and view changes below
            // are allowed.
            if(pd!=null&&pd.isShowing())
            {
                pd.dismiss();
            }
            // On failure, rows already added before the error are hidden along with the list, and
            // the reload controls appear.
            if (exception!=null){
                btnReload.setVisibility(View.VISIBLE);
                findViewById(R.id.txtReload).setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);

                Toast text = Toast.makeText(getApplicationContext(),  " Sorry, there was a network error! ", Toast.LENGTH_LONG);
                // Recolours the toast's standard message view white before showing it.
                TextView v = (TextView) text.getView().findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
                text.show();
            }
            else {




                // A new adapter is bound to the same radioList on every successful fetch.
                adapter = new BookmarkedRadioListAdapter(BookmarkedRadioActivity.this, radioList);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }
    }

    private void ShowProgress() {
        // A dark spinner that the user can close by touching outside it.
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("");
        pd.setMessage("Loading radio...");
        pd.setCanceledOnTouchOutside(true);
        pd.show();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registrations made in onResume.
        unregisterReceiver(radioStatusReceiver);
        unregisterReceiver(radioPauseStatusReceiver);
        unregisterReceiver(mediaPlayerRcver);

        // Closing the dialog here keeps it from outliving a screen that is leaving the foreground.
        if(pd!=null&&pd.isShowing())
        {
            pd.dismiss();
        }
    }


    /**
     * To identify whether to include/exclude radio player for user
     */
    private void IncludeExcluseRadioStatus() {
        if(MainActivity.isRadioPlaying){
            /*Begin read from shared preference*/
            String selectedRadio = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE).getString("Radio", "");

            if(selectedRadio.equals("")){
                SharedPreferenceManager sm = new SharedPreferenceManager(getApplicationContext());
                selectedRadio=sm.GetSelectedRadio();
            }
              /*End of read from shared preference*/
            //Set Selected Radio Name
            radioPlayerContainer.setVisibility(View.VISIBLE);
            txtRadioPlayerName.setText(selectedRadio);

            //If vitamio is running
            btnRadioStop.setVisibility(VitamioPlayer.isServiceRunning ? View.VISIBLE : View.GONE);
            btnRadioStart.setVisibility(VitamioPlayer.isServiceRunning ? View.GONE : View.VISIBLE);

            SetCurrentRadioImage();
        }
        else{
            radioPlayerContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Uses the bitmap MainActivity holds statically; when it is null the default drawable is set
     * as the background instead of the image.
     */
    private void SetCurrentRadioImage() {

        Bitmap bitmap = MainActivity.radioImage;

        if(bitmap==null){
            currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
        }else{
            currentRadioPlayerImage.setImageBitmap(bitmap);
        }


    }

    /**
     * Makes the category, recent and favourite buttons visible.
     */
    private void SetButtonVisiability(String type) {

        btnCatList.setVisibility(View.VISIBLE);
        btnRecent.setVisibility(View.VISIBLE);
        btnFav.setVisibility(View.VISIBLE);



    }

    /**
     * Takes a View so it fits the signature of a layout onClick handler; it opens search with an
     * upward slide.
     */
    public void SearchRadio(View v){

        startActivity(new Intent(this.getApplicationContext(), SearchRadioList.class));
        overridePendingTransition(R.anim.anim_slide_in_up,0);
    }


    @Override
    public void deleteRecord(final String itemIndex, final boolean isAllRecordDelete) {
        new SweetAlertDialog(BookmarkedRadioActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("Do you  want to remove?")
                .setCancelText("No")
                .setConfirmText("Yes, Remove it")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        try {
                            // itemIndex arrives as text and is parsed here; any exception in this
                            // block is caught and the dialog still switches to the success state.
                            HashMap<String, String> radio = adapter.getItem(Integer.parseInt(itemIndex));

                            String rid = radio.get("rid");
                            String stationName = radio.get("stationName");

                            db.DeleteBookmarkedRadioromDB(rid, stationName);

                            adapter.remove(itemIndex);
                        }
                        catch (Exception e){

                        }


                        // The same dialog is reused and turned into a success message with a
                        // single OK button.
                        sDialog.setTitleText("Deleted!")
                                .showCancelButton(false)
                                .setContentText("Your bookmarked station has been removed!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                })
                .show();
    }

    @Override
    public void playRecord(int itemIndex) {

    }

    @Override
    public void stopRecordPlaying() {

    }



    /**
     * Hands the work to LocalRadioFetcher, which runs as its own task.
     */
    public void GetUserDefaultRadio(View v) {

        new LocalRadioFetcher(BookmarkedRadioActivity.this).execute();



    }

    /**
     * Opens the category list with CLEAR_TOP and finishes this screen.
     */
    public void GetCategoryList(View v){

        Intent in = new Intent(this.getApplicationContext(),CustomizedListView.class );
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.anim_slide_out_up,0);
        finish();

    }

    public void GetBookmarkList(View v){}



    /**
     * Does nothing when already in recent mode; otherwise opens the recent list with choiceType
     * "c" while this screen stays on the back stack.
     */
    public void GetCurrentPlayingList(View v){

        if(activityType.toLowerCase().equals("c")){
            return;
        }

        Intent in = new Intent(this.getApplicationContext(),UserChoiceActivity.class );
        in.putExtra("choiceType","c");
        startActivity(in);
        overridePendingTransition(R.anim.anim_slide_out_up,0);

    }

    /**
     * Opens the recorded list with an upward slide, keeping this screen underneath.
     */
    public void GetRecordedList(View v){

        startActivity(new Intent(this.getApplicationContext(), RecordedListActivity.class));
        overridePendingTransition(R.anim.anim_slide_out_up,0);


    }





}
