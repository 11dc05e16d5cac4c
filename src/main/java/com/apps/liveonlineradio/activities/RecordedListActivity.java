/*
 * Screen that lists the files found in the LiveOnlineRadio folder of external storage and plays or
 * deletes them through its ListItemClickListener methods. A file plays in the
 * VitamioRecorderPlayer service, which gets the file's absolute path as the "path" extra and is
 * stopped before every new play and by the stop button. The folder is read only once, in onCreate,
 * so afterwards the list changes only through deleteRecord. The other public View methods open the
 * app's other screens with slide animations.
 */
package com.apps.liveonlineradio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.LocalRadioFetcher;
import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.Utils;
import com.apps.liveonlineradio.VitamioRecorderPlayer;
import com.apps.liveonlineradio.adapters.RecordedListAdapter;
import com.apps.liveonlineradio.layout.manager.ActivityRecordedListLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *  Lists the recorded radios of the LiveOnlineRadio folder to play or delete them.
 */
public class RecordedListActivity extends Activity implements ListItemClickListener {

    /**
     * Holds bare file names relative to recordFolder; playRecord and deleteRecord rebuild the full
     * path from both.
     */
    RecordedListAdapter adapter;
    ListView list;
    File recordFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recorded_list);

        new ActivityRecordedListLayoutManager(this).SetupIcon();
        findViewById(R.id.imgBtnRecordStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecordPlaying();
            }
        });
        // the menu button opens the app's popup menu, as on the other screens
        findViewById(R.id.imgBtnRadioMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item's menu id is its index in items, which is how the click handler maps a
                // click back to its title; with items Rate us and Exit, id 1 gives Exit. Titles
                // are compared as literal strings, so a title that matches no branch does nothing,
                // yet the click still counts as handled.
                final ArrayList<String> items = Utils.MenuItems();
                PopupMenu popup = new PopupMenu(RecordedListActivity.this, v);
                for (int i = 0; i < items.size(); i++) {
                    popup.getMenu().add(Menu.NONE, i, Menu.NONE, items.get(i));
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String title = items.get(item.getItemId());
                        if (title.equals("Exit")) {
                            Utils.AppExit(RecordedListActivity.this);
                        } else if (title.equals("Rate us")) {
                            Utils.RateUs(RecordedListActivity.this);
                        } else if (title.equals("Like us")) {
                            Utils.LikeUs(RecordedListActivity.this);
                        } else if (title.equals("Contact us")) {
                            Utils.ContactUs(RecordedListActivity.this);
                        } else if (title.equals("Submit")) {
                            Utils.Submit(RecordedListActivity.this);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // the recordings are written here by MainActivity.RecorderThread
        recordFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LiveOnlineRadio");
        ArrayList<String> fileNames = new ArrayList<String>();
        // list() gives null when the folder is missing or unreadable, which leaves the list empty.
        // Its order is not defined, so the rows are not sorted.
        String[] files = recordFolder.list();
        if (files != null) {
            fileNames.addAll(Arrays.asList(files));
        }

        list = (ListView) findViewById(R.id.recordedList);
        adapter = new RecordedListAdapter(this, R.layout.recorded_list_row, fileNames);
        list.setAdapter(adapter);
    }

    @Override
    public void playRecord(int clickedItemIndex) {
        // Stopping first makes the start below create a fresh service for the new path, rather
        // than handing the path to one that is still playing.
        stopService(new Intent(getApplicationContext(), VitamioRecorderPlayer.class));
        Intent in = new Intent(getApplicationContext(), VitamioRecorderPlayer.class);
        in.putExtra("path", new File(recordFolder, adapter.getItem(clickedItemIndex)).getAbsolutePath());
        startService(in);
    }

    @Override
    public void stopRecordPlaying() {
        stopService(new Intent(getApplicationContext(), VitamioRecorderPlayer.class));
    }

    @Override
    public void deleteRecord(String filePath, boolean isAllRecordDelete) {
        // filePath is taken as a name inside recordFolder. The row is removed only when the file
        // was actually deleted, so a failed delete leaves it listed.
        if (new File(recordFolder, filePath).delete()) {
            adapter.remove(filePath);
        }
    }

    public void BackBtnClickHandeler(View v) {
        onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void SearchRadio(View v) {
        startActivity(new Intent(getApplicationContext(), SearchRadioList.class));
        overridePendingTransition(R.anim.anim_slide_in_up, 0);
    }

    public void GetUserDefaultRadio(View v) {
        new LocalRadioFetcher(this).execute();
    }

    public void GetCategoryList(View v) {
        Intent in = new Intent(getApplicationContext(), CustomizedListView.class);
        // CLEAR_TOP brings an existing CustomizedListView in the task forward and closes the
        // activities above it; finish() closes this screen in either case.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
        finish();
    }

    public void GetBookmarkList(View v) {
        Intent in = new Intent(getApplicationContext(), BookmarkedRadioActivity.class);
        // The choiceType extra uses DBManager's type letters: "b" for bookmarks here, and "c" for
        // recently played in GetCurrentPlayingList.
        in.putExtra("choiceType", "b");
        startActivity(in);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetCurrentPlayingList(View v) {
        Intent in = new Intent(getApplicationContext(), UserChoiceActivity.class);
        in.putExtra("choiceType", "c");
        startActivity(in);
        overridePendingTransition(R.anim.anim_slide_out_up, 0);
    }

    public void GetRecordedList(View v) {
    }
}
