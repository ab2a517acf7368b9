/*
 * Sets up the Firebase Remote Config singleton with default settings and registers in-app
 * defaults, read from app resources, for the ad, rating and cross-promotion keys. Any exception
 * during setup is printed and swallowed, so the constructor does not pass it on.
 * mFirebaseRemoteConfig is public so callers can read values from it.
 */
package firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melviria.slots.R;

import java.util.HashMap;

public class FirebaseRemoteConfiguration {
    private Context mContext;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;

    public FirebaseRemoteConfiguration(Context context) {
        mContext = context;

        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Defaults are requested after the settings call is issued; both calls are
            // asynchronous and neither result is awaited.
            setDefaults();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaults() {
        HashMap<String, Object> map = new HashMap<>();

        map.put(KeyConstants.FIREBASE_AD_INTERSTITIAL_ENABLED,
                mContext.getResources().getBoolean(R.bool.admob_interstitial_enabled));
        map.put(KeyConstants.FIREBASE_AD_RV_ENABLED,
                mContext.getResources().getBoolean(R.bool.admob_rewarded_video_enabled));
        map.put(KeyConstants.FIREBASE_APP_RATE_ENABLED,
                mContext.getResources().getBoolean(R.bool.rateme_enabled));
        map.put(KeyConstants.FIREBASE_APP_RATE_APP_LAUNCH,
                mContext.getResources().getInteger(R.integer.rateme_count));
        map.put(KeyConstants.FIREBASE_CROSSPROMO,
                mContext.getResources().getString(R.string.vip_interstitial_url));

        // These are the values the config returns for each key until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(map);
    }
}
