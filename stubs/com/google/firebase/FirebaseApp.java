/* Stand-in for Firebase's app, which no registry here serves; there is no Firebase project to join. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
