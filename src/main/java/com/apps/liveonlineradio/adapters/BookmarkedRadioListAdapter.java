/*
 * Shows bookmarked stations, each row a map with "stationName" and "img" keys. It reuses the
 * recorded-item row layout and hides its date and play/pause controls, so only the name, the image
 * and a delete icon remain. getView binds one map per row and loads the image through ImageLoader.
 * The delete icon reports the row index as a string to the hosting activity, which can hand it
 * back to remove. Selected positions for multi-select are kept in a SparseBooleanArray;
 * toggleSelection, selectView and removeSelection change it, and each one refreshes the list.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ImageLoader;
import com.apps.liveonlineradio.ListItemClickListener;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkedRadioListAdapter extends BaseAdapter{


    ArrayList<HashMap<String, String>> DataList;
    ListItemClickListener listAdapterClickListener;
    Context myContext;
    int pause_button_position = -1;
    LayoutInflater inflater;
    /**
     * Holds only selected positions. Unselected positions are deleted rather than stored as false,
     * so size() counts the selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    public ImageLoader imageLoader;

    /**
     * The list is kept by reference, so remove and getMyList act on the caller's own list.
     */
    public BookmarkedRadioListAdapter(Activity context, ArrayList<HashMap<String, String>> _objects) {

        mSelectedItemsIds= new SparseBooleanArray();
        myContext = context;
        DataList = _objects;

        inflater = LayoutInflater.from(myContext);
        imageLoader=new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return DataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in a ViewHolder tag; a
        // recycled row takes the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.recorded_list_row, null);
            holder.stationName = (TextView) convertView.findViewById(R.id.station_name);
            holder.recordDate = (TextView) convertView.findViewById(R.id.recordDate);
            holder.mediaBtnStart = (ImageView) convertView.findViewById(R.id.imgBtnRecordStart);
            holder.mediaBtnPause = (ImageView) convertView.findViewById(R.id.imgBtnRecordPause);
            holder.recordDelete = (ImageView) convertView.findViewById(R.id.imgBtnRecordDelete);
            holder.radioImg = (ImageView) convertView.findViewById(R.id.list_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.recordDelete.setImageResource(R.drawable.record_delete_icon);
        holder.recordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host context must implement ListItemClickListener, otherwise this cast
                // throws ClassCastException when the icon is tapped.
                listAdapterClickListener = (ListItemClickListener) myContext;
                // The row index is sent as text, e.g. row 3 as "3", which remove later parses back
                // to an index.
                listAdapterClickListener.deleteRecord(Integer.toString(position),false);
            }
        });

        // These controls belong to the shared recorded-row layout and are hidden on every bind,
        // because a recycled view is set up again here.
        holder.recordDate.setVisibility(View.INVISIBLE);
        holder.mediaBtnPause.setVisibility(View.INVISIBLE);
        holder.mediaBtnStart.setVisibility(View.INVISIBLE);
        convertView.findViewById(R.id.recordPlayPause).setVisibility(View.INVISIBLE);


        HashMap<String, String> rowData = DataList.get(position);
        holder.stationName.setText(rowData.get("stationName"));
        holder.stationName.setPadding(4, 15, 0, 0);

        String imageUrl = rowData.get("img");
        imageLoader.SetImageInImageView(imageUrl,holder.radioImg);

        return convertView;
    }

    private class ViewHolder {
        TextView stationName;
        TextView recordDate;
        ImageView radioImg;
        ImageView mediaBtnPause;
        ImageView mediaBtnStart ;
        ImageView recordDelete;
        boolean status;
    }

    /**
     * Takes the index as a decimal string such as "3", so a non-numeric value throws
     * NumberFormatException. Removal shifts later rows down by one before the list refreshes.
     */
    public void remove(String position){
        DataList.remove(Integer.parseInt(position));
        notifyDataSetChanged();
    }

    public ArrayList<HashMap<String, String>> getMyList(){
        return  DataList;
    }

    /**
     * get returns false for an absent position, so the first toggle of a row selects it and the
     * second deselects it.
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
        // Returns the live array, so changes made through it affect this adapter until
        // removeSelection replaces it.
        return mSelectedItemsIds;
    }


}
