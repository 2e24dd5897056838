/*
 * Stand-in for the Kakao SDK's entry point (not served by any registry). init keeps the adapter;
 * sign-in itself is the Session stand-in.
 */
package com.kakao.auth;

public final class KakaoSDK {

    private static KakaoAdapter adapter = null;

    private KakaoSDK() {
    }

    public static void init(KakaoAdapter kakaoAdapter) {
        if (kakaoAdapter == null || kakaoAdapter.getApplicationContext() == null) {
            throw new IllegalArgumentException("KakaoSDK.init needs an adapter with an application context");
        }
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }
}
