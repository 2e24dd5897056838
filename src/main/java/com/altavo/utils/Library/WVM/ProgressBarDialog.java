package com.altavo.utils.Library.WVM;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * The loading dialog WvMWebView shows while a page loads: a spinner on a clear background. The
 * touches made on it are handed to the callback, so the page under it still gets them.
 */
public class ProgressBarDialog extends Dialog {

    private CallBackReturnData mCallBackReturnData = null;

    public interface CallBackReturnData {
        void toTouchEvent(MotionEvent event);
    }

    public ProgressBarDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public ProgressBarDialog setOnCallBackReturnData(CallBackReturnData callBackReturnData) {
        this.mCallBackReturnData = callBackReturnData;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallBackReturnData != null) {
            mCallBackReturnData.toTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
