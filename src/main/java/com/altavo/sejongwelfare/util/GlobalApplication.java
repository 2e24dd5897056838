/*
 * Application subclass that registers itself as a static singleton on process start, resets the
 * login flag and initialises the Kakao SDK. It also holds a static reference to the current
 * activity.
 */
package com.altavo.sejongwelfare.util;

import android.app.Activity;
import android.app.Application;

import com.kakao.auth.KakaoSDK;

public class GlobalApplication extends Application {
    private static volatile GlobalApplication instance = null;
    private static volatile Activity currentActivity = null;
    /**
     * Per-instance flag that is reset to false on every process start.
     */
    private boolean login_state;

    @Override
    public void onCreate() {
        super.onCreate();

        login_state = false;
        // getGlobalApplicationContext returns null until this line has run.
        instance = this;

        KakaoSDK.init(new KakaoSDKAdapter());
    }

    public void setLoginState(boolean state){
        login_state = state;
    }

    public boolean getLoginState(){
        return login_state;
    }

    public static GlobalApplication getGlobalApplicationContext() {

        return instance;
    }

    public static Activity getCurrentActivity( ){
        return currentActivity;
    }
    public static void setCurrentActivity(Activity currentActivity){
        GlobalApplication.currentActivity = currentActivity;
    }
}
