/*
 * Stand-in for the Kakao SDK's login session (not served by any registry). Sign-in is not rebuilt:
 * opening the session signs in the Kakao account whose user id the system property
 * "kakao.account.id" gives, and fails when none is set or KakaoSDK.init has not run.
 */
package com.kakao.auth;

import android.app.Activity;

public final class Session {

    public static final String ACCOUNT_PROPERTY = "kakao.account.id";

    public interface Callback {
        void onSessionOpened(String userId);

        void onSessionOpenFailed(String errorMessage);
    }

    private static final Session currentSession = new Session();

    private Session() {
    }

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void open(Activity activity, Callback callback) {
        String account = System.getProperty(ACCOUNT_PROPERTY, "");
        if (KakaoSDK.getAdapter() == null) {
            callback.onSessionOpenFailed("KakaoSDK.init was not called");
        } else if (account.isEmpty()) {
            callback.onSessionOpenFailed("no Kakao account is signed in");
        } else {
            callback.onSessionOpened(account);
        }
    }

}
