/*
 * Logs a member in either with an id and password or through a Kakao session; both paths use the
 * shared requestLogin, which posts the parameters. On a result of 1 it saves the credentials, name
 * and login type to LocalMemory, fills the static LoginInfo fields and category code lists, marks
 * GlobalApplication as logged in and finishes with LOGIN_RESULT_CODE. Any other result shows the
 * server's msg, and a transport failure shows a fixed string resource. LocalMemory must exist
 * before those saves, so onCreate creates it when it is missing.
 */
package com.altavo.sejongwelfare;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.Global;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.LocalMemory;
import com.altavo.utils.Library.WebUtilsVer2;
import com.kakao.auth.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 로그인: id and password through /restApi/appLogin, or Kakao through /restApi/appSnsLogin. On
 * success it stores what IntroActivity reads back at the next start and answers its caller with
 * LOGIN_RESULT_CODE.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Passed to setResult on success; the calling activity compares the returned result code
     * against this value.
     */
    public static final int LOGIN_RESULT_CODE = 10000;

    private EditText xml_edit_login_id = null;
    private EditText xml_edit_login_pwd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_login, frameLayout);
        current_page = "LoginActivity";
        xml_txt_menuTitle.setText("로그인");

        // create keeps an existing instance, so this only acts when nothing has made the store
        // yet. The saves in complete() depend on it.
        if (LocalMemory.getInstance() == null) {
            LocalMemory.create(this);
        }

        xml_edit_login_id = (EditText) findViewById(R.id.xml_edit_login_id);
        xml_edit_login_pwd = (EditText) findViewById(R.id.xml_edit_login_pwd);
        Button xml_btn_login = (Button) findViewById(R.id.xml_btn_login);
        Button xml_btn_kakao_login = (Button) findViewById(R.id.xml_btn_kakao_login);

        xml_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count.
                String id = xml_edit_login_id.getText().toString().trim();
                String pwd = xml_edit_login_pwd.getText().toString();
                if (id.isEmpty() || pwd.isEmpty()) {
                    showToast("아이디와 비밀번호를 입력해주세요.");
                    return;
                }
                // Keys and values are matched by index, so both arrays must keep the same length
                // and order.
                String[] parameter_keys = {"app_version", "m_id", "passwd", "fcm_token", "app_info", "mos_type"};
                String[] parameter_valuses = {Global.app_version, id, pwd, Global.deviceFCMToken, Global.device_uuid, "android"};
                // An empty loginType is what marks an id login under login.type in LocalMemory.
                requestLogin(Global.URL_ROOT + Global.URL_PAGE_LOGIN, parameter_keys, parameter_valuses, id, pwd, "");
            }
        });

        xml_btn_kakao_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Kakao user id is sent as sns_id to the SNS endpoint and is later stored as
                // the member id, with an empty password and login type kakao.
                Session.getCurrentSession().open(LoginActivity.this, new Session.Callback() {
                    @Override
                    public void onSessionOpened(String userId) {
                        String[] parameter_keys = {"app_version", "sns_id", "sns_type", "fcm_token", "app_info", "mos_type"};
                        String[] parameter_valuses = {Global.app_version, userId, "kakao", Global.deviceFCMToken, Global.device_uuid, "android"};
                        requestLogin(Global.URL_ROOT + Global.URL_PAGE_SNS_LOGIN, parameter_keys, parameter_valuses, userId, "", "kakao");
                    }

                    @Override
                    public void onSessionOpenFailed(String errorMessage) {
                        Log.d("sejongwelfare", "[kakao] " + errorMessage);
                        showToast("카카오 로그인에 실패했습니다.");
                    }
                });
            }
        });
    }

    /**
     * @param loginType "kakao" for the Kakao login, "" for the id login
     */
    private void requestLogin(String url, String[] parameter_keys, String[] parameter_valuses, final String id, final String pwd, final String loginType) {
        // The force flag lets a login go out even while another WebUtilsVer2 request is in flight.
        // The empty user agent means no User-Agent header is added.
        new WebUtilsVer2(this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys, parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("로그인api")
                .setReqeustUrlStr(url)
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {
                        // A null dialog keeps the default loading dialog, and a null from ready
                        // keeps the parameters as given. readyComplete returning true lets the
                        // request proceed.
                        return null;
                    }

                    @Override
                    public void isRunning() {
                    }

                    @Override
                    public void init(String[] requestCallCustomData) {
                    }

                    @Override
                    public WebUtilsVer2.ExchangeParameter ready(String[] requestCallCustomData, WebUtilsVer2.ExchangeParameter parameter) {
                        return null;
                    }

                    @Override
                    public boolean readyComplete() {
                        return true;
                    }

                    @Override
                    public void complete(String[] requestCallCustomData, String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any result other than 1 is a refusal: the server's msg is shown and
                            // nothing is stored.
                            if (obj.getInt("result") != 1) {
                                showToast(obj.getString("msg"));
                                return;
                            }
                            String m_name = obj.getJSONObject("data").getString("m_name");

                            // Each save commits before it returns, so the values are written
                            // before finish().
                            LocalMemory.getInstance().sync().save("id", id);
                            LocalMemory.getInstance().sync().save("pwd", pwd);
                            LocalMemory.getInstance().sync().save("name", m_name);
                            LocalMemory.getInstance().sync().save("login.type", loginType);
                            LoginInfo.memberId = id;
                            LoginInfo.memberName = m_name;

                            ArrayList<String> dataLIFEArr = new ArrayList<String>();
                            ArrayList<String> dataFMLArr = new ArrayList<String>();
                            ArrayList<String> dataITSArr = new ArrayList<String>();
                            // isNull is true both for a missing key and for JSON null. Either case
                            // gives empty lists rather than an error, and the member still logs
                            // in.
                            JSONArray categoryArr = obj.isNull("m_category") ? new JSONArray() : obj.getJSONArray("m_category");
                            // Codes are sorted by substring, so a code holding both LIFE and FMLY
                            // lands in both lists. For example, LIFE01 goes only to the LIFE list,
                            // and a code containing none of the three is dropped.
                            for (int i = 0; i < categoryArr.length(); i++) {
                                String mc_code = categoryArr.getJSONObject(i).getString("mc_code");
                                if (mc_code.contains("LIFE")) dataLIFEArr.add(mc_code);
                                if (mc_code.contains("FMLY")) dataFMLArr.add(mc_code);
                                if (mc_code.contains("ITST")) dataITSArr.add(mc_code);
                            }
                            // The new lists replace earlier ones, so a second login does not keep
                            // the previous member's categories.
                            LoginInfo.memberCategoryLIFECodeList = dataLIFEArr;
                            LoginInfo.memberCategoryFMLCodeList = dataFMLArr;
                            LoginInfo.memberCategoryITSCodeList = dataITSArr;

                            ((GlobalApplication) getApplicationContext()).setLoginState(true);
                            showToast("로그인 성공");
                            // setResult comes before finish so the caller receives
                            // LOGIN_RESULT_CODE. Leaving the screen without a login gives the
                            // caller the default result instead.
                            setResult(LOGIN_RESULT_CODE);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        // Reached for any non-200 status, or with code -1 when the request threw.
                        Log.d("sejongwelfare", "[" + code + "] " + msg);
                        showToast(getString(R.string.str_nav_menu_15_signup_msg));
                    }
                }).request();
    }
}
