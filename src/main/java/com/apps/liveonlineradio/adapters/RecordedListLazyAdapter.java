/*
 * Lists recorded file names with a title, a record date and play/pause controls, without view
 * holders or selection. pause_button_position marks the single playing row, or -1 for none, and
 * each bind shows the pause icon only on that row. The play and pause icons move the marker,
 * refresh the list and forward playRecord or stopRecordPlaying to the activity, which must
 * implement ListItemClickListener.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;

public class RecordedListLazyAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String> data;
    private LayoutInflater inflater = null;
    ListItemClickListener listAdapterClickListener;
    int pause_button_position = -1;

    public RecordedListLazyAdapter(Activity context, ArrayList<String> _objects) {

        this.activity = context;
        data = _objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position rather than the file name stored there.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        System.gc();
        View vi = convertView;
        // Views are inflated only when no recycled view is given; child views are looked up on
        // every bind.
        if (convertView == null)
            vi = inflater.inflate(R.layout.recorded_list_row, null);

        final TextView stationName = (TextView) vi.findViewById(R.id.station_name); // title
        TextView recordDate = (TextView) vi.findViewById(R.id.recordDate);

        final ImageView mediaBtnStart = (ImageView) vi.findViewById(R.id.imgBtnRecordStart);
        final ImageView mediaBtnPause = (ImageView) vi.findViewById(R.id.imgBtnRecordPause);

        // Set on every bind because a recycled view may carry the other icon state from a previous
        // row.
        if (position != pause_button_position) {
            mediaBtnStart.setVisibility(View.VISIBLE);
            mediaBtnPause.setVisibility(View.GONE);
        } else {
            mediaBtnStart.setVisibility(View.GONE);
            mediaBtnPause.setVisibility(View.VISIBLE);
        }

        mediaBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moving the marker and refreshing turns the pause icon back to play on any other
                // row that held it.
                pause_button_position = position;
                notifyDataSetChanged();

                // Switched directly so the tapped row changes at once, apart from the refresh.
                mediaBtnStart.setVisibility(View.GONE);
                mediaBtnPause.setVisibility(View.VISIBLE);

                listAdapterClickListener = (ListItemClickListener) activity;
                listAdapterClickListener.playRecord(position);

            }
        });

        mediaBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the marker to -1 makes every row show its play icon after the refresh.
                pause_button_position = -1;
                notifyDataSetChanged();

                mediaBtnStart.setVisibility(View.VISIBLE);
                mediaBtnPause.setVisibility(View.GONE);

                listAdapterClickListener = (ListItemClickListener) activity;
                listAdapterClickListener.stopRecordPlaying();
            }
        });

        // Same parsing as in RecordedListAdapter: "RockOne__0930.mp3" shows "RockOne" with date
        // "0930", and a name without "__" or ".mp3" falls back to the full name with an empty
        // date.
        try {

            int dot_position = data.get(position).indexOf(".mp3");
            int underscore_position = data.get(position).indexOf("__");
            String RecordDate = data.get(position).substring(underscore_position + 2, dot_position);
            String title = data.get(position).substring(0, underscore_position);
            stationName.setText(title);
            recordDate.setText(RecordDate);

        } catch (Exception e) {
            stationName.setText(data.get(position));
            recordDate.setText("");

        }

        return vi;
    }
}
