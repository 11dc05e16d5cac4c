/*
 * A clickable LinearLayout that inflates custom_button_layout into itself, shows a station's name,
 * loads the station's image with Picasso, and reports each tap to one registered
 * ICustomBtnClickListener. It passes itself to that listener, so the handler can read the station
 * through getRadioDetails. Both constructors inflate the layout first and then run initComponents,
 * which looks up the child views and sets this view as its own click handler.
 */
package com.apps.liveonlineradio.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.liveonlineradio.R;
import com.apps.liveonlineradio.models.RadioDetails;
import com.squareup.picasso.Picasso;

public class CustomButtonComponent extends LinearLayout implements View.OnClickListener
{
    TextView stationName;
    /**
     * Only one listener is held: a later setter call replaces the earlier one, and passing null
     * turns click reporting off.
     */
    private ICustomBtnClickListener customBtnClickListener;
    Context appContext;
    /**
     * This stays null when the view is built from XML attributes, because only the programmatic
     * constructor sets it.
     */
    RadioDetails radioDetails;

    public void setOnCustomButtonClickEventListener(ICustomBtnClickListener eventListener)
    {
        this.customBtnClickListener = eventListener;
    }

    public CustomButtonComponent(Context context, RadioDetails radioDetails)
    {
        super(context);
        this.appContext = context;
        this.radioDetails = radioDetails;
        // Inflation must come before initComponents, because the findViewById lookups there search
        // the children this call adds.
        inflate(context, R.layout.custom_button_layout, this);
        initComponents();
    }

    public CustomButtonComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.appContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.custom_button_layout, this);
        int attrSet[] = new int[]
                {
                        R.attr.stationName
                };
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                attrSet
        );
        typedArray.recycle();
        initComponents();
    }

    private void initComponents()
    {
        if (customBtnClickListener != null)
        {
            customBtnClickListener.onButtonClicked(this);
        }
        stationName = (TextView) findViewById(R.id.station_name);
        // The whole component is the click target, so a tap on the text or on the image counts the
        // same.
        this.setOnClickListener(this);
        // Without station data, the text and image keep whatever the inflated layout defines.
        if (radioDetails != null)
        {
            stationName.setText(radioDetails.getRadioName());
            ImageView bgImg = findViewById(R.id.btn_background_img);
            // Picasso fetches the image in the background and sets it on bgImg when it arrives, so
            // the name appears before the picture.
            Picasso.get().load(radioDetails.getImageUrl()).into(bgImg);
        }
    }

    public RadioDetails getRadioDetails()
    {
        return radioDetails;
    }

    @Override
    public void onClick(View v)
    {
        // A tap that arrives before any listener is registered is dropped, not queued.
        if (customBtnClickListener != null)
        {
            customBtnClickListener.onButtonClicked(this);
        }

    }
}
