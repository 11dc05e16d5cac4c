/*
 * Holds one radio station's name, stream url, image url, station id, category id and category
 * name. The constructor fills these from a JSON object using the keys name, url, img, radioId,
 * categoryId and categoryName. Each field also has a plain getter and setter that replace or
 * return it with no checks.
 */
package com.apps.liveonlineradio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioDetails
{
    private String radioName;
    private String url;
    private String imageUrl;
    private String categoryName;
    private String radioId;
    private String categoryId;

    public RadioDetails(JSONObject radio)
    {
        // The keys are read in order inside a single try block. A missing key makes getString
        // throw JSONException, and the stack trace is printed. The field for that key and every
        // field after it stay null, while the fields read earlier keep their values. For example,
        // if img is absent, name and url are set, and imageUrl, radioId, categoryId and
        // categoryName are null. A numeric value, such as a radioId of 5, is coerced to the string
        // "5".
        try
        {
            setRadioName(radio.getString("name"));
            setUrl(radio.getString("url"));
            setImageUrl(radio.getString("img"));
            setRadioId(radio.getString("radioId"));
            setCategoryId(radio.getString("categoryId"));
            setCategoryName(radio.getString("categoryName"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getRadioName()
    {
        return radioName;
    }

    public void setRadioName(String radioName)
    {
        this.radioName = radioName;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getRadioId()
    {
        return radioId;
    }

    public void setRadioId(String radioId)
    {
        this.radioId = radioId;
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }
}
