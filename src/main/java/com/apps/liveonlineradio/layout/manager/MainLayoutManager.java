/*
 * Sets the main screen's button icons and a default station picture by looking up each view by id
 * in the Activity given to the constructor. SetupIcon assumes the Activity's content view already
 * contains every id used here. A missing id makes the matching setImageResource call throw
 * NullPointerException, and the icons set before that point stay in place. The method has no other
 * state or return value, so calling it twice simply reapplies the same drawables.
 */
package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.apps.liveonlineradio.R;

public class MainLayoutManager
{

    /**
     * The Activity supplies the view tree searched on each call; the manager does not own or
     * release it.
     */
    private Activity activity;

    public MainLayoutManager(Activity activity)
    {
        this.activity = activity;
    }

    public void SetupIcon()
    {
        ImageButton searchBtn = (ImageButton) activity.findViewById(R.id.imgBtnSearch);
        searchBtn.setImageResource(R.drawable.ic_action_search);

        ImageButton backBtn = (ImageButton) activity.findViewById(R.id.imgBtnBack);
        backBtn.setImageResource(R.drawable.ic_action_back);

        ImageButton catListBtn = (ImageButton) activity.findViewById(R.id.imgBtnCatList);
        catListBtn.setImageResource(R.drawable.icon_category_list);

        ImageButton favListBtn = (ImageButton) activity.findViewById(R.id.imgBtnBookmarkList);
        favListBtn.setImageResource(R.drawable.ic_action_favorite);

        ImageButton lastPlayingBtn = (ImageButton) activity.findViewById(R.id.imgBtnLastPlayingList);
        lastPlayingBtn.setImageResource(R.drawable.icon_recent_list);

        // Reload, play and stop controls appear on this screen only, among the layout managers
        // shown.
        ImageButton reloadBtn = (ImageButton) activity.findViewById(R.id.imgBtnReload);
        reloadBtn.setImageResource(R.drawable.ic_action_refresh);

        ImageButton playBtn = (ImageButton) activity.findViewById(R.id.imgBtnRadioStart);
        // Play and stop get separate buttons here, with the stop button showing the pause icon.
        playBtn.setImageResource(R.drawable.ic_action_play);

        ImageButton stopBtn = (ImageButton) activity.findViewById(R.id.imgBtnRadioStop);
        stopBtn.setImageResource(R.drawable.ic_action_pause);

        ImageView radioImage = (ImageView) activity.findViewById(R.id.radioStationImage);
        radioImage.setImageResource(R.drawable.default_image);

        ImageButton radioMap = (ImageButton) activity.findViewById(R.id.imgBtnUserLocation);
        radioMap.setImageResource(R.drawable.location_active);

        ImageButton radioMenu = (ImageButton) activity.findViewById(R.id.imgBtnRadioMenu);
        radioMenu.setImageResource(R.drawable.ic_action_overflow);

        // The recording-list button is found under imgBtnRecordingList here, as on the
        // recorded-list screen.
        ImageButton recordingListBtn = (ImageButton) activity.findViewById(R.id.imgBtnRecordingList);
        recordingListBtn.setImageResource(R.drawable.ic_action_mic_big);

    }
}
