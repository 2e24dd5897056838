/*
 * Holds app-wide constants: a server root, REST endpoint paths, full page links for web views and
 * a notification id. It also keeps mutable static device values and dp/pixel conversion helpers
 * built on the display density. Nothing here keeps state beyond those static fields.
 */
package com.altavo.sejongwelfare.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class Global {

    public final static String DEBUG_LOG = "sejongwelfare";

    public final static String URL_ROOT = "https://portal.example";
    /**
     * These paths start with a slash and carry no host, so they form a full address only when
     * joined to a root such as URL_ROOT.
     */
    public final static String URL_REQ_PROG = "/restApi/prog";
    public final static String URL_REQ_SERVICE = "/restApi/biz";
    public final static String URL_REQ_FCLT_MAP = "/restApi/fac";
    public final static String URL_REQ_FCLT_AREA = "/restApi/facMap";
    public final static String URL_PAGE_LOGIN = "/restApi/appLogin";
    public final static String URL_PAGE_SNS_LOGIN = "/restApi/appSnsLogin";
    public final static String URL_PAGE_PUSH = "/restApi/push";

    /**
     * The detail links end with an empty query parameter value, so an identifier appended to the
     * string completes the link.
     */
    public final static String URL_PROGRAM_DETAIL = "http://portal.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq=";
    public final static String URL_SERVICE_DETAIL = "http://portal.example/wfBizInfoDetail.es?mid=a11000000000&flag=change&bi_seq=";
    public final static String URL_FACILTIES_DETAIL = "http://portal.example/wfFacInfoDetail.es?mid=a10902000000&fi_seq=";
    public final static String URL_AREA_WEATHER = "http://portal.example/shrForecast.es?mid=a11201000000";
    public final static String URL_PERSONAL_WEATHER = "http://portal.example/menu.es?mid=a11202000000";
    public final static String URL_CONTACT = "https://portal.example/questionForm.es?mid=a10307000000";
    public final static String URL_ADD_SHARING = "http://portal.example/menu.es?mid=a11300000000";
    public final static String URL_SIGNUP = "https://portal.example/social/register.es?mid=a11402000000";
    public final static String URL_MEMBER_FIND_INFO = "http://portal.example/nice/idSearch.es?mid=a11403000000";
    public final static String URL_MYPAGE = "https://portal.example/social/mypage.es?mid=a11502000000";
    public final static String URL_QNA = "http://portal.example/board.es?mid=a10306000000&bid=0025";
    public final static String URL_NOTICE = "http://portal.example/board.es?mid=a10301000000&bid=0002";

    public final static int NOTIFY_ID = 818916223;
    /**
     * Mutable process-wide values that start empty or zero; they are plain static fields with no
     * synchronization.
     */
    public static String deviceFCMToken = "";
    public static String device_uuid = "";
    public static String app_version = "";
    public static int notificationCount = 0;

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density relative to 160 dpi. Example: 10 dp on a 480 dpi screen gives 10 *
        // (480 / 160) = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel, so 30 px on a 480 dpi screen gives back 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
