// Stand-in for Firebase's FirebaseApp (the served Firebase AARs need AndroidX and clash with the
// support library): keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context context;

    public static void initializeApp(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
