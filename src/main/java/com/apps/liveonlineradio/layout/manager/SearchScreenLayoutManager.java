/*
 * Gives the search screen's navigation buttons their icons by finding each view by id in the
 * stored Activity. No search icon is set here. SetupIcon must run once the Activity's layout is in
 * place, since a missing id leads to a NullPointerException at setImageResource.
 */
package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;
import android.widget.ImageButton;

import com.apps.liveonlineradio.R;

public class SearchScreenLayoutManager
{
    private Activity activity;

    public SearchScreenLayoutManager(Activity activity)
    {
        this.activity = activity;
    }

    public void SetupIcon()
    {
        ImageButton backBtn = (ImageButton) activity.findViewById(R.id.imgBtnBack);
        backBtn.setImageResource(R.drawable.ic_action_back);

        // The category, bookmark and recent-list ids match those used by the main and player
        // screens.
        ImageButton catListBtn = (ImageButton) activity.findViewById(R.id.imgBtnCatList);
        catListBtn.setImageResource(R.drawable.icon_category_list);

        ImageButton favListBtn = (ImageButton) activity.findViewById(R.id.imgBtnBookmarkList);
        favListBtn.setImageResource(R.drawable.ic_action_favorite);

        ImageButton lastPlayingBtn = (ImageButton) activity.findViewById(R.id.imgBtnLastPlayingList);
        lastPlayingBtn.setImageResource(R.drawable.icon_recent_list);

        ImageButton radioMap = (ImageButton) activity.findViewById(R.id.imgBtnUserLocation);
        radioMap.setImageResource(R.drawable.location_active);

        ImageButton radioMenu = (ImageButton) activity.findViewById(R.id.imgBtnRadioMenu);
        radioMenu.setImageResource(R.drawable.ic_action_overflow);

        // The recording button uses the imgBtnRecording id, as the player screen does.
        ImageButton recordingListBtn = (ImageButton) activity.findViewById(R.id.imgBtnRecording);
        recordingListBtn.setImageResource(R.drawable.ic_action_mic_big);


    }
}
