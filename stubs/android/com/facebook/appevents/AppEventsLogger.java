// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and its parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Only writes a Log.i line, whereas the Facebook SDK queues the event for sending to Facebook.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(String.valueOf(name));
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i("AppEventsLogger", line.toString());
    }
}
