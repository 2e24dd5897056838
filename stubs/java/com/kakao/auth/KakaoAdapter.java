/*
 * Stand-in for the Kakao SDK's adapter type (not served by any registry): what the app hands to
 * KakaoSDK.init, giving the SDK its application context.
 */
package com.kakao.auth;

import android.content.Context;

public abstract class KakaoAdapter {

    public abstract Context getApplicationContext();
}
