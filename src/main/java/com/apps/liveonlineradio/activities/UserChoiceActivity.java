/*
 * Shows the user's favourite ("b") or recently played ("c") radio stations in a list, chosen by
 * the "choiceType" extra. The choices stored in DBManager are sent to a web service, and the JSON
 * reply is parsed into one map per station. Those maps fill radioList, which the list adapter and
 * the item-click handler both read. A player bar at the bottom follows playback through static
 * flags on MainActivity and VitamioPlayer and through broadcasts. The pause receiver is registered
 * in onCreate and released in onDestroy. The three status receivers are registered in onResume and
 * released in onPause, so each register has one matching unregister.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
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

import com.apps.liveonlineradio.AppNotification;
import com.apps.liveonlineradio.DBManager;
import com.apps.liveonlineradio.ErrorViewer;
import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioPlayer;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.MainLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserChoiceActivity extends Activity{
	/** All static variables */
	static final String URL = "http://api.stations.example/androidWebService/UserChoice.php";
	/**
	 * Not read or written by any method of this class.
	 */
	static String Category_Name="";
	private ProgressDialog pd;

	/**
	 * Stays null until the first onPostExecute that has no error, so row updates queued before
	 * then only change radioList.
	 */
	radioLazyAdapter adapter;
	ImageButton btnRadioMenu;
	ImageView currentRadioPlayerImage;
	TextView txtRadioPlayerName;
	ImageButton btnRadioStart, btnRadioStop;
	LinearLayout radioPlayerContainer;
	ImageButton btnBack, btnSearch, btnCatList, btnRecent, btnFav;
	private ImageButton btnReload;
	TextView txtViewName;
	ListView list;
	/**
	 * Holds the "radioData" array from the last reply. It is reset to null before each parse so an
	 * earlier reply does not remain if parsing fails.
	 */
	JSONArray jsonArray;
	/**
	 * Overwritten with the "categoryId" of each parsed station, so after a load it holds the last
	 * station's category.
	 */
	String cat = "";
	/**
	 * Shared by the background task, the adapter and the item-click listener. It is changed only
	 * on the UI thread, through runOnUiThread.
	 */
	ArrayList<HashMap<String, String>> radioList = new ArrayList<HashMap<String, String>>();
	/**
	 * Stored choice values for the current type, passed unchanged to the web-service request.
	 */
	ArrayList<String> allChoice;
	/**
	 * Either "b" (favourites) or "c" (recently played), compared case-insensitively. Any other
	 * value gets no highlight and no placeholder text.
	 */
	String activityType = "";
	TextView userChoiceDefault;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		txtViewName = (TextView) findViewById(R.id.txtViewName);
		txtViewName.setText("Recently Played Radio");

		btnSearch = (ImageButton) findViewById(R.id.imgBtnSearch);
		btnCatList = (ImageButton) findViewById(R.id.imgBtnCatList);
		btnFav = (ImageButton) findViewById(R.id.imgBtnBookmarkList);
		btnRecent = (ImageButton) findViewById(R.id.imgBtnLastPlayingList);
		btnReload = (ImageButton) findViewById(R.id.imgBtnReload);

		list = (ListView) findViewById(R.id.list);

		txtRadioPlayerName = (TextView) findViewById(R.id.txtPlayingRadioName);
		btnRadioStart = (ImageButton) findViewById(R.id.imgBtnRadioStart);
		btnRadioStop = (ImageButton) findViewById(R.id.imgBtnRadioStop);

		radioPlayerContainer = (LinearLayout) findViewById(R.id.radioStation);
		// image of the currently playing radio in the player bar
		currentRadioPlayerImage = (ImageView) findViewById(R.id.radioStationImage);
		userChoiceDefault = (TextView) findViewById(R.id.userChoiceDefault);

		// Assumes the starting intent carries extras, because getExtras() is called without a null
		// check.
		activityType = this.getIntent().getExtras().getString("choiceType");

		btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);

		SetButtonVisiability(activityType);

		DBManager dbManager = new DBManager(getApplicationContext());
		allChoice = dbManager.getAllUserChoiceActivity(activityType);
		// With no stored choices the list is hidden and a placeholder is shown. LoadUserChoice
		// still runs later with the empty list.
		if (allChoice.size() == 0) {
			list.setVisibility(View.GONE);
			userChoiceDefault.setVisibility(View.VISIBLE  );
			if(activityType.toLowerCase().equals("b")){
				userChoiceDefault.setText("Favourite radio");
			}else if(activityType.toLowerCase().equals("c")){
				userChoiceDefault.setText("Recently played radio");
			}
			
			
			
		}

		MainLayoutManager mainLayoutManager = new MainLayoutManager(this);
		mainLayoutManager.SetupIcon();

		// Highlights the button for the current section with a tint of argb(255,123,196,117) and
		// registers this activity under a key specific to its type.
		if (activityType.toLowerCase().equals("b")) {
			btnFav.setImageResource(R.drawable.ic_action_favorite);
			btnFav.setColorFilter(Color.argb(255, 123, 196, 117));
			
			Utils.AddActivity("UserChoiceActivity_b", this);
		} else if (activityType.toLowerCase().equals("c")) {
			btnRecent.setImageResource(R.drawable.icon_recent_list);
			btnRecent.setColorFilter(Color.argb(255, 123, 196, 117));
			Utils.AddActivity("UserChoiceActivity_c", this);
		}
		
		// Shows the progress dialog and starts the fetch, so pd is set from here on.
		LoadUserChoice();
		FirebaseWrapper.LogActivitySession(this);    //FIREBASE ANALYSTICS
		FirebaseWrapper.LogToFirebaseActivityView(this,"fav_recent_page") ;   //FIREBASE ANALYSTICS
		
		CreateMenu();

		// register pause callback
		registerReceiver(this.pauseRadioReceiver, new IntentFilter(
				"pauseLiveOnlineRadio"));
		// Registered a second time under a general key, in addition to the type-specific key
		// above.
		Utils.AddActivity("UserChoiceActivity", this);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				pd.dismiss();
				finish();
			}
		});

		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Reloading",
						Toast.LENGTH_LONG).show();
				// The reload controls are hidden and the list is shown again before the fetch. A
				// new network error sets them back in onPostExecute.
				btnReload.setVisibility(View.GONE);
				findViewById(R.id.txtReload).setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
				LoadUserChoice();
			}
		});

		btnRadioStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting the player service resumes the current stream. The buttons and the
				// notification are switched to the playing state at once, without waiting for a
				// broadcast.
				Intent in = new Intent(getApplicationContext(), VitamioPlayer.class);
				startService(in);
				btnRadioStart.setVisibility(View.GONE);
				btnRadioStop.setVisibility(View.VISIBLE);
				AppNotification.getInstance().UpdateNotificationForPlayClick(UserChoiceActivity.this);
			}
		});

		btnRadioStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(), VitamioPlayer.class);
				stopService(in);
				btnRadioStart.setVisibility(View.VISIBLE);
				btnRadioStop.setVisibility(View.GONE);
				AppNotification.getInstance().UpdateNotificationForPauseClick(UserChoiceActivity.this);
			}
		});

		// open the currently playing radio
		radioPlayerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the station last saved by SaveSelectedRadioDataInSharedPreference, using
				// the intent rebuilt from preferences.
				SharedPreferenceManager spManager = new SharedPreferenceManager(getApplicationContext());
				startActivity(spManager.GetPIntentDataFromPreference());
			}
		});
	}
	
	
	/**
	 * Builds the overflow popup each time the menu button is tapped. The item ids are indices into
	 * Utils.MenuItems, which lets the click handler recover each title.
	 */
	private void CreateMenu() {
		View.OnClickListener oclBtnMainMenu = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(UserChoiceActivity.this, v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.popup, popup.getMenu());
				// Removes the items inflated from the XML menu so that only the list from
				// Utils.MenuItems is shown.
				popup.getMenu().clear();
				final ArrayList<String> menu = Utils.MenuItems();
				for (int i = 0; i < menu.size(); i++) {
					popup.getMenu().add(Menu.NONE, i, Menu.NONE, menu.get(i));
					MenuItem mi = popup.getMenu().getItem(i);
					// Each title is wrapped in a white ForegroundColorSpan so it can be read on
					// the popup background.
					SpannableString ss = new SpannableString(menu.get(i));
					ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
							ss.length(), 0);
					mi.setTitle(ss);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int x = item.getItemId();
						// The id set in the loop above equals the item's position. For example, id
						// 2 maps to menu.get(2). Titles with no matching branch are consumed and
						// do nothing.
						String selection = menu.get(x);
						if (selection.equals("Exit")) {
							Utils.AppExit(UserChoiceActivity.this);
						} else if (selection.equals("Rate us")) {
							
							Utils.RateUs(UserChoiceActivity.this);
						} else if (selection.equals("Like us")) {
							Utils.LikeUs(UserChoiceActivity.this);
						} else if (selection.equals("Contact us")) {
							Utils.ContactUs(UserChoiceActivity.this);
						}else if (selection.equals("Submit")) {
							Utils.Submit(UserChoiceActivity.this);
						}
						return true;
					}
				});
				popup.show();
			}
		};
		btnRadioMenu.setOnClickListener(oclBtnMainMenu);
		btnRadioMenu.setClickable(true);

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		// Pairs with the registration in onCreate. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(pauseRadioReceiver);
	}

	

	@Override
	protected void onResume() {		
		super.onResume();
		// On a row tap, the station map at the same position in radioList is copied into
		// MainActivity extras. The data is also saved to preferences so the player bar can reopen
		// it later.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getting values from selected ListItem
				HashMap<String, String> radio = radioList.get(position);
				String link = radio
						.get("link");
				String rid = radio.get("rid");
				String categoryName = radio
						.get("Category_Name");
				String categoryId = radio
						.get("catId");
				String stationName = radio
						.get("stationName");

				Intent in = new Intent(getApplicationContext(),
						MainActivity.class);
				in.putExtra("stationLink", link);
				in.putExtra("rid", rid);
				in.putExtra("catId", categoryId);
				in.putExtra("Category_Name", categoryName);
				in.putExtra("radioName", stationName);
				SharedPreferenceManager spManager = new SharedPreferenceManager(getApplicationContext());
				spManager.SaveSelectedRadioDataInSharedPreference(link, rid, categoryId, categoryName, stationName);

				startActivity(in);
				SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
				// The activity finishes after handing off, so returning from MainActivity does not
				// come back to this list.
				overridePendingTransition(R.anim.anim_slide_out_left, 0);
				finish();
			}
		});

		// These three receivers are registered only while the activity is in the foreground. They
		// must stay paired with the unregister calls in onPause.
		registerReceiver(radioStatusReceiver, new IntentFilter(
				"LiveOnlineRadioStatus"));
		registerReceiver(radioPauseStatusReceiver, new IntentFilter(
				"LiveOnlineRadioPauseStatus"));

		// register media player error callback
		registerReceiver(this.mediaPlayerRcver, new IntentFilter(
				"mediaPlayerRcver"));
		// Refreshes the player bar on each resume, because playback may have changed while the
		// activity was in the background.
		IncludeExcluseRadioStatus();

	}

	private void LoadUserChoice() {
		ShowProgress();

		// A new task is created on every call. Its constructor empties radioList before the
		// background work starts.
		new FetchUserhoice(this).execute();
	}

	private void ShowProgress() {
		pd = new ProgressDialog(UserChoiceActivity.this, AlertDialog.THEME_HOLO_DARK);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("");
		pd.setMessage("Loading radio...");
		// Tapping outside only dismisses the dialog. The fetch keeps running and its results still
		// fill the list.
		pd.setCanceledOnTouchOutside(true);
		pd.show();
	}

	public class FetchUserhoice extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		/**
		 * Set when the request or parsing fails, and checked by onPostExecute to choose the error
		 * view.
		 */
		Exception ex;

		public FetchUserhoice(UserChoiceActivity userChoiceActivity) {
			// Clearing here, on the calling UI thread, keeps a reload from adding stations to the
			// old rows.
			radioList.clear();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... params) {
			XMLParser parser = new XMLParser();
			try {
				// Sends the stored choices to URL and returns the reply body as a JSON string
				// holding a "radioData" array.
				String json = parser.getUserChoiceInJasonFromUrl(URL,
						allChoice);

				jsonArray = null;
				JSONObject jsonObject = new JSONObject(json);
				jsonArray = jsonObject.getJSONArray("radioData");
				final int length = jsonArray.length();
				Log.e("Array Length", "Length" + length);
				for (int i = 0; i < length; i++) {
					JSONObject json_data = jsonArray
							.getJSONObject(i);
					final String stationName = json_data
							.getString("name");
					final String stationLink = json_data
							.getString("url");
					final String stationImage = json_data
							.getString("img");
					final String stationId = json_data
							.getString("radioId");
					final String categoryName = json_data
							.getString("categoryName");
					// Each station needs all six keys. A missing key throws, which ends the loop,
					// so stations already added stay in the list.
					cat = json_data
							.getString("categoryId");
					final HashMap<String, String> map = new HashMap<String, String>();

					map.put("stationName",
							stationName);
					map.put("link",
							stationLink);
					map.put("img",
							stationImage);
					map.put("rid", stationId);
					map.put("Category_Name",
							categoryName);
					map.put("catId", cat);
					// Rows are added on the UI thread because the adapter reads radioList there.
					// The notify call only has effect on a reload, when an adapter already exists.
					runOnUiThread(new Runnable() {
						public void run() {
							
							radioList.add(map);
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});         
					Log.e("JSON String is!!!!!" + stationName,
							"lll:" + radioList.size());
					Log.d("\nRadio Id IS : ---", stationId);
				}
			} catch (Exception e) {
				this.ex = e;
				Log.e("error in jason", e.toString());
			}
			// Returns the shared list itself. Some runOnUiThread additions may still be queued
			// when this returns.
			return radioList;
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> arrayList) {
			super.onPostExecute(arrayList);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// On any failure the list is hidden and the reload button and label are shown, with a
			// white-text toast.
			if (this.ex != null) {
				btnReload.setVisibility(View.VISIBLE);
				findViewById(R.id.txtReload).setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
				Toast toast = Toast.makeText(getApplicationContext(),
						" Sorry, there was a network error! ", Toast.LENGTH_LONG);
				View toastView = toast.getView();
				TextView toastMessage = (TextView) toastView
						.findViewById(android.R.id.message);
				toastMessage.setTextColor(Color.WHITE);
				toast.show();
				return;
			}
			// updating listview
			adapter = new radioLazyAdapter(UserChoiceActivity.this, radioList);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	protected void onPause() {
		super.onPause();
		// Matches the registrations in onResume.
		unregisterReceiver(radioStatusReceiver);
		unregisterReceiver(radioPauseStatusReceiver);
		unregisterReceiver(this.mediaPlayerRcver);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Registered for the whole life of the activity. On a "pauseLiveOnlineRadio" broadcast it
	 * stops the player service and shows the play button.
	 */
	private BroadcastReceiver pauseRadioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pause radio
			Intent in = new Intent(getApplicationContext(), VitamioPlayer.class);
			stopService(in);
			btnRadioStart.setVisibility(View.VISIBLE);
			btnRadioStop.setVisibility(View.GONE);
		}
	};
	private BroadcastReceiver mediaPlayerRcver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the extra "some_msg" equal to "error" is handled. It stops playback, resets the
			// buttons and shows the error view. Other values are ignored.
			String status = intent.getStringExtra("some_msg");
			if ("error".equals(status)) {
				Intent in = new Intent(getApplicationContext(),
						VitamioPlayer.class);
				stopService(in);

				btnRadioStart.setVisibility(View.VISIBLE);
				btnRadioStop.setVisibility(View.GONE);
				ErrorViewer.ShowError(UserChoiceActivity.this);
			}
		}
	};

	/**
	 * On each "LiveOnlineRadioStatus" broadcast the whole player bar is recomputed.
	 */
	private BroadcastReceiver radioStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IncludeExcluseRadioStatus();
		}
	};
	private BroadcastReceiver radioPauseStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// pause callback
			btnRadioStop.setVisibility(View.GONE);
			btnRadioStart.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Shows the player bar only while MainActivity.isRadioPlaying is set. The play and stop
	 * buttons are then chosen from VitamioPlayer.isServiceRunning: when it is true, stop is shown
	 * and play hidden, and when it is false the reverse.
	 */
	private void IncludeExcluseRadioStatus() {

		if (MainActivity.isRadioPlaying) {

			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences(
							"CurrentlyPlayingRadio", Context.MODE_PRIVATE);
			String currentRadioName = pref.getString(
					"Radio", "");
			// An empty name in "CurrentlyPlayingRadio" falls back to the selected radio stored by
			// SharedPreferenceManager.
			if (currentRadioName.equals("")) {
				SharedPreferenceManager appPreferenceManager = new SharedPreferenceManager(
						getApplicationContext());
				currentRadioName = appPreferenceManager.GetSelectedRadio();
			}
			radioPlayerContainer.setVisibility(View.VISIBLE);
			txtRadioPlayerName.setText(currentRadioName);
			btnRadioStop
					.setVisibility(VitamioPlayer.isServiceRunning == true ? View.VISIBLE
							: View.GONE);
			btnRadioStart
					.setVisibility(VitamioPlayer.isServiceRunning == true ? View.GONE
							: View.VISIBLE);

			SetCurrentRadioImage();
		} else {
			radioPlayerContainer.setVisibility(View.GONE);
		}

	}

	private void SetCurrentRadioImage() {

		Bitmap actualImage = MainActivity.radioImage;

		// With no cached bitmap, a default drawable is set as the background instead of the image.
		if (actualImage == null) {
			currentRadioPlayerImage
					.setBackgroundResource(R.drawable.default_image);
		} else {
			currentRadioPlayerImage.setImageBitmap(actualImage);
		}
	}

	private void SetButtonVisiability(String btnType) {
		// Shows all three navigation buttons, whatever btnType is.
		btnCatList.setVisibility(View.VISIBLE);
		btnRecent.setVisibility(View.VISIBLE);
		btnFav.setVisibility(View.VISIBLE);
	}

	public void SearchRadio(View v) {

		Intent in = new Intent(getApplicationContext(), SearchRadioList.class);
		startActivity(in);
		overridePendingTransition(R.anim.anim_slide_in_up, 0);
	}

	public void GetUserDefaultRadio(View v) {
		LocalRadioFetcher radioData = new LocalRadioFetcher(this);
		radioData.execute();
	}

	public void GetCategoryList(View v) {
		Intent in = new Intent(getApplicationContext(),
				CustomizedListView.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing category list instance.
		// This one also finishes.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(in);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
		finish();
	}

	public void GetBookmarkList(View v) {
		// Already on favourites, so nothing is done. Otherwise BookmarkedRadioActivity is opened
		// with type "b", and this activity stays on the back stack.
		if(activityType.toLowerCase().equals("b")){
			return;
		}

		Intent in = new Intent(getApplicationContext(),
				BookmarkedRadioActivity.class);
		in.putExtra("choiceType", "b");
		startActivity(in);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
	}

	public void GetCurrentPlayingList(View v) {
		// Already on recently played, so nothing is done. Otherwise a new instance of this
		// activity is opened with type "c".
		if(activityType.toLowerCase().equals("c")){
			return;
		}

		Intent in = new Intent(getApplicationContext(),
				UserChoiceActivity.class);
		in.putExtra("choiceType", "c");
		startActivity(in);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
	}
	
	public void GetRecordedList(View v) {


		Intent in = new Intent(getApplicationContext(),
				RecordedListActivity.class);
		startActivity(in);
		overridePendingTransition(R.anim.anim_slide_out_up, 0);
	}

}
