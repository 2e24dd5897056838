/*
 * Lets the user allow or block push notifications and sends the choice to a REST endpoint.
 * onCreate inflates the layout into the base frame and calls initView, which binds the views,
 * checks the allow option and wires the save button. On save the checked radio button is mapped to
 * "Y" or "N" and passed to setPushNotification, which posts it as push_yn and shows the server's
 * msg as a toast. The screen always opens with allow checked, since initView sets it and nothing
 * here reads the current setting.
 */
package com.altavo.sejongwelfare;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.altavo.utils.Library.WebUtilsVer2;

import org.json.JSONObject;

public class PushNotificationSettingActivity extends BaseActivity {

    ////////////////////////////////////////////////////////////////
    // xml field
    private RadioGroup xml_radiogroup_select = null;
    private RadioButton xml_radio1_push_notification_allow = null;
    private RadioButton xml_radio2_push_notification_prohibit = null;
    private Button xml_btn_push_notification_save = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.activity_push_notification_setting, frameLayout);

        this.current_page = "PushNotificationSettingActivity";

        xml_txt_menuTitle.setText("푸시알림 설정");


        initView();
    }


    /**
     * Must run after the layout is inflated in onCreate, because each findViewById looks up views
     * in that layout.
     */
    void initView() {
        //////////////////////////////////////////////////////////////////////////////
        // view init
        xml_radiogroup_select = (RadioGroup) findViewById(R.id.xml_radiogroup_select);
        xml_radio1_push_notification_allow = (RadioButton) findViewById(R.id.xml_radio1_push_notification_allow);
        xml_radio2_push_notification_prohibit = (RadioButton) findViewById(R.id.xml_radio2_push_notification_prohibit);
        xml_btn_push_notification_save = (Button) findViewById(R.id.xml_btn_push_notification_save);




        //////////////////////////////////////////////////////////////////////////////
        xml_radiogroup_select.check(R.id.xml_radio1_push_notification_allow);

        //////////////////////////////////////////////////////////////////////////////
        xml_btn_push_notification_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty only if neither radio button is checked (getCheckedRadioButtonId
                // returns -1 then), and is sent as it is.
                String setValue = "";

                int selected_value = xml_radiogroup_select.getCheckedRadioButtonId();
                if (selected_value==R.id.xml_radio1_push_notification_allow) {
                    setValue = "Y";
                } else if (selected_value==R.id.xml_radio2_push_notification_prohibit) {
                    setValue = "N";
                }

                setPushNotification(setValue);
            }
        });
    }

    /**
     * Sends push_yn as the single POST parameter; the outcome is reported only through the
     * complete and error callbacks.
     */
    public void setPushNotification(String setValue) {

        String push_yn	= setValue;

        // Keys and values are paired by array position, so both arrays must change together.
        String[] parameter_keys =
                {
                        "push_yn"
                };
        String[] parameter_valuses =
                {
                        push_yn
                };

        // The same builder chain as the program search, posting to the push endpoint; request() at
        // the end sends it.
        new WebUtilsVer2(PushNotificationSettingActivity.this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("알림설정")
                .setReqeustUrlStr("http://api.example/restApi/push")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override
                    public void init(String[] parameter_keys) {

                    }

                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog builder) {
                        return null;
                    }

                    @Override
                    public void isRunning() {

                    }


                    @Override
                    public WebUtilsVer2.ExchangeParameter ready(String[] parameter_keys, WebUtilsVer2.ExchangeParameter exchangeParameter) {
                        return null;
                    }

                    @Override
                    public boolean readyComplete() {
                        return true;
                    }


                    @Override
                    public void complete(String[] parameter_keys, String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            Log.d("checkpush", result);

                            int resultCode = obj.getInt("result");
                            String msg = obj.getString("msg");

                            // Result 1 means success, but both branches show the server's msg, so
                            // the user sees whatever text the server returns.
                            if (resultCode==1) {
                                // 성공
                                showToast(msg);
                            } else {
                                // 실패
                                showToast(msg);
                            }

                        } catch (Exception e) {
                            // A body without result or msg, or one that is not JSON, is only
                            // logged here; the user gets no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(int errCode, String errMessage) {
                        // A failed request is written to two log tags only; nothing is shown to
                        // the user.
                        Log.d("sejongwelfare", "[" + errCode + "] " + errMessage);
                        Log.d("checkpush", "[" + errCode + "] " + errMessage);

                    }
                }).request();
    }

}
