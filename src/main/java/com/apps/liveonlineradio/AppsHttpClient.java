/*
 * Sends blocking HTTP requests with HttpURLConnection. doGETRequest sends a bare GET, while
 * doPostRequest first builds a URL-encoded form body from the map and writes it. Both hand the
 * connection to readResponse, which rejects every status but 200 and returns the body as text.
 * Each method disconnects in a finally block, so the connection is released whether the read
 * succeeds or throws.
 */
package com.apps.liveonlineradio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *  Plain HTTP client of the app's web services: returns the response body,
 *  throws an IOException on a failure or a non-200 answer.
 */
public class AppsHttpClient {

    public static String doGETRequest(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    public static String doPostRequest(HashMap<String, String> params, String url) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs follow HashMap iteration order, not insertion order; for example, {radioName=Jazz
        // FM} gives radioName=Jazz+FM. An empty map sends an empty body, and a null key or value
        // makes URLEncoder throw NullPointerException.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            body.append("=");
            body.append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        byte[] data = body.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length counts UTF-8 bytes, not characters, because it must match what is
            // written; for example, é counts as 2.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return readResponse(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String readResponse(HttpURLConnection connection) throws IOException {
        int responseCode = connection.getResponseCode();
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP error code : " + responseCode);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a bare newline whatever its original ending, so the text always
                // ends with one: a body of a, CRLF, b comes back as a, LF, b, LF.
                response.append(line).append("\n");
            }
            return response.toString();
        } finally {
            reader.close();
        }
    }
}
