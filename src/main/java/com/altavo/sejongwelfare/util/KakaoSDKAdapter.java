package com.altavo.sejongwelfare.util;

import android.content.Context;

import com.kakao.auth.KakaoAdapter;

/**
 * What GlobalApplication hands to KakaoSDK.init: the SDK works with the application.
 */
public class KakaoSDKAdapter extends KakaoAdapter {

    @Override
    public Context getApplicationContext() {
        return GlobalApplication.getGlobalApplicationContext();
    }
}
