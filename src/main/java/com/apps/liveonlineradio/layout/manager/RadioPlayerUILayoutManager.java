/*
 * Gives the player screen its icons. The station picture and the stop, record and bookmark
 * controls are CircleImageView views, and the rest are plain ImageButton views. Every view is
 * found by id in the Activity stored by the constructor, so SetupIcon must be called after that
 * Activity's layout is set. Any id absent from the layout makes the next setImageResource call
 * throw NullPointerException. A view declared with a different type than its cast throws
 * ClassCastException.
 */
package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;
import android.widget.ImageButton;

import com.apps.liveonlineradio.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RadioPlayerUILayoutManager
{

    private Activity activity;

    /**
     * The Activity is stored as given; it is only read when SetupIcon runs.
     */
    public RadioPlayerUILayoutManager(Activity _activity)
    {
        activity = _activity;
    }


    public void SetupIcon()
    {
        // These four casts require the layout to declare CircleImageView for these ids, not
        // ImageButton.
        CircleImageView radioImage = (CircleImageView) activity.findViewById(R.id.radioImg);
        radioImage.setImageResource(R.drawable.default_image);

        CircleImageView radioStop = (CircleImageView) activity.findViewById(R.id.imgBtnStop);
        // The stop control shows a pause glyph, and the bookmark control reuses the favorite icon
        // of the bookmark-list button.
        radioStop.setImageResource(R.drawable.ic_shortcut_aw_ic_pause);

        CircleImageView rRecording = (CircleImageView) activity.findViewById(R.id.imgBtnRecord);
        rRecording.setImageResource(R.drawable.record_icon);

        CircleImageView rBookmark = (CircleImageView) activity.findViewById(R.id.imgBtnBookmark);
        rBookmark.setImageResource(R.drawable.ic_action_favorite);

        ImageButton shareWithOthers = (ImageButton) activity.findViewById(R.id.imgBtnFbShare);
        shareWithOthers.setImageResource(R.drawable.ic_action_share);

        ImageButton catListBtn = (ImageButton) activity.findViewById(R.id.imgBtnCatList);
        catListBtn.setImageResource(R.drawable.icon_category_list);

        ImageButton lastPlayingBtn = (ImageButton) activity.findViewById(R.id.imgBtnLastPlayingList);
        lastPlayingBtn.setImageResource(R.drawable.icon_recent_list);

        ImageButton favListBtn = (ImageButton) activity.findViewById(R.id.imgBtnBookmarkList);
        favListBtn.setImageResource(R.drawable.ic_action_favorite);

        // The map button uses the grey marker drawable here, whereas the other layout managers
        // give it location_active.
        ImageButton radioMap = (ImageButton) activity.findViewById(R.id.imgBtnUserLocation);
        radioMap.setImageResource(R.drawable.ic_map_marker_grey600_24dp);

        // The recording button is found under imgBtnRecording here, not the imgBtnRecordingList id
        // used on the main and recorded-list screens.
        ImageButton radioRecording = (ImageButton) activity.findViewById(R.id.imgBtnRecording);
        radioRecording.setImageResource(R.drawable.ic_action_mic_big);

        ImageButton radioMenu = (ImageButton) activity.findViewById(R.id.imgBtnRadioMenu);
        radioMenu.setImageResource(R.drawable.ic_action_overflow);

        ImageButton backBtn = (ImageButton) activity.findViewById(R.id.imgBtnBack);
        backBtn.setImageResource(R.drawable.ic_action_back);

        ImageButton searchBtn = (ImageButton) activity.findViewById(R.id.imgBtnSearch);
        searchBtn.setImageResource(R.drawable.ic_action_search);

        // The flag button and the share button are set up only on this screen.
        ImageButton flagBtn = (ImageButton) activity.findViewById(R.id.imgBtnFlag);
        flagBtn.setImageResource(R.drawable.ic_flag);

    }

}
