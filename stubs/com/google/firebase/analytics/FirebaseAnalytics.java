/* Stand-in for Firebase Analytics: writes each event's name and parameters to the log, tag "FA". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static class Param {
        public static final String ITEM_ID = "item_id";
    }

    /**
     * Returns a new object each call, unlike the SDK's single instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FA", name + " " + params);
    }
}
