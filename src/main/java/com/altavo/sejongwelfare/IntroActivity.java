/*
 * Runs the launch screen: it fills shared startup values (push token, app version, a device
 * identifier) into Global, asks for location and phone-state permissions, and then tries an
 * automatic login with credentials saved in LocalMemory. A stored login type of kakao or naver
 * sends only the saved id to the SNS login endpoint; any other type posts the saved id and
 * password. Both login callbacks write the member id, name and category codes into LocalMemory and
 * LoginInfo, set the application's login flag, and always end in goToMainActivity, which opens
 * MainActivity after a two-second delay.
 */
package com.altavo.sejongwelfare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.util.maps.helper.Utility;
import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.Global;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.sejongwelfare.util.PermissionManager;
import com.altavo.utils.Library.LocalMemory;
import com.altavo.utils.Library.WebUtilsCookieSet;
import com.altavo.utils.Library.WebUtilsVer2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_FOR_PERMISSION_START = 100;
    private static final int REQUEST_PERMISSION_SETTINGS = 200;
    /**
     * Request code passed to requestPermission from onCreate and matched again in
     * onRequestPermissionsResult; results that arrive with any other code are ignored by this
     * activity.
     */
    private static final int PERMISSION_MULTI_CODE = 100;



    private boolean access_fine_location = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LocalMemory must exist before any read below, so it is created from this activity on
        // first launch and reused later; the saved id and password default to empty strings when
        // their keys are empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        Global.deviceFCMToken = FirebaseInstanceId.getInstance().getToken();
        if(LocalMemory.getInstance() == null) {
            LocalMemory.create(this);
        }
        String id = "", pwd = "";
        if(!LocalMemory.getInstance().sync().isEmpty("id"))
            id = LocalMemory.getInstance().sync().call("id");
        if(!LocalMemory.getInstance().sync().isEmpty("pwd"))
            pwd = LocalMemory.getInstance().sync().call("pwd");
        // Version and device id are gathered before any login call because both requests send
        // Global.app_version and Global.device_uuid as parameters. Any exception other than the
        // MediaDrm scheme error escapes GetDevicesUUID and is only logged here, so startup
        // continues without a device id.
        getAppVersion();
        try
        {
            GetDevicesUUID(this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }


        ((GlobalApplication)getApplicationContext()).setLoginState(false);
        // The login flag is reset to false before any attempt, so it only becomes true when a
        // login callback succeeds. If the permission check does not return 0, onCreate stops here
        // and no automatic login is tried in this pass.
        if(!requestPermission(PERMISSION_MULTI_CODE)) {

            return;
        }
        String loginType = LocalMemory.getInstance().sync().call("login.type");
        // SNS logins need only a non-empty id, while the password login needs both id and
        // password; a missing value skips the network call and goes straight to MainActivity as a
        // logged-out user.
        if(loginType.equals("kakao") || loginType.equals("naver"))
        {
            if(!id.equals("")) {
                sendLoginInformation(id, loginType);
            } else {
                goToMainActivity();
            }
        } else{
            if(!id.equals("") && !pwd.equals("")) {
                performLogin(id, pwd);
            } else {
                goToMainActivity();
            }
        }
    }

    /**
     * Builds the two permissions the app needs and asks PermissionManager about them with the
     * given request code; only a result of 0 is reported as true.
     */
    private boolean requestPermission(int requestCode) {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };

        return PermissionManager.getInstance(this).checkPermissions(requestCode, permissions) == 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_MULTI_CODE) {
            Log.d("sejongwelfare","[PermissionManager] [requestPermission] onRequestPermissions : " + grantResults);
            if(grantResults.length > 0 ) {

                boolean bAllGreen = true;

                // Stops at the first result that is not PERMISSION_GRANTED; for example, results
                // {granted, denied} leave bAllGreen false after the second entry.
                for(int singleGrantResult : grantResults){
                    if(singleGrantResult != PackageManager.PERMISSION_GRANTED){
                        bAllGreen = false;
                        break;
                    }
                }

                if(bAllGreen) {
                    Log.d("sejongwelfare","[PermissionManager] [requestPermission] 성공 : ");
                    goToMainActivity();
                } else {
                    Log.d("sejongwelfare","[PermissionManager] [requestPermission] 거부 : ");
                    final AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
                    alert_confirm.setMessage("앱 설정 화면에서 앱 권한을 모두 허용해 주셔야 서비스 이용이 가능합니다.").setCancelable(false).setPositiveButton("설정하기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                                }
                            }).setNegativeButton("닫기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    AlertDialog alert = alert_confirm.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Posts the switch to MainActivity two seconds later on a Handler created on the calling
     * thread, then finishes this activity so Back does not return to the intro. Each call posts
     * its own runnable, and every login outcome ends here.
     */
    private void goToMainActivity() {

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cookie helper singleton only exists after a login request has called
        // WebUtilsCookieSet.create, so before that these lifecycle forwards do nothing.
        if(WebUtilsCookieSet.getInstance() != null)WebUtilsCookieSet.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(WebUtilsCookieSet.getInstance() != null)WebUtilsCookieSet.getInstance().onPause();
    }

    /**
     * Posts the saved id and password to the app login endpoint through WebUtilsVer2. The cookie
     * helper is created first so the request, which has cookie handling enabled, has a store to
     * use.
     */
    private void performLogin(final String id, final String pwd) {
        WebUtilsCookieSet.create(this, "http://portal.welfare.example");

        String[] parameter_keys = {"app_version", "m_id", "passwd", "fcm_token", "app_info", "mos_type"};
        // Values pair with parameter_keys by index, so both arrays must keep the same order and
        // length (six entries each).
        String[] parameter_valuses = {Global.app_version, id, pwd, Global.deviceFCMToken, Global.device_uuid, "android"};

        new WebUtilsVer2(this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys,parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("로그인api")
                .setReqeustUrlStr("https://portal.welfare.example/restApi/appLogin")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    // Only complete and error act on the request; the other callbacks return fixed
                    // defaults.
                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {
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

                            int result;
                            String msg;
                            JSONObject subObj;
                            result = obj.getInt("result");
                            msg = obj.getString("msg");
                            if(result == 1){
                                subObj = obj.getJSONObject("data");
                                final String m_name = subObj.getString("m_name");

                                LocalMemory.getInstance().sync().save("id", id);
                                LocalMemory.getInstance().sync().save("pwd", pwd);

                                LocalMemory.getInstance().sync().save("name", m_name);
                                LoginInfo.memberId = id;
                                LoginInfo.memberName = m_name;
                                try {
                                    // Category parsing has its own try block, so a malformed
                                    // m_category entry only prints a stack trace while the login
                                    // itself still counts as successful.
                                    if(!obj.isNull("m_category")) {
                                        JSONArray categoryArr = obj.getJSONArray("m_category");
                                        if (categoryArr.length() > 0) {
                                            ArrayList<String>   dataLIFEArr = new ArrayList<String>();
                                            ArrayList<String>   dataFMLArr = new ArrayList<String>();
                                            ArrayList<String>   dataITSArr = new ArrayList<String>();
                                            // Each mc_code is sorted by substring, and one code
                                            // can land in more than one list: "LIFE_01" goes only
                                            // to the LIFE list, while a code containing both
                                            // "LIFE" and "ITST" is added to both. The LoginInfo
                                            // lists are replaced only when the array is present
                                            // and non-empty; otherwise earlier values stay.
                                            for (int i = 0; i < categoryArr.length(); i++) {
                                                JSONObject subdata = (JSONObject) categoryArr.get(i);
                                                if(subdata.getString("mc_code").contains("LIFE"))
                                                    dataLIFEArr.add(subdata.getString("mc_code"));
                                                if(subdata.getString("mc_code").contains("FMLY"))
                                                    dataFMLArr.add(subdata.getString("mc_code"));
                                                if(subdata.getString("mc_code").contains("ITST"))
                                                    dataITSArr.add(subdata.getString("mc_code"));
                                            }
                                            LoginInfo.memberCategoryLIFECodeList = dataLIFEArr;
                                            LoginInfo.memberCategoryFMLCodeList = dataFMLArr;
                                            LoginInfo.memberCategoryITSCodeList = dataITSArr;
                                        }

                                    }
                                }catch (Exception ee) {ee.printStackTrace();}

                                showToast("로그인 성공");
                                GlobalApplication gApp = ((GlobalApplication)getApplicationContext());
                                gApp.setLoginState(true);
                                goToMainActivity();
                            }
                            else{
                                showToast(msg);
                                goToMainActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            goToMainActivity();
                        }

                    }

                    @Override
                    public void error(int code, String msg) {
                        Log.d("sejongwelfare", "["+code+"] "+msg);
                        goToMainActivity();
                    }
                }).request();
    }

    /**
     * Same request flow as performLogin, but it sends the SNS id and type to the SNS login
     * endpoint instead of a password.
     */
    private void sendLoginInformation(final String id, final String sns_type) {
        WebUtilsCookieSet.create(this, "http://portal.welfare.example");

        String[] parameter_keys = {"app_version", "sns_id", "sns_type", "fcm_token", "app_info", "mos_type"};
        String[] parameter_valuses = {Global.app_version, id, sns_type, Global.deviceFCMToken, Global.device_uuid, "android"};

        new WebUtilsVer2(this)
                .enableForceExcuteIsRunning()
                .enableLoadingAlert()
                .enablePrintLog()
                .enablePrintLogDetail()
                .enableProtocalCookie()
                .enableProtocalPOST()
                .addParameters(parameter_keys,parameter_valuses)
                .addUserAgent("")
                .setLoadingAlertComment("잠시만 기다려주세요...")
                .setReqeustCommentStr("로그인api")
                .setReqeustUrlStr("https://portal.welfare.example/restApi/appSnsLogin")
                .setOnCallBackReturnResult(new WebUtilsVer2.CallBackReturnResult() {
                    @Override
                    public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {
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

                            int result;
                            String msg;
                            JSONObject subObj;
                            Log.d("checklogin", "ok it works? by sns : " + response);
                            result = obj.getInt("result");
                            msg = obj.getString("msg");
                            if(result == 1){
                                subObj = obj.getJSONObject("data");
                                final String m_name = subObj.getString("m_name");

                                LocalMemory.getInstance().sync().save("id", id);
                                // The password is stored as an empty string, because onCreate
                                // needs only the id for kakao or naver logins.
                                LocalMemory.getInstance().sync().save("pwd", "");

                                LocalMemory.getInstance().sync().save("name", m_name);
                                LoginInfo.memberId = id;
                                LoginInfo.memberName = m_name;
                                Log.d("checklogin", "sns : " + sns_type + " name : " + m_name);
                                if(!obj.isNull("m_category")) {
                                    JSONArray categoryArr = obj.getJSONArray("m_category");
                                    if (categoryArr.length() > 0) {
                                        ArrayList<String>   dataLIFEArr = new ArrayList<String>();
                                        ArrayList<String>   dataFMLArr = new ArrayList<String>();
                                        ArrayList<String>   dataITSArr = new ArrayList<String>();
                                        for (int i = 0; i < categoryArr.length(); i++) {
                                            JSONObject subdata = (JSONObject) categoryArr.get(i);
                                            if(subdata.getString("mc_code").contains("LIFE"))
                                                dataLIFEArr.add(subdata.getString("mc_code"));
                                            if(subdata.getString("mc_code").contains("FMLY"))
                                                dataFMLArr.add(subdata.getString("mc_code"));
                                            if(subdata.getString("mc_code").contains("ITST"))
                                                dataITSArr.add(subdata.getString("mc_code"));
                                        }
                                        LoginInfo.memberCategoryLIFECodeList = dataLIFEArr;
                                        LoginInfo.memberCategoryFMLCodeList = dataFMLArr;
                                        LoginInfo.memberCategoryITSCodeList = dataITSArr;
                                    }
                                }

                                showToast("로그인 성공");
                                GlobalApplication gApp = ((GlobalApplication)getApplicationContext());
                                gApp.setLoginState(true);
                                goToMainActivity();
                            }
                            else{
                                showToast(msg);
                                goToMainActivity();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            goToMainActivity();
                        }

                    }

                    @Override
                    public void error(int code, String msg) {
                        Log.d("sejongwelfare", "["+code+"] "+msg);
                        showToast(getString(R.string.str_nav_menu_15_signup_msg));
                        goToMainActivity();
                    }
                }).request();
    }

    /**
     * Short toast on this activity's context; the login callbacks use it for both the success text
     * and the server's msg.
     */
    public void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    public static String getKeyHash(final Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w("checkintro", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }

    /**
     * Scheme identifier handed to the MediaDrm constructor; a device without this scheme throws
     * UnsupportedSchemeException, which sends GetDevicesUUID to its telephony fallback.
     */
    protected static UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL,
            0xA3C827DCD51D21EDL);
    /**
     * Figures out what the device uuid for this device is and stores it in Global.device_uuid
     */
    @SuppressLint("NewApi")
    private void GetDevicesUUID(Context mContext) {

        // Stays empty until one source produces a value; its length decides in the finally block
        // whether the fallback runs.
        String m_szDevIDShort = "";

        //Widevine
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            // Arrays.toString renders the raw bytes as text such as "[12, -3, ...]" for the log
            // only; the value actually kept is the Base64 form on the next step.
            String drm_bytearray_ID = Arrays.toString(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            Log.d("sejongwelfare", "DRM UUID - Array :: " + drm_bytearray_ID);

            // Base64.DEFAULT appends a line break, so trim() is needed to keep the stored id on a
            // single line.
            m_szDevIDShort = Base64.encodeToString(mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.DEFAULT).trim();
            Global.device_uuid = m_szDevIDShort;

        } catch (UnsupportedSchemeException e1) {
            e1.printStackTrace();
        }
        finally {
            // The MediaDrm object is released whether or not reading the property succeeded,
            // before the fallback decision is made.
            if(mediaDrm != null) mediaDrm.release();
            if(m_szDevIDShort.length() <= 0)
            {
                //fall back to telephony and android id
                try {
                    final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(
                            Context.TELEPHONY_SERVICE);

                    final String tmDevice, tmSerial, androidId;
                    // Concatenating with "" turns a null return into the text "null", so a missing
                    // device id or SIM serial is still hashed instead of failing.
                    tmDevice = "" + tm.getDeviceId();
                    tmSerial = "" + tm.getSimSerialNumber();
                    androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    // The high 64 bits come from the Android ID's hash; the low 64 bits put the
                    // device-id hash in the upper half and OR in the SIM-serial hash, each int
                    // being sign-extended when widened to long.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    m_szDevIDShort = deviceUuid.toString();
                    Log.d("device_uuid", Global.device_uuid);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } finally {
                    if(m_szDevIDShort.length() > 0) Global.device_uuid = m_szDevIDShort;
                }
            }
            else Global.device_uuid = m_szDevIDShort;
        }
    }

    /**
     * Stores versionName with every dot removed as Global.app_version, e.g. "1.2.3" becomes "123".
     * The value is sent as app_version by both login requests; if the package lookup fails, the
     * field is left unchanged.
     */
    private void getAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;

            versionName = versionName.replace(".", "");

            Global.app_version = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
