/*
 * Initialises the analytics and Facebook SDKs once per process, before any activity starts. It
 * sets up TalkingData's app agent with uncaught-exception reporting and its game analytics, both
 * on channel "play.google.com", then the Facebook SDK with app-event activation.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TalkingDataGA;

public class MainApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        // SDK log and communication setting
        TCAgent.LOG_ON = false;
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", "play.google.com");
        TCAgent.setReportUncaughtExceptions(true);

        TalkingDataGA.init(this,"YOUR_TALKINGDATA_GAME_APP_ID","play.google.com");

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

    }

}
