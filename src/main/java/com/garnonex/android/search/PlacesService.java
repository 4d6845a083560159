/*
 * findPlaces starts a new thread for each call, runs the blocking search there, and posts the
 * result back through a main-looper Handler, so the listener always runs on the main thread.
 * search builds the URL from the API base and the encoded query, checks for HTTP 200, and lets
 * Jackson read the body into Place objects. Every failure ends as a null result.
 */
package com.garnonex.android.search;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.ApiConstants;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnonex.android.listeners.SearchListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Place search through the backend's "places" resource, which answers a JSON list of
 * {"name", "latitude", "longitude"}.
 */
public class PlacesService {

    private static final String TAG = "PlacesService";
    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase may wait up to
     * 30 s.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Searches off the main thread and reports on it: the places found, an empty list for none,
     * or null when the search failed.
     */
    public void findPlaces(final String query, final SearchListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Place> places = search(query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSearchComplete(places);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking search, for background threads only. Returns null when the request or its answer
     * fails.
     */
    static ArrayList<Place> search(String query) {
        HttpURLConnection connection = null;
        try {
            // The query is form-encoded as UTF-8, so Gran Vía becomes Gran+V%C3%ADa and spaces or
            // accents cannot break the URL.
            URL url = new URL(ApiConstants.API_URL + "places/format/json?query=" + URLEncoder.encode(query, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200, including 204, gives null, the same as a failed request.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return new ObjectMapper().readValue(in, new TypeReference<ArrayList<Place>>() {});
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Place search failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // This runs on every exit path, so the connection is released after success, a
                // non-200 status or an exception alike.
                connection.disconnect();
            }
        }
    }
}
