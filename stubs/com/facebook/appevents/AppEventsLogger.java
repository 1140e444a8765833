// Stand-in for the Facebook Android SDK (not rebuilt here): app events are not sent.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
