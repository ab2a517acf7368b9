/*
 * Shows a modal rating prompt whose result is stored through a shared preferences editor owned by
 * the caller. Choosing Later records that the app was not rated. Confirming logs the rating to
 * analytics and records it as rated. High ratings also open the Play Store page, while low ratings
 * show a thank-you toast.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.melviria.slots.R;

import firebase.Analytics;
import firebase.KeyConstants;

public class RateUsDialog {

    private Dialog dialogBox;
    private Activity mActivity;
    private Button dialogLaterButton;
    private Button dialogConfirmButton;
    private RatingBar ratingBar;
    private SharedPreferences.Editor mEditor;

    public RateUsDialog(Activity aActivity, SharedPreferences.Editor aEditor) {
        mActivity = aActivity;
        dialogBox = new Dialog(mActivity);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog cannot be cancelled, only the Later or Confirm buttons dismiss it.
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.dialog_layout);
        dialogLaterButton = dialogBox.findViewById(R.id.btn_dialog_later);
        dialogConfirmButton = dialogBox.findViewById(R.id.btn_dialog_confirm);
        ratingBar = dialogBox.findViewById(R.id.rate_dialog);
        mEditor = aEditor;
        setListeners();
    }

    private void setListeners() {
        dialogLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.putBoolean(KeyConstants.USER_PREFERENCES_DID_APP_RATED, false);
                // commit writes synchronously on the UI thread, so the flag is saved before the
                // dialog closes.
                mEditor.commit();
                dialogBox.dismiss();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Confirm becomes usable, and fully opaque, after any rating change.
                dialogConfirmButton.setEnabled(true);
                dialogConfirmButton.setAlpha(1f);
            }
        });

        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The logged parameter string looks like {'Rating': 4.5}.
                    Analytics.logEvent("playstore_rating", "{'Rating': " + ratingBar.getRating() + "}");
                    // A rating of 4.0 or above opens the store listing, while 3.5 shows the toast
                    // instead.
                    if (ratingBar.getRating() >= 4) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
                    } else {
                        Toast.makeText(mActivity, "Thanks for your rating!", Toast.LENGTH_LONG).show();
                    }
                    mEditor.putBoolean(KeyConstants.USER_PREFERENCES_DID_APP_RATED, true);
                    mEditor.commit();
                    dialogBox.dismiss();
                } catch (Exception e) {
                    Log.d("MainActivity", "Exception " + e.getLocalizedMessage());
                }
            }
        });
    }

    public void showDialog() {
        dialogBox.show();
    }
}
