/*
 * Gives a screen's toolbar and navigation buttons fixed drawable icons and resets the station
 * picture to a default image. Each view is looked up by id in the Activity passed to the
 * constructor. SetupIcon must run after that Activity's content view is set. Otherwise
 * findViewById returns null and the following setImageResource throws NullPointerException. A view
 * whose type does not match its cast throws ClassCastException.
 */
package com.apps.liveonlineradio.layout.manager;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.apps.liveonlineradio.R;

public class ActivityRecordedListLayoutManager
{
    /**
     * Views are looked up again on each SetupIcon call rather than cached, so repeated calls
     * reapply every icon.
     */
    private Activity activity;

    public ActivityRecordedListLayoutManager(Activity activity)
    {
        this.activity = activity;
    }

    public void SetupIcon()
    {
        ImageButton searchBtn = (ImageButton) activity.findViewById(R.id.imgBtnSearch);
        searchBtn.setImageResource(R.drawable.ic_action_search);

        ImageButton backBtn = (ImageButton) activity.findViewById(R.id.imgBtnBack);
        backBtn.setImageResource(R.drawable.ic_action_back);

        // The category, favorite and recent buttons use the ids radioCategoryList, favRadio and
        // recentRadio here. The other layout managers use imgBtnCatList, imgBtnBookmarkList and
        // imgBtnLastPlayingList for these buttons.
        ImageButton catListBtn = (ImageButton) activity.findViewById(R.id.radioCategoryList);
        catListBtn.setImageResource(R.drawable.icon_category_list);

        ImageButton favListBtn = (ImageButton) activity.findViewById(R.id.favRadio);
        favListBtn.setImageResource(R.drawable.ic_action_favorite);

        ImageButton recentRadioBtn = (ImageButton) activity.findViewById(R.id.recentRadio);
        recentRadioBtn.setImageResource(R.drawable.icon_recent_list);

        // No explicit cast is needed, because the generic findViewById infers ImageButton from the
        // variable type.
        ImageButton recordStopBtn = activity.findViewById(R.id.imgBtnRecordStop);
        // The record-stop control is shown with the pause icon.
        recordStopBtn.setImageResource(R.drawable.ic_action_pause);

        ImageView radioImage = (ImageView) activity.findViewById(R.id.radioStationImage);
        radioImage.setImageResource(R.drawable.default_image);

        ImageButton radioMap = (ImageButton) activity.findViewById(R.id.imgBtnUserLocation);
        radioMap.setImageResource(R.drawable.location_active);

        ImageButton radioMenu = (ImageButton) activity.findViewById(R.id.imgBtnRadioMenu);
        radioMenu.setImageResource(R.drawable.ic_action_overflow);

        ImageButton recordingListBtn = (ImageButton) activity.findViewById(R.id.imgBtnRecordingList);
        recordingListBtn.setImageResource(R.drawable.ic_action_mic_big);

    }

}
