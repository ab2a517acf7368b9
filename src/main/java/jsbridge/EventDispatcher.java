package jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import constants.EventConstants;

/**
 * Fires EventConstants events on the page's document; the page listens with
 * document.addEventListener(name, ...) and finds any payload in the event's detail.
 */
public class EventDispatcher {
    private static final String TAG = "EventDispatcher";

    private WebView mWebView;

    public EventDispatcher(WebView aWebView) {
        mWebView = aWebView;
    }

    public String dispatchEventGenerator(EventConstants event) {
        return dispatchEventGenerator(event, null);
    }

    /**
     * @param detail a JSONObject or JSONArray, written into the script as it is.
     */
    public String dispatchEventGenerator(EventConstants event, Object detail) {
        // The detail's toString goes into the script unquoted, and a missing detail becomes null.
        // For example, ON_ONLINE gives CustomEvent('onOnline', {detail: null}).
        return "document.dispatchEvent(new CustomEvent('" + event + "', {detail: " + detail + "}));";
    }

    /**
     * Callers are on bridge and SDK threads, so the script is run on the UI thread.
     */
    public void send(final String script) {
        // This is logged before posting, and tests read the sent events from this tag.
        Log.d(TAG, script);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(script, null);
            }
        });
    }
}
