/*
 * AsyncTask passes the text read in doInBackground to onPostExecute on the UI thread, which
 * forwards it to delegate, so delegate must be set before execute.
 */
package com.torsatra.nigeriahighwaycode;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the body of a URL in the background and hands it to the delegate on the UI thread,
 * or "Network problem" when the fetch fails.
 */
public class TheTask extends AsyncTask<String, Void, String> {
    public AsyncResponse delegate = null;

    @Override
    protected String doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                // With \A as delimiter, next() returns the whole body; an empty body has no token,
                // so hasNext is false and an empty string is returned.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "Network problem";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.processFinish(result);
    }
}
