/*
 * Callback interface that lets a background task hand its string result to a listener.
 */
package com.torsatra.nigeriahighwaycode;

public interface AsyncResponse {
    /**
     * Output may be null, empty or an error message.
     */
    void processFinish(String output);
}
