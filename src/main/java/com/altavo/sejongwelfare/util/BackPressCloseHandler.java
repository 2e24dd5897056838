/*
 * Implements press-back-twice-to-exit. The first press shows a toast and opens a time window, and
 * a second press inside that window reports that the caller should close.
 */
package com.altavo.sejongwelfare.util;

import android.content.Context;
import android.widget.Toast;

public class BackPressCloseHandler {

    /**
     * Time of the pending first press; 0 means no window is open.
     */
    private long backKeyPressedTime = 0;
    private Toast mToast;
    private Context mContext = null;
    private int resGuideStr;
    /**
     * Length of the confirmation window in milliseconds.
     */
    private int millisecondDelayTime = 2000;

    public BackPressCloseHandler(Context context) {
        mContext = context;
    }

    public void setBatchGuideStringResource(int resid){
        // A resource id of 0 keeps the built-in default message.
        resGuideStr = resid;
    }

    public void setBatchDelayTime(int time){
        millisecondDelayTime = time;
    }

    public boolean chkBackPressed() {
        // Example with the 2000 ms window: a press at 10000 opens the window and returns false. A
        // press at 11500 then returns true, while a press at 12500 would open a new window
        // instead.
        if(System.currentTimeMillis() > backKeyPressedTime + millisecondDelayTime) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return false;
        }
        // Cancels the hint toast and resets the time so the next press starts over.
        if(mToast != null) mToast.cancel();
        backKeyPressedTime = 0;
        return true;
    }

    public void showGuide() {
        String guidestr = "뒤로가기를 한번 더 누르시면 종료됩니다.";

        if(resGuideStr != 0){
            guidestr = mContext.getString(resGuideStr);
        }

        // The toast is kept so that a confirming press can cancel it.
        mToast = Toast.makeText(mContext, guidestr, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
