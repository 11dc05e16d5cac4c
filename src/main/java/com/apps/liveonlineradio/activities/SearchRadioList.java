/*
 * Searches radio stations as the user types and shows the matches in a list that opens the player
 * when a row is tapped. A TextWatcher debounces typing through a Handler: each edit cancels the
 * pending message and schedules another one 1000 ms later. When the message fires and the field
 * holds at least 3 characters, a SearchRadio task runs. That task fetches JSON from URL in the
 * background and turns each entry into a map. onPostExecute then installs the maps in a new
 * radioLazyAdapter and stores them in radioList. The row click listener reads radioList by
 * position, so it depends on onPostExecute having replaced the list and the adapter together.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.liveonlineradio.FirebaseWrapper;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.SharedPreferenceManager;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.XMLParser;
import com.apps.liveonlineradio.adapters.radioLazyAdapter;
import com.apps.liveonlineradio.layout.manager.SearchScreenLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRadioList extends Activity 
{
  /**
   * Overwritten by every parsed row on the background thread, so after a search it holds the last
   * row's categoryId.
   */
  String cat="";
  ArrayList<HashMap<String, String>> radioList;
  JSONArray jsonArray = null ;
  static final String URL = "http://api.station-host.example/androidWebService/e.php";
  TextView userChoice;
  radioLazyAdapter adapter;
  ListView list ;
  ImageButton btnRadioMenu;
  private ArrayList<String> array_sort = new ArrayList<>();
  /**
   * Length of the field's text at the moment the debounced search fires; Search compares it
   * against 3.
   */
  int textlength = 0 ;
  private EditText et;
  private ListView lv;
  private ProgressBar pb ;

  @Override
  protected void onCreate(Bundle SavedinstanceState)
  {
    super.onCreate(SavedinstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.searchscreen);

    btnRadioMenu = (ImageButton) findViewById(R.id.imgBtnRadioMenu);


    lv = (ListView) findViewById(R.id.ListView01);
    Log.e("status", "lv");
    // While the list has no adapter or no rows, the defaultMessage view is shown instead.
    lv.setEmptyView(findViewById(R.id.defaultMessage));
    et = (EditText) findViewById(R.id.EditText01);
    et.requestFocus();

    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Opens the keyboard on entry; onPause and the row click hide it again.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    Log.e("status", "et");
    FirebaseWrapper.LogToFirebaseActivityView(this, "Search_Page");

    pb = (ProgressBar) findViewById(R.id.progressBar);

    FirebaseWrapper.LogActivitySession(this);
    CreateMenu();

    SearchScreenLayoutManager searchScreenLayoutManager = new SearchScreenLayoutManager(this);
    searchScreenLayoutManager.SetupIcon();
    Utils.AddActivity("SearchRadioList",this);

    // The search starts only after typing has paused for the delay below
    et.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable et) {
        // Saved here because the search runs later from the Handler and uses this copy.
        searchTxt=  et.toString();

        // Removing the pending message is what turns the delay into a debounce: typing "roc"
        // quickly sends one search 1000 ms after the "c", not three.
        handler.removeMessages(TRIGGER_SERACH);
        handler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
      };

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start,
                                int before, int count) {
      }

      private final int TRIGGER_SERACH = 1;
      private final long SEARCH_TRIGGER_DELAY_IN_MS = 1000;
      private String searchTxt = "";

      // The no-argument Handler binds to the looper of the thread that creates it, here the UI
      // thread in onCreate. handleMessage can therefore change views and start the AsyncTask.
      private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
          if(msg.what == TRIGGER_SERACH) {
            Search();
          }
        }
        private void Search()
        {
          textlength = et.getText().length();
          final   String typedText= searchTxt;

          // For example, "ro" (2 characters) hides the progress bar and the list without a
          // request, while "roc" starts a search.
          if(textlength>=3)
          {
            pb.setVisibility(View.VISIBLE);
            // CR and LF are stripped before sending. Earlier tasks are not cancelled here, so each
            // finished task applies its own result in turn.
            new SearchRadio().execute(typedText.replaceAll("\\r", "").replaceAll("\\n", ""));
          }
          else
          {
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);

          }
        }

      };
    });

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes radioList, the same list the current adapter was built from, so the
        // tapped row and the map match.
        HashMap<String, String> item = radioList.get(position);
        String link   = item.get("link");
        String rid    = item.get("rid");
        String cat    = item.get("Category_Name");
        String catid  = item.get("catId");
        String radio =item.get("stationName");
        Intent in = new Intent(getApplicationContext(),MainActivity.class);
        in.putExtra("stationLink", link);

        in.putExtra("rid", rid);
        in.putExtra("catId",catid);
        in.putExtra("Category_Name",cat );
        in.putExtra("radioName",radio );

        // Stores the same five values passed as extras so the selection persists beyond this
        // Intent.
        new SharedPreferenceManager(getApplicationContext()).SaveSelectedRadioDataInSharedPreference(link,rid,catid,cat,radio);

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0, null);
        startActivity(in);
        overridePendingTransition( R.anim.anim_slide_out_left, 0);

        SharedPreferenceManager.AppsClickIncrease(getApplicationContext());
      }
    });  

  }

  /**
   * Wires the menu button to a popup that is rebuilt on every click from Utils.MenuItems(). Each
   * item's id is its index in that list, and the click handler maps the id back to the text and
   * dispatches on exact text matches.
   */
  private void CreateMenu()
  {
    View.OnClickListener RadioMenuClick = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        PopupMenu popup = new PopupMenu(SearchRadioList.this, view);
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
        // Drops whatever the inflated popup resource added, so only the Utils items remain and ids
        // equal list indexes.
        popup.getMenu().clear();

        final ArrayList<String> menuItems = Utils.MenuItems();

        for(int i = 0; i< menuItems.size(); i++)
        {
          popup.getMenu().add(Menu.NONE, i, Menu.NONE, menuItems.get(i));
          MenuItem menuItem = popup.getMenu().getItem(i);

          SpannableString s = new SpannableString(menuItems.get(i));
          // Colours the whole title white by spanning from 0 to the string length.
          s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
          menuItem.setTitle(s);

        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
          public boolean onMenuItemClick(MenuItem item)
          {
            int id = item.getItemId();
            String menuItemText = menuItems.get(id);

            if(menuItemText.equals("Exit"))
            {
              Utils.AppExit(SearchRadioList.this);
            }
            else if(menuItemText.equals("Rate us"))
            {
              Utils.RateUs(SearchRadioList.this);
            }
            else if(menuItemText.equals("Like us"))
            {
              Utils.LikeUs(SearchRadioList.this);
            }
            else if(menuItemText.equals("Contact us"))
            {
              Utils.ContactUs(SearchRadioList.this);
            }
            else if(menuItemText.equals("Submit"))
            {
              Utils.Submit(SearchRadioList.this);
            }
            // Text that matches none of the labels does nothing, yet the click is still reported
            // as handled.
            return true;
          }
        });
        popup.show();//showing popup menu
      }
    };

    btnRadioMenu.setOnClickListener(RadioMenuClick);
    btnRadioMenu.setClickable(true);

  }

  /**
   * Takes a View so it can serve as a click handler; it goes back first and then sets the
   * slide-left/slide-right transition.
   */
  public void BackBtnClickHandeler(View v )

  {
    onBackPressed();

    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right
    );

  }


  public void GetRecordedList (View V)
  {

    Intent intent =	new Intent(getApplicationContext(),RecordedListActivity.class);

    startActivity(intent);
    overridePendingTransition( R.anim.anim_slide_out_up, 0);


  }


  public void GetCategoryList (View V)
  {

    Intent intent =	new Intent(getApplicationContext(),CustomizedListView.class);

    // CLEAR_TOP combined with finish() below removes this search screen from the stack when going
    // to the category list.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    overridePendingTransition( R.anim.anim_slide_out_up, 0);
    finish();
  }

  public void GetUserDeaultRadio(View V)
  {
    LocalRadioFetcher localRadioFetcher = new LocalRadioFetcher(this);
    localRadioFetcher.execute();
  }


  public void GetBookmarkList (View V)
  {

    Intent intent =	new Intent(getApplicationContext(),BookmarkedRadioActivity.class);
    intent.putExtra("choiceType", "b");
    startActivity(intent);
    overridePendingTransition( R.anim.anim_slide_out_up, 0);

  }


  public void GetCurrentPlayingList (View V)
  {

    Intent intent =	new Intent(getApplicationContext(),UserChoiceActivity.class);
    intent.putExtra("choiceType", "c");
    startActivity(intent);
    overridePendingTransition( R.anim.anim_slide_out_up, 0);

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Hides the keyboard whenever the screen leaves the foreground so it does not stay open over
    // the next screen.
    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(et.getWindowToken(), 0, null);
  }

  /**
   * Returns null when the cleaned query is under 2 characters, when the response has at most 1
   * character, or when nothing was built before an error. A well-formed empty radioData array
   * yields an empty, non-null list.
   */
  public class SearchRadio extends  AsyncTask<String, Void, ArrayList<HashMap<String, String>> >
  {
    /**
     * Set on the background thread and read in onPostExecute; a non-null value means show the
     * network toast and leave the current list untouched.
     */
    Exception exception ;
    protected ArrayList<HashMap<String, String>> doInBackground(String... SearchStr) {


      String SearchParameter = SearchStr[0];
      String json = "";
      ArrayList<HashMap<String, String>> foundList = null;
      XMLParser parser = new XMLParser();
      try {

        Log.e("text",SearchParameter);


        // Second guard applied after CR/LF stripping, which can make the text shorter than the 3
        // characters checked before.
        if(SearchParameter.length()>=2)
        {
          json =parser.getRadioSearchResultInJasonFromUrl(URL, SearchParameter);

          // Rejects an empty or single-character response before JSON parsing.
          if( json.length() > 1)
          {
            jsonArray = null;
            final ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
            // Assigned before parsing, but if parsing throws, onPostExecute returns early on the
            // exception and ignores this list.
            foundList = newList;

            JSONObject jsonRadioObj = new JSONObject(json) ;
            jsonArray = jsonRadioObj.getJSONArray("radioData");
            int arrayLength =   jsonArray.length();

            Log.e("Array Length", "Length" + arrayLength);
            for(int i = 0 ;i < jsonArray.length() ;i ++ )
            {
              JSONObject jsonChildNode = jsonArray.getJSONObject(i);
              String stationName = jsonChildNode.getString("radioName");
              String url = jsonChildNode.getString("url");
              String img = jsonChildNode.getString("img");
              String rid = jsonChildNode.getString("radioId");
              String catName = jsonChildNode.getString("name");
              cat = jsonChildNode.getString("categoryId");

              final HashMap<String, String> map = new HashMap<String, String>();
              map.put("stationName", stationName);
              map.put("link", url);
              map.put("img", img);
              map.put("rid", rid);
              map.put("Category_Name", catName);
              map.put("catId",cat);

              // Rows are appended on the UI thread. These runnables are queued on the main looper
              // ahead of onPostExecute's result, so newList is filled when it reaches the adapter.
              // Until then, adapter still points at the previous search's list.
              runOnUiThread(new Runnable()
              {
                @Override
                public void run() {
                  newList.add(map);
                  if(adapter!=null)
                  {
                    adapter.notifyDataSetChanged();
                  }

                }
              });

            }
          }
        }
      } catch (Exception e) {
        this.exception = e ;
        Log.e("error in jason",e.toString());
      }

      return foundList;
    }




    protected void onPostExecute(ArrayList<HashMap<String, String>> RadioList) {
      super.onPostExecute(RadioList);
      pb.setVisibility(View.GONE);

      // Returning here keeps the previous results visible.
      if (this.exception != null)
      {
        Toast toast =Toast.makeText(getApplicationContext(), " Sorry, there was a network error! ",Toast.LENGTH_LONG);
        // Turns the toast text white through the toast's default message TextView.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.WHITE);
        toast.show();
        return;
      }

      // A null result, such as from a response that is too short, hides the list and shows "Radio
      // not found".
      if(RadioList != null )
      {
        radioList = RadioList;
        // A fresh adapter per search. Replacing radioList at the same time keeps the click
        // listener's positions aligned with what is displayed.
        adapter = new radioLazyAdapter(SearchRadioList.this, radioList);
        lv.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        lv.setVisibility(View.VISIBLE) ;
      }
      else
      {
        lv.setVisibility(View.GONE) ;
        Toast.makeText(getApplicationContext(),"Radio not  found!!", Toast.LENGTH_LONG).show();

      }

    }
  }



}
