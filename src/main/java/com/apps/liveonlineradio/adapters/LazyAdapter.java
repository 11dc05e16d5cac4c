/*
 * Binds a list of station maps to the list_row layout, showing each "stationName" with a thumbnail
 * fetched through ImageLoader. The thumbnail address is built from the station name rather than
 * read from the row data.
 */
package com.apps.liveonlineradio.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.liveonlineradio.ImageLoader;
import com.apps.liveonlineradio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

    private  Context context;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;


    public LazyAdapter(Activity context, ArrayList<HashMap<String, String>> _objects) {

        this.context = context;

        Log.d("activity name", context.toString());
        data = _objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(context.getApplicationContext());

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the map stored there, so callers that need the station data
     * read the list directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflation happens only when convertView is null; a recycled view has its children looked up
     * again with findViewById on each bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);

        TextView radioText = (TextView)vi.findViewById(R.id.title); // title
        TextView radioCountry = (TextView)vi.findViewById(R.id.artist); // artist name
        ImageView image=(ImageView)vi.findViewById(R.id.list_image); // thumb image

        // Resets the thumbnail to the default first, so a recycled row does not show the previous
        // station's image while the new one loads.
        image.setImageResource(R.drawable.default_image);

        HashMap<String, String> rowData = data.get(position);
        // Setting all values in listview
        radioText.setText(rowData.get("stationName"));

        radioText.setPadding(4,15,0,0);
        String toreplace = rowData.get("stationName");
        // Spaces become hyphens, e.g. "Radio One" becomes "Radio-One", and the image requested is
        // "Radio-One.JPG" under a fixed image path. A missing "stationName" key gives null and
        // throws NullPointerException here.
        toreplace = toreplace.replace(" ","-");

        String imageUrl = "https://apps.station-images.example/image/countryimg/"+toreplace+".JPG";
        imageLoader.SetImageInImageView(imageUrl,image);
        return vi;
    }
}
