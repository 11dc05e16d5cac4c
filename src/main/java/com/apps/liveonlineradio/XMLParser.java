/*
 * Builds request parameters and fetches response text from a server through AppsHttpClient,
 * returning each body as a raw string for callers to parse. Plain URLs and the settings call use
 * GET, while the other methods put their arguments into a HashMap that is sent by POST. The two
 * list methods join their ids into one comma-separated value. No fields are kept, so calls share
 * no state and may come in any order, and any exception from the client is passed on to the
 * caller.
 */
package com.apps.liveonlineradio;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class XMLParser {

    public String getJasonFromUrl(String url) throws Exception {
        String str = "";
        try {
            str = AppsHttpClient.doGETRequest(url);

        } catch (Exception e) {
            // Logs the failure before rethrowing, so the caller still receives the exception.
            Log.e("eror", e.toString());
            throw e;
        }
        return str;
    }

    public String getJasonFromUrl(String url, String categoryId) throws Exception {
        String result = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", categoryId);
            result = AppsHttpClient.doPostRequest(params, url);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    public String getJasonFromUrl(String url, String categoryId, int size_stntList) throws Exception {
        String result = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", categoryId);
            // The int becomes text by string concatenation, e.g. 20 becomes "20", since the
            // parameter map holds only strings.
            params.put("index", size_stntList + "");
            result = AppsHttpClient.doPostRequest(params, url);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    public String getUserChoiceInJasonFromUrl(String url, ArrayList<String> arrayList) throws Exception {
        String response = "";
        try {
            StringBuilder builder = new StringBuilder();
            for (String ids : arrayList) {
                builder.append(ids).append(",");
            }

            String idList = builder.toString();
            // Drops the trailing comma. For ids a and b the builder holds "a,b," and this step
            // turns it into "a,b". An empty list gives "", which is sent unchanged.
            if (idList != null && idList.length() > 0) {
                idList = idList.substring(0, idList.length() - 1);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("idList", idList);
            Log.e("request ", idList);
            response = AppsHttpClient.doPostRequest(params, url);
        } catch (Exception e) {
            throw e;
        }
        Log.e("jason error", response);

        return response;
    }

    public String getJsonResponseForList(String urlString, ArrayList<String> arrayList, String requestName) throws Exception {
        String result = "";
        try {
            StringBuilder builder = new StringBuilder();
            for (String ids : arrayList) {
                builder.append(ids).append(",");
            }

            String values = builder.toString();
            if (values != null && values.length() > 0) {
                values = values.substring(0, values.length() - 1);
            }

            HashMap<String, String> params = new HashMap<String, String>();
            // The caller chooses the parameter name, so this method serves any endpoint that takes
            // one comma-separated list.
            params.put(requestName, values);
            result = AppsHttpClient.doPostRequest(params, urlString);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    public String getRadioSearchResultInJasonFromUrl(String url, String radioName) throws Exception {
        String response = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("radioName", radioName);
            String result = AppsHttpClient.doPostRequest(params, url);
            // An empty body leaves the response as its initial empty string.
            if (result.length() > 0) {
                response = result;
            }
        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    public String getAppsSettings(String url) throws Exception {
        String result = "";
        try {
            result = AppsHttpClient.doGETRequest(url);
        } catch (Exception e) {
            throw e;
        }
        return result;
    }
}
