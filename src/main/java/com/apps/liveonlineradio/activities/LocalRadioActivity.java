/*
 * Shows a list of radio stations for the search value and category passed in the launching intent.
 * The stations are fetched as JSON from a web service on background tasks and the list grows chunk
 * by chunk as the user scrolls. onCreate wires the views and starts FetchRadio, whose rows fill
 * the shared radioList that the adapter displays, wrapped with ads when the ads preference is on.
 * LoadMoreRadio appends later chunks to the same list, using current_page as the offset and
 * totalRecord as the stopping point. A player bar mirrors static playback flags on MainActivity
 * and VitamioPlayer and is refreshed by broadcast receivers.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalRadioActivity extends Activity {

	 /**
	  * Receives its adapter only when the first fetch finishes, so until then it shows no rows.
	  */
	 ListView list;
    radioLazyAdapter adapter;
   
    ImageButton btnSearch, btnCatList, btnFav,btnRecent, btnReload, btnBack, btnRadioStart, btnRadioStop, btnRadioMenu, imgBtnRecordingList;
    ImageView currentRadioPlayerImage;
    LinearLayout radioPlayerContainer;
    TextView txtRadioPlayerName;
   
    SharedPreferenceManager manager;
    TextView txtViewName;
    
    /**
     * Built in code rather than taken from the layout; its click starts the same chunk loader that
     * scrolling triggers.
     */
    private Button btnLoadMore;
    
    
    /**
     * ShowProgress replaces it on every load; it is dismissed when a fetch ends or fails, and
     * again in onDestroy if still showing.
     */
    private ProgressDialog pd;
    private GestureDetectorCompat gDetect;

    
    
	/**
	 * Overwritten by the background thread of both fetch tasks, so it only ever holds the last
	 * response parsed.
	 */
	JSONArray jsonArray;
	/**
	 * Filled from the "categoryName" extra, copied into every station map and passed on to
	 * MainActivity; being static, it is shared by every instance of this activity.
	 */
	static String Category_Name = "";
	/**
	 * The "SearchValue" extra sent with every request; getStringExtra gives null when the extra is
	 * absent, and that null is what gets sent.
	 */
	String cat = "";
	static final String URL = "https://api.radio-backend.example/androidWebService/b.php";
	static final String URL_CHUNK_RADIO = "https://api.radio-backend.example/androidWebService/GetRadioChunk.php";
	/**
	 * The same list object is handed to the adapter, so rows added or cleared here appear after
	 * notifyDataSetChanged. Each map holds the keys stationName, link, img, rid, categoryId and
	 * categoryName.
	 */
	ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();
	/**
	 * Offset for the chunk service, raised by 15 before each chunk request, so the first scroll
	 * load asks for offset 15, the next for 30. Reloading does not reset it.
	 */
	int current_page = 0;
	/**
	 * Total row count reported by the server on the first fetch; the scroll listener stops loading
	 * once radioList reaches it.
	 */
	int totalRecord = 0;
	
	/**
	 * Stays null unless ads are active when the first fetch completes, which is why onDestroy
	 * checks it.
	 */
	AdmobAdapterWrapper adapterWrapper;

	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		Intent i = getIntent();
		
	    btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
	    txtViewName = (TextView) findViewById(R.id.txtViewName);
		txtViewName.setText("Local Radio");
		  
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
		
		ImageButton imgBtnUserLocation = (ImageButton) findViewById(R.id.imgBtnUserLocation);
		int greenColor = Color.argb(255, 123, 196, 117);
		imgBtnUserLocation.setColorFilter(greenColor);
		
		btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);
		imgBtnRecordingList = (ImageButton)findViewById(R.id.imgBtnRecordingList);
		
		MainLayoutManager mng = new MainLayoutManager(this);
		mng.SetupIcon();
		
	    list = (ListView) findViewById(R.id.list);
	    
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Load More");
	    gDetect = new GestureDetectorCompat(this,new GestureListener());
	    
	    btnCatList.setVisibility(View.VISIBLE);
		btnFav.setVisibility(View.VISIBLE);
		btnRecent.setVisibility(View.VISIBLE);
		
		cat = i.getStringExtra("SearchValue");
		Category_Name = i.getStringExtra("categoryName");
		// The ads preference read through this manager decides both whether ads are initialised
		// here and which adapter the list gets later.
		manager = new SharedPreferenceManager(getApplicationContext());
		
		FirebaseWrapper.LogActivitySession(this);
		
		if(manager.IsAppsAdsActive())
		{
			AdsManager.InitMobileAds(this);
		}
		
		Utils.AddActivity("LocalRadioActivity", this);		
		// Starts the first fetch before the listeners below are attached; this works because
		// results arrive later on the UI thread.
		LoadRadio();

		
		// Returns to the category list the same way onBackPressed does: CLEAR_TOP removes
		// activities above it, then this one finishes with a slide-back animation.
		btnBack.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {
		    	   Intent intent = new Intent();
				   intent.setClass(LocalRadioActivity.this.getApplication(), CustomizedListView.class);
				   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   startActivity(intent);

		           overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		           finish();
		      }
		  });
		
		// This button is never added to the list or layout in this activity, so in practice only
		// the scroll listener below starts chunk loads.
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new LoadMoreRadio().execute();				
			}
		});

		// Each finished scroll starts a new chunk load unless every row is already present.
		// Example: totalRecord 40 with 40 rows listed returns at once. Before the first fetch
		// completes both are 0, so scrolling requests nothing.
		list.setOnScrollListener(new OnScrollFinishListener() {
			
			@Override
			protected void onScrollFinished() {
				if(radioList.size() == totalRecord){
					return;
				}				
					
				new LoadMoreRadio().execute();
			}
		});
		
		// Starts the playback service and swaps the start button for the stop button, mirroring
		// the notification's play state.
		btnRadioStart.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {

		    	  Intent intent = new Intent(getApplicationContext(), VitamioPlayer.class);
		    	  startService(intent);
		    	  
		    	  btnRadioStart.setVisibility(View.GONE);
		    	  btnRadioStop.setVisibility(View.VISIBLE);
		    	  
		    	  AppNotification.getInstance().UpdateNotificationForPlayClick(LocalRadioActivity.this);

		      }
		  });

		// Stops the playback service and restores the start button; the notification is switched
		// to its paused state.
		btnRadioStop.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {

		    	  Intent intent = new Intent(getApplicationContext(), VitamioPlayer.class);
		    	  stopService(intent);
		    	  btnRadioStart.setVisibility(View.VISIBLE);
		    	  btnRadioStop.setVisibility(View.GONE);
		    	  AppNotification.getInstance().UpdateNotificationForPauseClick(LocalRadioActivity.this);

		      }
		  });
		
		// Reopens whatever screen the intent saved in preferences describes, then closes this
		// list.
		radioPlayerContainer.setOnClickListener(new View.OnClickListener() {

		       public void onClick(View view) {

		    	  
		    	  SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
		    	  
		    	  Intent intent= manager.GetPIntentDataFromPreference();
		    	  startActivity(intent);
	    		  
		    	  LocalRadioActivity.this.finish();
		      }
		  });	
		FirebaseWrapper.LogToFirebaseActivityView(this, "Radio_Page");
	   
		CreateMenu();
		// Registered here and unregistered in onDestroy, so this receiver keeps working while the
		// activity is paused, unlike the three registered in onResume.
		registerReceiver(pauseRadioReceiver, new IntentFilter("pauseLiveOnlineRadio"));
	  }
	  
	  /**
	   * The FetchRadio constructor clears radioList, so each call replaces the list instead of
	   * appending to it.
	   */
	  private void LoadRadio(){
			ShowProgress();
			new FetchRadio(LocalRadioActivity.this).execute();
		}
	  
		
		/**
		 * Creates a fresh dialog each time. Touching outside cancels it while the fetch carries on
		 * in the background.
		 */
		private void ShowProgress()
		{
			pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    pd.setTitle("");		    
		    pd.setMessage("Loading radio...");
		    pd.setCanceledOnTouchOutside(true);				   
		    pd.show(); 
		}
	    
	    /**
	     * The popup is rebuilt on every click. The inflated menu is cleared and refilled from
	     * Utils.MenuItems, with each item's id set to its index, so the click handler can map back
	     * with menu.get(itemId). Labels that match no branch do nothing but are still reported as
	     * handled.
	     */
	    private void CreateMenu()
    	{
        	View.OnClickListener handler = new View.OnClickListener() {		 
      		  public void onClick(View v) {
      	
      			PopupMenu popup = new PopupMenu(LocalRadioActivity.this, v);
      			 
      			MenuInflater inflater = popup.getMenuInflater();
      			inflater.inflate(R.menu.popup, popup.getMenu());
      			
      			popup.getMenu().clear();
      			final List<String> menu =  Utils.MenuItems();
      			
      			for(int i = 0; i< menu.size(); i++)
      			{
      				popup.getMenu().add(Menu.NONE, i, Menu.NONE, menu.get(i));
      				MenuItem item = popup.getMenu().getItem(i);
      		    	SpannableString title = new SpannableString(menu.get(i));
      		    	// Colours the whole title white through a span, because a plain string title
      		    	// would use the theme's text colour.
      		    	title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), 0);
      		    	item.setTitle(title);
      			}

      			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      			 
      			   public boolean onMenuItemClick(MenuItem item) {
      				   String selectedItem = menu.get(item.getItemId());
      				   
      				   if(selectedItem.equals("Exit")){
      					   Utils.AppExit(LocalRadioActivity.this);
      				   }else if(selectedItem.equals("Rate us")){
      					   Utils.RateUs(LocalRadioActivity.this);
      				   }else if(selectedItem.equals("Like us")){
      					   Utils.LikeUs(LocalRadioActivity.this);
      				   }else if(selectedItem.equals("Contact us")){
      					   Utils.ContactUs(LocalRadioActivity.this);
      				   }
      				   else if(selectedItem.equals("Submit")){
      					   Utils.Submit(LocalRadioActivity.this);
      				   }

      				   return true;
      			   }
      			});
      			popup.show();   
      		  }
      		};
      		
      			btnRadioMenu.setOnClickListener(handler);
      			btnRadioMenu.setClickable(true);
        	}
	
	    @Override
		public void onBackPressed() {
		  
		  Intent intent = new Intent();
		  intent.setClass(LocalRadioActivity.this.getApplication(), CustomizedListView.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  startActivity(intent);
		  
          overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
          finish();
	  }
	  
	  /**
	   * Both click listeners are reassigned on every resume, and the three receivers registered
	   * below are balanced by the unregister calls in onPause.
	   */
	  @Override
	  protected void onResume() {
		super.onResume();

		  
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


	      public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		        HashMap<String, String> clickedItem;
		        int clickedPosition = position;
		        
		        // Map the list position back to the content position when ads are interleaved
				if(manager.IsAppsAdsActive()){
			        // With ads interleaved, list positions include ad rows. The adapter calculator
			        // converts the tapped position back to an index into radioList.
			        clickedPosition = adapterWrapper.getAdapterCalculator().getOriginalContentPosition(position,adapterWrapper.getFetchingAdsCount(), adapterWrapper.getAdapter().getCount());
				}
				
				try{				
					if(radioList == null)return;
					
					// Any index past the last station is rejected with a toast rather than read.
					// Example: with 12 stations, size is 11, so a mapped position of 12 only shows
					// the message.
					int size = radioList.size()-1;			
					if(clickedPosition > size)
					{
						Toast.makeText(getApplicationContext(), "Please select again.", Toast.LENGTH_LONG).show();
						return;
					}
					
					clickedItem = radioList.get(clickedPosition);
					
					String link = clickedItem.get("link");
					String rid = clickedItem.get("rid");
					String stationName = clickedItem.get("stationName");
					
					Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				    intent.putExtra("stationLink", link);
				    intent.putExtra("rid", rid);
				    intent.putExtra("catId", clickedItem.get("categoryId"));
				    intent.putExtra("Category_Name", Category_Name);
				    intent.putExtra("radioName", stationName);
				    
				    SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
					// Saves the selection so the player bar and other screens can find the chosen
					// station again.
					manager.SaveSelectedRadioDataInSharedPreference(link, rid, clickedItem.get("categoryId"), Category_Name, stationName);
			      
					startActivity(intent);
					overridePendingTransition(R.anim.anim_slide_out_left, 0);
					SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
					
				}
				catch(Exception er){}		

	      }
	    });
	    
	    // Hides the reload controls, shows the list again and runs a fresh first-page fetch with
	    // its progress dialog.
	    btnReload.setOnClickListener(new View.OnClickListener() {

		      public void onClick(View view) {
		    	
		    	  Toast.makeText(getApplicationContext(), "Reloading", Toast.LENGTH_LONG).show();
		    	  btnReload.setVisibility(View.GONE);					
		    	  findViewById(R.id.txtReload).setVisibility(View.GONE);
		    	  list.setVisibility(View.VISIBLE);		    	 	
		    	  radioList.clear();
		    	  LoadRadio();
		      }
		  });
	    
	 	    		
	    registerReceiver(radioStatusReceiver, new IntentFilter("LiveOnlineRadioStatus"));
	    registerReceiver(radioPauseStatusReceiver, new IntentFilter("LiveOnlineRadioPauseStatus"));	    
	    registerReceiver(mediaPlayerRcver, new IntentFilter("mediaPlayerRcver"));
	    // Playback may have changed while this activity was away, so the player bar is refreshed
	    // on every resume.
	    IncludeExcluseRadioStatus();
	  }

	  /**
	   * Handles the "pauseLiveOnlineRadio" broadcast by stopping the playback service and showing
	   * the start button.
	   */
	  private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {

		    	Intent i = new Intent(getApplicationContext(), VitamioPlayer.class);
		    	stopService(i);
		    	
		    	btnRadioStart.setVisibility(View.VISIBLE);
		    	btnRadioStop.setVisibility(View.GONE);
		       
		    }
	  };
	  
	  
	  /**
	   * Acts only when the "some_msg" extra equals "error"; "error".equals also copes with a
	   * missing extra. On an error it stops playback, resets the buttons and shows the error
	   * screen.
	   */
	  private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {

		       
		        String status = intent.getStringExtra("some_msg");
		        
		        if("error".equals(status)){
		        	Intent i = new Intent(getApplicationContext(), VitamioPlayer.class);
			    	stopService(i);
			    	
			    	btnRadioStart.setVisibility(View.VISIBLE);
			    	btnRadioStop.setVisibility(View.GONE);
			    	
			    	ErrorViewer.ShowError(LocalRadioActivity.this);
		        }
		        
		    }
	  };
	  
	  /**
	   * Any playback status broadcast simply recomputes the player bar from the static flags.
	   */
	  private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {

		       IncludeExcluseRadioStatus();
		    }
	  };
	  
	  /**
	   * Only swaps the buttons to the paused look; the service is not stopped here.
	   */
	  private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {

		    	btnRadioStop.setVisibility(View.GONE);
		    	btnRadioStart.setVisibility(View.VISIBLE);
	
		    }
	  };


	  
	  @Override
	  protected void onPause() {
	    unregisterReceiver(radioStatusReceiver);
	    unregisterReceiver(radioPauseStatusReceiver);
	    unregisterReceiver(mediaPlayerRcver);	    
	    super.onPause();
	  }
	  
	  /**
	   * Releases the ad wrapper, and dismisses a dialog that is still showing so it does not
	   * outlive this activity's window.
	   */
	  @Override
		protected void onDestroy() {
			super.onDestroy();
			
			if(adapterWrapper != null)
				adapterWrapper.destroyAds();

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
			unregisterReceiver(pauseRadioReceiver);
		}


	  
	  /**
	   * The player bar is shown only while MainActivity reports a station playing. The name comes
	   * from the "Radio" key of the "CurrentlyPlayingRadio" preferences, falling back to the saved
	   * selection when empty. The stop or start button follows VitamioPlayer.isServiceRunning, so
	   * a paused station still shows with its start button.
	   */
	  private void IncludeExcluseRadioStatus(){

		  boolean isRadioPlaying = MainActivity.isRadioPlaying;
		  
		  if(isRadioPlaying){
			  
	    	  SharedPreferences radioSharedPreferences = getApplicationContext().getSharedPreferences("CurrentlyPlayingRadio", Context.MODE_PRIVATE);  
	    	  String RadioName = radioSharedPreferences.getString("Radio", "");
	    	  
	    	  if(RadioName.equals("")){
	    		  SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
				  RadioName = manager.GetSelectedRadio();
	    	  }

	    	  
	    	  radioPlayerContainer.setVisibility(View.VISIBLE);			    	  
	    	  txtRadioPlayerName.setText(RadioName);			    
				    
			  boolean isRadioIsPlaying =  VitamioPlayer.isServiceRunning;			    	  
			  btnRadioStop.setVisibility(isRadioIsPlaying ? View.VISIBLE : View.GONE);
			  btnRadioStart.setVisibility(!isRadioIsPlaying ? View.VISIBLE : View.GONE);			    	  

			  SetCurrentRadioImage();
			  
		  }
		  else{
			  radioPlayerContainer.setVisibility(View.GONE);
		  }
		  

	  }
	  
	  /**
	   * Without a bitmap from MainActivity, the default drawable is set as the view's background
	   * rather than as its image.
	   */
	  private void SetCurrentRadioImage()
	  {
		  Bitmap bitImage = MainActivity.radioImage;
		  
		  if(bitImage == null){
			  currentRadioPlayerImage.setBackgroundResource(R.drawable.default_image);
		  }else{
			  currentRadioPlayerImage.setImageBitmap(bitImage);
		  }

	  }
	  	
	  /**
	   * The result of super is discarded; the gesture detector's answer decides whether the event
	   * counts as consumed.
	   */
	  @Override
		public boolean onTouchEvent(MotionEvent event) { 
		    super.onTouchEvent(event);
		    return gDetect.onTouchEvent(event);
		}
	  
	  /**
	   * Every event still reaches the views through super, and is then also fed to the detector,
	   * so flings are seen even over the list.
	   */
	  @Override
		public boolean dispatchTouchEvent(MotionEvent event) {
		    super.dispatchTouchEvent(event);
		    return gDetect.onTouchEvent(event);
	  }

	   
	    
	    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	        @Override
	        public boolean onDown(MotionEvent event) { 
	            return true;
	        }
	        /**
	         * Minimum travel in pixels and minimum speed in pixels per second for a move to count
	         * as a fling.
	         */
	        private float flingMin = 50;
	        private float velocityMin = 50;
				
		    @Override
		    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		        
	            float diffY = event2.getY() - event1.getY();
	            float diffX = event2.getX() - event1.getX();
	            
	            float absDiffX = Math.abs(diffX);
	            float absDiffY = Math.abs(diffY);
	            
	            float absVelocityX = Math.abs(velocityX);
	            float absVelocityY = Math.abs(velocityY);
	            
	            
	            boolean isLtr = false, isRtl = false, isTtb = false, isBtt = false;
	            
	            if(absDiffX > absDiffY && absDiffX > this.flingMin && absVelocityX > this.velocityMin){
	                if (diffX > 0) {
	                    isLtr = true;
	                } else {
	                	isRtl = true;
	                	 
	                }

	            }
	            else if(absDiffY > this.flingMin && absVelocityY > this.velocityMin){
	                if (diffY > 0) {
	                    isTtb = true;
	                } else {
	                    isBtt = true;
	                }
	            }
	            
	            // Left-to-right and top-to-bottom flings both play the slide-back transition
	            if(isRtl == false && (isLtr == true || isTtb == true)){

	            	LocalRadioActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	            	
	            }
	            
		        return true;
		    }
	    }
	    
	    /**
	     * Clears the whole task and opens the category list as its new root, then finishes this
	     * activity.
	     */
	    public void GetCategoryList(View v) {
	    	 
	    	Intent i = new Intent(getApplicationContext(), CustomizedListView.class);
		    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    startActivity(i);
		    
		    overridePendingTransition(R.anim.anim_slide_out_up, 0);
		    finish();

	    }
	    
	    public void GetRecordedList(View v) {
		    Intent i = new Intent(getApplicationContext(), RecordedListActivity.class);
		    startActivity(i);
		    
		    overridePendingTransition(R.anim.anim_slide_out_up, 0);
	    }
	    
	    public void GetBookmarkList(View v) {
	    	 
		    // The "b" choiceType travels to the opened activity as an extra.
		    Intent i = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
		    i.putExtra("choiceType", "b");
		    startActivity(i);

		    overridePendingTransition(R.anim.anim_slide_out_up, 0);
	    }
	    
	    public void GetCurrentPlayingList(View v) {
	    	 	 
		    // Sends choiceType "c" to the user choice screen.
		    Intent i = new Intent(getApplicationContext(), UserChoiceActivity.class);
		    i.putExtra("choiceType", "c");
		    startActivity(i);
		    
		    overridePendingTransition(R.anim.anim_slide_out_up, 0);
	    }
	    
	    public void SearchRadio(View v) {
	    	 	
	    	Intent i = new Intent(getApplicationContext(), SearchRadioList.class);
		    startActivity(i);

		    overridePendingTransition(R.anim.anim_slide_in_up, 0);
	    }
	    
	    public void GetUserDefaultRadio(View v) {
	    	 
	    }
	    

		
		/**
		 * The constructor runs on the thread that creates the task and posts the clearing of
		 * radioList to the UI thread, ahead of the new rows.
		 */
		public class FetchRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>{
			
			private Exception exception;
			
			
			 public FetchRadio(LocalRadioActivity activity){
				 
				 runOnUiThread(new Runnable() {
					    public void run() {
					    	radioList.clear();
							if (adapter != null)
							adapter.notifyDataSetChanged();
					    }
					});
									
			 }
	
			    /**
			     * Builds a local list that shadows the field, so the background thread never
			     * touches the list the adapter is showing; onPostExecute copies the rows in. The
			     * response is a JSON object whose "radioData" array holds name, url, img, id,
			     * categoryId and totalRecord.
			     */
			    protected ArrayList<HashMap<String, String>> doInBackground(Void... urls) {
			    	
			    	XMLParser parser = new XMLParser();
			    	ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();
			    	
	    			try{
			    	String json = parser.getJasonFromUrl(LocalRadioActivity.URL, cat);
	    				
	    			jsonArray = null;      
	    			JSONObject jsonObject = new JSONObject(json);
	    			jsonArray = jsonObject.getJSONArray("radioData");
	    			int arrayLength = jsonArray.length();
	    			
	    	
	    			Log.e("Array Length", "Length" + arrayLength);
				    for(int i = 0; i < arrayLength; i++){
						JSONObject json_data = jsonArray.getJSONObject(i);
					
						String stationName = json_data.getString("name");
						String link = json_data.getString("url");
						String img_link = json_data.getString("img");
						String id = json_data.getString("id");
						String catId = json_data.getString("categoryId");
						// Read from every row, so the last row's value is the one kept.
						totalRecord = Integer.parseInt(json_data.getString("totalRecord"));
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("stationName", stationName);
						map.put("link", link);
						map.put("img", img_link);
						map.put("rid", id);
						map.put("categoryId", catId);
						map.put("categoryName", Category_Name);
						radioList.add(map);					  									 	
					}
				    
	    			}catch (Exception e) {
						
						if (pd != null) {
							pd.dismiss();
							exception = e;
						}
					}

				    return radioList;
				}


				protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
					
					super.onPostExecute(result);
					
					
			    	// On failure the list is swapped for the reload button and its text, and a
			    	// toast with white text is shown; the result is not used.
			    	if(exception != null)
			    	{
			    		if (pd != null) {
			    			if(pd.isShowing())
			    			pd.dismiss();
			    		}

			    		btnReload.setVisibility(View.VISIBLE);
			    		findViewById(R.id.txtReload).setVisibility(View.VISIBLE);
			    		list.setVisibility(View.GONE);
			    		Toast toast = Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ", Toast.LENGTH_LONG);
			    		TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
			    		v.setTextColor(Color.WHITE);
			    		
			    		toast.show();
			    
			    		
				    	return;
			    	}		    
				
					// Copies each fetched map into the field list the adapter is bound to.
					for( HashMap<String, String> map : result){
					    radioList.add(new HashMap<String, String>(map));		    
					}
					
					// A new adapter is made on each successful fetch, always over the same
					// radioList.
					adapter = new radioLazyAdapter(LocalRadioActivity.this, radioList);
					
					if(manager.IsAppsAdsActive())
					{
						// Ad wrapper settings: at most 10 ads, one after every 10 stations, with
						// the first placed at index 2.
						adapterWrapper = AdsManager.GetAdmobAdmobAdapterInstance(getApplicationContext());
						adapterWrapper.setAdapter(adapter);
						adapterWrapper.setLimitOfAds(10);
						adapterWrapper.setContentAdsLayoutContext(new AppContentAddLayoutContext(R.layout.ad_content));
						adapterWrapper.setInstallAdsLayoutContext(new AppInstallLayoutContext(R.layout.ad_install));
						adapterWrapper.setNoOfDataBetweenAds(10);	
						adapterWrapper.setFirstAdIndex(2);
												
						list.setAdapter(adapterWrapper);
				        adapter.notifyDataSetChanged();
					}
					else{
						
						list.setAdapter(adapter);
				        adapter.notifyDataSetChanged();
					}
				    

			        if (pd != null) {
			        	if(pd.isShowing())
		    			pd.dismiss();
			        }
				}
			}

		/**
		 * Loads the next chunk through the chunk endpoint. It does not touch the progress dialog,
		 * so the list stays usable while it runs.
		 */
		private class LoadMoreRadio extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>>
		{

			@Override
			protected void onPreExecute() {
			}
			
			/**
			 * A null result (no response) or an empty chunk changes nothing. Otherwise the first
			 * visible position is read before appending, then the row after it is set at the top.
			 * Example: pos 20 puts row 21 at the top edge.
			 */
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> newRadios) {
				
				if(newRadios != null && newRadios.size() > 0){
					int pos = list.getFirstVisiblePosition();
					
					for( HashMap<String, String> map : newRadios){
					    radioList.add(new HashMap<String, String>(map));		    
					}
					list.setSelectionFromTop(pos + 1, 0);
					if (adapter != null)
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

		    	// A local list that shadows the field, so parsing never changes the rows on
		    	// screen; onPostExecute appends them.
		    	ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();
				
				try{
					current_page+=15;
			    	XMLParser parser = new XMLParser();
			    	String json = parser.getJasonFromUrl(LocalRadioActivity.URL_CHUNK_RADIO, cat, current_page);
			    	
			    	if(json == null)
			    		return null;
			    	
			    	
			    	jsonArray = null;      
	    			JSONObject jsonObject = new JSONObject(json);
	    			jsonArray = jsonObject.getJSONArray("radioData");
	    			int arrayLength = jsonArray.length();
	    			
				    for(int i = 0; i < arrayLength; i++){
						JSONObject json_data = jsonArray.getJSONObject(i);
					
						String stationName = json_data.getString("name");
						String link = json_data.getString("url");
						String img_link = json_data.getString("img");
						String id = json_data.getString("id");
						String catId = json_data.getString("categoryId");
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("stationName", stationName);
						map.put("link", link);
						map.put("img", img_link);
						map.put("rid", id);
						map.put("categoryId", catId);
						map.put("categoryName", Category_Name);
						radioList.add(map);					  									 	
					}
				    
				} catch (Exception e) {
					if (radioList.isEmpty()) current_page-=15; // nothing of this chunk came: the next scroll asks for it again
					if (pd != null) {
						pd.dismiss();
					}
				}
				
				return radioList;
				
			}

		}
	    
}
