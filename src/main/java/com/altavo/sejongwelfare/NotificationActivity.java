package com.altavo.sejongwelfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

// 푸시알림 클릭 시 앱이 실행 중이 아니면 인트로 화면부터 시작한다.
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set; this activity never sets
        // one, so it shows no title bar while it finishes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent data = getIntent();

        Intent i;
        // A non-null MainActivity instance means the app is already running, so nothing is
        // launched and only finish() below runs.
        if (MainActivity.getInstance() != null) {
            // 앱이 이미 실행 중이면 별도 처리 없이 종료한다.
        } else {
            i = new Intent(this, IntroActivity.class);

            // linkurl is copied only when the notification carried it, so IntroActivity sees no
            // extra otherwise.
            if (data.getStringExtra("linkurl") != null) {
                i.putExtra("linkurl", data.getStringExtra("linkurl"));
            }

            startActivity(i);
        }
        // Runs on both branches, so this activity never stays on the back stack.
        finish();
    }
}
