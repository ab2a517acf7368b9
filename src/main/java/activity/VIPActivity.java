/*
 * Shows a promotional screen with a close button and a tappable image, logging analytics when it
 * is shown, tapped and closed. On creation it reads the promo link from the private "MyPref"
 * preferences and falls back to a string resource when no value is stored. Tapping the image opens
 * that link and finishes the screen. Closing only finishes it.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melviria.slots.R;

import firebase.Analytics;
import firebase.KeyConstants;

public class VIPActivity extends Activity {

    SharedPreferences pref;
    String crosspromoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);

        ImageView ivClose = findViewById(R.id.ivClose);
        ImageView ivSplash = findViewById(R.id.ivSplash);

        pref = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        // The stored preference takes precedence, and the resource string is used only when the
        // key is absent.
        crosspromoUrl=pref.getString(KeyConstants.FIREBASE_CROSSPROMO,getResources().getString(R.string.vip_interstitial_url));

        Log.e("dsds","crosspromoUrl "+crosspromoUrl);

        Analytics.logEvent(getResources().getString(R.string.analytics_vip_banner_shown),null);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        ivSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirect();
            }
        });
    }

    public void redirect() {

        Analytics.logEvent(getResources().getString(R.string.analytics_vip_banner_clicked),null);

        Intent intent;
        // If building or launching the view intent throws, for example when no installed app
        // handles the link, a fixed store listing link is opened instead.
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(crosspromoUrl));
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.masino.casinomasino"));
            startActivity(intent);
        }
        // The screen finishes in both paths, whether the primary link or the fallback link was
        // opened.
        finish();
    }

    public void closeActivity() {
        Analytics.logEvent(getResources().getString(R.string.analytics_vip_banner_closed),null);
        finish();
    }

    /**
     * Back press finishes through the default behaviour and does not log the closed event that the
     * close button logs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
