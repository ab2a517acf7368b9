/*
 * Logs Firebase Analytics events whose parameters are given as a JSON string. init must run first:
 * it initialises the Firebase app once and keeps the FirebaseAnalytics instance in a static field,
 * guarded by a static flag, so later calls only log. logEvent turns the JSON into a Bundle through
 * bundleFromJson and sends it.
 */
package firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Boolean isInitialized = false;


    public static void init(Context context) {
        if (!isInitialized) {
            // Initialize Firebase APP
            FirebaseApp.initializeApp(context);
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            isInitialized = true;
        } else {
            Log.d(TAG, " Already Initialized");
        }
    }

    public static void logEvent(String eventKey, String jsonParams) {
        try {
            // If init has not run, the instance is null. The resulting exception is caught and
            // logged with the event key, and the event is dropped; the following log line prints
            // either way.
            mFirebaseAnalytics.logEvent(eventKey, bundleFromJson(jsonParams));
        } catch (Exception e) {
            Log.d(TAG, " eventKey " + eventKey);
        }
        Log.d(TAG, " Event logged");
    }

    private static Bundle bundleFromJson(String jsonString) {
        // A null or empty string gives an empty Bundle, so the event is sent with no parameters.
        if (TextUtils.isEmpty(jsonString)) {
            return new Bundle();
        }
        Bundle bundle = new Bundle();

        Bundle eventBundle = new Bundle();
        eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "game" + "_ID");
        Log.d(TAG, "EventFR Parameter is: " + eventBundle);

        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> keys = json.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Example: {"level":3,"score":1.5,"ok":true} gives int level 3 and double score
                // 1.5. ok is a Boolean, so it is skipped, as is any nested object or array.
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                    Log.d(TAG, "Param values is String: " + value + " with Key: " + key);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                    Log.d(TAG, "Param values is Integer: " + value + " with Key: " + key);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                    Log.d(TAG, "Param values is Double: " + value + " with Key: " + key);
                } else {
                    Log.d(TAG, " Value for key " + key + " not one of [String, Integer, Double]");
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
            // Malformed JSON yields an empty Bundle rather than a partial one.
            return new Bundle();
        }
        Log.d(TAG, "Event Parameter is: " + bundle);
        return bundle;
    }
}
