/*
 * Lists recorded audio files by name and lets the user play, stop and delete them, with a
 * multi-select highlight. Each name is split into a title and a record date. pause_button_position
 * marks the one row shown as playing, and every bind compares it with its position to show either
 * the play or the pause icon. Row taps and the play and pause icons change that marker, call
 * notifyDataSetChanged and forward playRecord or stopRecordPlaying to the hosting context, which
 * must implement ListItemClickListener; the delete icon forwards the file name instead.
 */
package com.apps.liveonlineradio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.List;

public class RecordedListAdapter extends ArrayAdapter<String> {


    List<String> DataList;
    Context myContext;
    ListItemClickListener listAdapterClickListener;
    LayoutInflater inflater;
    /**
     * Index of the row currently shown as playing, or -1 when none is; at most one row holds it.
     */
    int pause_button_position = -1;
    private SparseBooleanArray mSelectedItemsIds;
    public RecordedListAdapter(Context context, int resourceId, List<String> _objects) {
        super(context, resourceId, _objects);

        mSelectedItemsIds= new SparseBooleanArray();
        myContext = context;
        // The same list is passed to the ArrayAdapter superclass and kept here, so getView and
        // remove work on it directly.
        DataList = _objects;

        inflater = LayoutInflater.from(myContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Captured as final so the delete listener sends the name this row was bound with.
        final String fileName = DataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recorded_list_row, null);
            holder.rowIcon = (ImageView) convertView.findViewById(R.id.list_image);
            holder.stationName = (TextView) convertView.findViewById(R.id.station_name);
            holder.recordDate = (TextView) convertView.findViewById(R.id.recordDate);
            holder.mediaBtnStart = (ImageView) convertView.findViewById(R.id.imgBtnRecordStart);
            holder.mediaBtnPause = (ImageView) convertView.findViewById(R.id.imgBtnRecordPause);
            holder.recordDelete = (ImageView) convertView.findViewById(R.id.imgBtnRecordDelete);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icons are set on every bind, not only on inflation, so recycled rows always show them.
        holder.rowIcon.setImageResource(R.drawable.ic_radio_black_24dp);
        holder.mediaBtnStart.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        holder.mediaBtnPause.setImageResource(R.drawable.ic_pause_black_24dp);
        holder.recordDelete.setImageResource(R.drawable.record_delete_icon);


        // The background is set in both branches, otherwise a recycled row would keep the
        // highlight of the row it last showed.
        if (mSelectedItemsIds.get(position)){
            convertView.setBackgroundColor(Color.parseColor("#87CEEB"));
        }
        else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        if (position != pause_button_position) {
            holder.mediaBtnStart.setVisibility(View.VISIBLE);
            holder.mediaBtnPause.setVisibility(View.GONE);
        } else {
            holder.mediaBtnStart.setVisibility(View.GONE);
            holder.mediaBtnPause.setVisibility(View.VISIBLE);
        }
        // The holder remembers whether its row is the playing one, which the row click listener
        // reads to choose between stop and play.
        holder.status = position == pause_button_position;


        try {

            // For a name such as "RockOne__0930.mp3", "__" is at index 7 and ".mp3" at 13, giving
            // title "RockOne" and date "0930".
            int dot_position = DataList.get(position).indexOf(".mp3");
            int underscore_position = DataList.get(position).indexOf("__");
            String RecordDate = DataList.get(position).substring(underscore_position + 2, dot_position);
            String title = DataList.get(position).substring(0, underscore_position);
            holder.stationName.setText(title);
            holder.recordDate.setText(RecordDate);

        } catch (Exception e) {
            holder.stationName.setText(DataList.get(position));
            holder.recordDate.setText("");

        }

        // A final copy lets the anonymous listeners below reach this row's holder.
        final ViewHolder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the playing row stops playback and clears the marker. Tapping any other
                // row moves the marker there and starts playback, so a previously playing row
                // switches back to its play icon on the refresh.
                if (finalHolder.status == true) {
                    pause_button_position = -1;
                    finalHolder.status = false;
                    notifyDataSetChanged();
                    // The icons are also switched directly, so this row changes at once, apart
                    // from the refresh.
                    finalHolder.mediaBtnStart.setVisibility(View.VISIBLE);
                    finalHolder.mediaBtnPause.setVisibility(View.GONE);
                    listAdapterClickListener = (ListItemClickListener) myContext;
                    listAdapterClickListener.stopRecordPlaying();

                } else {
                    pause_button_position = position;
                    notifyDataSetChanged();
                    finalHolder.status = true;

                    finalHolder.mediaBtnStart.setVisibility(View.GONE);
                    finalHolder.mediaBtnPause.setVisibility(View.VISIBLE);
                    listAdapterClickListener = (ListItemClickListener) myContext;
                    listAdapterClickListener.playRecord(position);
                }


            }
        });

        // Same effect as tapping a row that is not playing, but without checking status first.
        holder.mediaBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pause_button_position = position;
                notifyDataSetChanged();
                finalHolder.status = true;
                finalHolder.mediaBtnStart.setVisibility(View.GONE);
                finalHolder.mediaBtnPause.setVisibility(View.VISIBLE);
                listAdapterClickListener = (ListItemClickListener) myContext;
                listAdapterClickListener.playRecord(position);

            }
        });

        // Same effect as tapping the playing row: the marker goes back to -1 and playback is
        // stopped.
        holder.mediaBtnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause_button_position = -1;
                finalHolder.status = false;
                notifyDataSetChanged();

                finalHolder.mediaBtnStart.setVisibility(View.VISIBLE);
                finalHolder.mediaBtnPause.setVisibility(View.GONE);
                listAdapterClickListener = (ListItemClickListener) myContext;
                listAdapterClickListener.stopRecordPlaying();
            }
        });

        holder.recordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapterClickListener = (ListItemClickListener) myContext;
                listAdapterClickListener.deleteRecord(fileName, false);

            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView rowIcon;
        TextView stationName;
        TextView recordDate;
        ImageView mediaBtnPause;
        ImageView mediaBtnStart;
        ImageView recordDelete;
        boolean status;

    }

    /**
     * Removes the first entry equal to the given name; a name not in the list leaves it unchanged.
     */
    public void remove(String path){
        DataList.remove(path);
        notifyDataSetChanged();
    }

    public List<String> getMyList(){
        return  DataList;
    }

    /**
     * get returns false for an absent position, so repeated toggles alternate a row between
     * selected and not selected.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection after unchecked
    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Item checked on selection
    public void selectView(int position, boolean value) {
        // Only true values are stored, so getSelectedCount equals the number of highlighted rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    // Get number of selected item
    public int getSelectedCount() {
        return  mSelectedItemsIds.size();
    }

    // Return all selected ids
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes made through it affect highlighting until
        // removeSelection replaces it.
        return mSelectedItemsIds;
    }

}
