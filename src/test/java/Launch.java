import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here: mvn -B test -Dtest=Launch
 * Prints the address that the WebView loaded and the events sent to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        // Advancing the main looper ten seconds runs posted work, including delayed ad requests,
        // before anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // setContentView made the WebView the only child of the content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventDispatcher")) {
            System.out.println("Sent to the page: " + item.msg);
        }
    }
}
