package com.apps.liveonlineradio;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 *  Loads the image of a URL off the main thread into an ImageView.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void SetImageInImageView(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }
}
