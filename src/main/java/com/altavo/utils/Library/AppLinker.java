/*
 * Turns launch intents into page-opening callbacks. A VIEW intent supplies its URI query
 * parameters, any other intent supplies the JSON in its "data" extra, and processData reads
 * action, mode, params, linkurl, target, NOTIFY_ID and badge_count from it. While no instance
 * exists, isExcuteActivity stores each payload in LocalMemory under a timestamp key in
 * "appLinker.data" and queues the key in the comma-separated "appLinker.queue"; each excute call
 * replays the oldest one. A startpage action calls back at once and keeps mainUrl for
 * chkWebMainUrl, while a subpage action opens after a delay. The callback must be set before any
 * payload is processed.
 */
package com.altavo.utils.Library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLinker{
    /** 핸들링 모드 타입 */
    public enum MODE_TYPE{view, browser}

    /** 서브페이지 다음 핸들링 타입 */
    public enum SUBPAGE_TYPE{BLANK_BLOWSER, CURRENT_BLOWSER}

    /**
     * Single shared instance, built only by create and cleared by remove. While it is null,
     * isExcuteActivity stores intents instead of processing them.
     */
    private static AppLinker instance = null;
    /**
     * Used without null checks by processData and the delayed subpage task, so it must be set
     * before excute or isExcuteActivity hands over a payload.
     */
    private CallBackReturnResult callBack = null;
    private Context context = null;
    /**
     * Milliseconds waited before the progress dialog appears; the sub page opens about one second
     * after that. clear restores 2000.
     */
    private int delayTime = 2000;
    private String baseUrl = "";
    private String delayMessage = "불러오는 중...";

    private String mainUrl = "";
    /**
     * Read when the delayed task finishes, not when it is scheduled, so a newer subpage payload
     * that arrives during the delay decides which page opens.
     */
    private String subUrl = "";

    /**
     * These flags describe only the most recent payload: clearFlags resets them at the start of
     * every processIntent, and startPageFlag drives chkWebMainUrl.
     */
    private boolean pushFlag = false;               // push
    private boolean weblinkFlag = false;
    private boolean startPageFlag = false;
    private boolean subPageFlag = false;

    /** 데이터 수신 시 결과 (onCallBackReturnResult 형태) */
    public interface CallBackReturnResult{
        /**
         * Receives the NOTIFY_ID string whenever that key is present and non-null in the payload.
         */
        void clearNotification(String NOTISFI_ID);
        /**
         * Called when badge_count is not an integer; processing continues afterwards.
         */
        void error(String msg);
        void openMainPageViewer(String url);
        void openMainPageBrowser(String url);
        /**
         * Subpage callbacks get BLANK_BLOWSER when the payload target is "_blank" and
         * CURRENT_BLOWSER otherwise, including when target is absent.
         */
        void openSubPageViewer(SUBPAGE_TYPE type, String url);
        void openSubPageBrowser(SUBPAGE_TYPE type, String url);

        /**
         * Receives the parsed badge_count, so a value of "5" gives 5.
         */
        void updateBadgeCount(int count);
    }

    /**
     * Context 등록
     */
    public AppLinker(Context context){
        Log.d("[AppLinker]","AppLinker...");
        this.context = context;

        // Makes sure the key-value store exists, since queued payloads are read from it and
        // written back to it.
        if(LocalMemory.getInstance()==null){
            LocalMemory.create(this.context);
        }
    }

    /**
     * 파라미터 결합
     */
    private String appendParameters(String url, String parameters){
        // A URL with no scheme substring is treated as relative and prefixed with baseUrl. Adding
        // "?" when it is absent lets each pair begin with "&".
        if(!(url.contains("http://")) && !(url.contains("https://"))) url = baseUrl + url;           // 만약 full url이 아니라면
        if(!url.contains("?")) url += "?";

        String result = "";
        try{
            JSONArray jArr = new JSONArray(parameters);
            for(int i=0; i<jArr.length(); i++){
                JSONObject j = jArr.getJSONObject(i);
                result += "&" + j.getString("k") + "=" + Uri.encode(j.getString("v"));
            }
        }catch (Exception e){
            // Empty or malformed parameters stop the loop; pairs already appended are kept and the
            // URL is still returned.
            Log.d("[AppLinker]","error parseParameter ... ");
        }

        url += result;

        return url;
    }

    /**
     * 플래그 비우기
     */
    private void clearFlags(){
        Log.d("[AppLinker]","clearInit...");
        pushFlag = false;
        weblinkFlag = false;

        startPageFlag = false;
        subPageFlag = false;
    }

    /**
     * 전달 받은 데이터 처리
     */
    private void processIntent(Intent intent){
        Log.d("[AppLinker]","process...");
        // Flags are reset first so they reflect only the payload handled in this call.
        clearFlags();

        // A null intent means replay: take the oldest payload that isExcuteActivity saved while no
        // instance existed.
        if(intent == null){
            Log.d("[AppLinker]","not running Activity data");

            String kUniqueKey = "";
            JSONObject kObj = null;
            // The store is read only when "appLinker.make" is "Y". clear removes that key, so
            // payloads stored before a clear are not replayed.
            if(!LocalMemory.getInstance().sync().isEmpty("appLinker.make") && LocalMemory.getInstance().sync().call("appLinker.make").equals("Y")){
                // JSON Obj Data
                try{
                    kObj = new JSONObject(LocalMemory.getInstance().sync().call("appLinker.data"));
                }catch (Exception e){
                    Log.d("[AppLinker]","error : json obj data ");
                }

                // JSON queue
                try{
                    // Pops the first key of the comma-separated queue and saves the rest. Example:
                    // "100,200," yields key "100" and stored queue "200,". An empty queue gives a
                    // blank key whose lookup below fails and is only logged.
                    String strQueue = LocalMemory.getInstance().sync().call("appLinker.queue");
                    strQueue = strQueue.split(",")[0];
                    kUniqueKey = strQueue;      // 제일 먼저 인입된 timestamp key

                    strQueue += ",";
                    strQueue = LocalMemory.getInstance().sync().call("appLinker.queue").replace(strQueue, "");
                    LocalMemory.getInstance().sync().save("appLinker.queue", strQueue);
                }catch (Exception e){
                    Log.d("[AppLinker]","error : null uniqueKey ");
                }
            }

            // 파싱
            if(kObj != null){
                Log.d("[AppLinker]","init uniqueKey : " + kUniqueKey);
                Log.d("[AppLinker]","init json : " + kObj.toString());

                try{
                    // Each stored row has the shape {"data": payload}, as written by
                    // isExcuteActivity.
                    JSONObject rowObj = kObj.getJSONObject(kUniqueKey);
                    Log.d("[AppLinker]","_ obj : " + rowObj.toString());

                    JSONObject json = rowObj.getJSONObject("data");
                    Log.d("[AppLinker]","_ dataObj : " + json.toString());

                    processData(json.toString());
                }catch (Exception e){
                    Log.d("[AppLinker]","error : json row data ");
                }finally{
                    // The entry is removed and the map saved even when processing failed, so a bad
                    // entry is not replayed; each excute call consumes at most one entry.
                    kObj.remove(kUniqueKey);
                    LocalMemory.getInstance().sync().save("appLinker.data", kObj.toString());
                    Log.d("[AppLinker]","finally json : " + kObj.toString());
                }
            }

        }else{
            Log.d("[AppLinker]","running Activity data");

            try{
                // A push intent carries JSON in the "data" extra. For a VIEW intent, the URI query
                // parameters replace it as a flat JSON object, so "?action=subpage&linkurl=h/p"
                // becomes {"action":"subpage","linkurl":"h/p"}.
                String strJson = intent.getStringExtra("data");
                if(Intent.ACTION_VIEW.equals(intent.getAction())){       // 기본 액션
                    JSONObject kObj = new JSONObject();
                    Uri uri = intent.getData();
                    for(String strName : uri.getQueryParameterNames()){
                        kObj.put(strName, uri.getQueryParameter(strName));
                    }
                    strJson = kObj.toString();
                }
                Log.d("[AppLinker]","json row data : " + strJson);
                processData(strJson);
            }catch (Exception e){
                // Any parse or processing error, including a VIEW intent without data, is only
                // logged.
                Log.d("[AppLinker]","error : json row data");
            }
        }
    }

    /**
     * 딜레이 된 메인은 서브페이지 결과 출력
     */
    private void showSubPageDelayed(final MODE_TYPE mToggleType, final String strWebTarget){
        // The wait runs on a background thread. The dialog is created on the UI thread in
        // onPreExecute and is only shown later from onProgressUpdate.
        new AsyncTask<String, String, String>(){
            private ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("[AppLinker]","onLoadUrlSecondPageDelay _ ready...");

                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(delayMessage);
            }

            @Override
            protected String doInBackground(String... params) {
                Log.d("[AppLinker]","onLoadUrlSecondPageDelay _ running...delay : " + delayTime);
                // Waits delayTime, shows the dialog, then waits one more second before opening.
                // With the default 2000, the sub page opens after about 3 s, with the dialog
                // visible for the last second.
                SystemClock.sleep(delayTime);

                publishProgress("1");
                SystemClock.sleep(1000);
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                if(values[0].equals("1")){
                    progressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.d("[AppLinker]","onLoadUrlSecondPageDelay _ finish...");
                progressDialog.dismiss();

                // An empty subUrl, for example from a subpage payload without linkurl and no
                // earlier one, opens nothing.
                if(subUrl.length()==0){
                    Log.d("[AppLinker]","onLoadUrlSecondPageDelay _ strWebSubUrl zero");
                }else{
                    // When mode was absent, mToggleType is null, which falls through to the viewer
                    // callbacks.
                    if(strWebTarget != null && strWebTarget.equals("_blank")){
                        if(mToggleType == MODE_TYPE.browser){
                            callBack.openSubPageBrowser(SUBPAGE_TYPE.BLANK_BLOWSER, subUrl);
                        }else{
                            callBack.openSubPageViewer(SUBPAGE_TYPE.BLANK_BLOWSER, subUrl);
                        }
                    }else{
                        if(mToggleType == MODE_TYPE.browser){
                            callBack.openSubPageBrowser(SUBPAGE_TYPE.CURRENT_BLOWSER, subUrl);
                        }else{
                            callBack.openSubPageViewer(SUBPAGE_TYPE.CURRENT_BLOWSER, subUrl);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * 해석
     */
    private void processData(String strJson) throws JSONException{
        Log.d("[AppLinker]","processData... " + strJson);

        String strWebUrl, strAction, strTarget;
        String strControl;

        // Throws JSONException on invalid JSON, and both callers catch it. Missing or null keys
        // default to empty strings or null rather than failing.
        JSONObject obj = new JSONObject(strJson);

        strControl = "";
        if(!obj.isNull("control"))strControl = obj.getString("control");

        // control only sets a flag here; it does not change which callbacks run.
        if(strControl.equals("push")){
            pushFlag = true;
        }else if(strControl.equals("weblink")){
            weblinkFlag = true;
        }

        String strWebParams;

        strAction = "";
        if(!obj.isNull("action")) strAction = obj.getString("action");      // 액션

        // Notification clearing and badge updates happen before the action is handled and
        // regardless of which action it is.
        if(!obj.isNull("NOTIFY_ID")){
            String strNOTIFY_ID = obj.getString("NOTIFY_ID");
            Log.d("[AppLinker]","_NOTIFY_ID : " + strNOTIFY_ID);
            callBack.clearNotification(strNOTIFY_ID);
        }

        if(!obj.isNull("badge_count")){
            String strCount = obj.getString("badge_count");
            try{
                int mCount = Integer.parseInt(strCount);
                Log.d("[AppLinker]","_badge_count : " + mCount);
                callBack.updateBadgeCount(mCount);
            }catch(Exception e){
                // A non-numeric count reports an error but does not stop page handling.
                callBack.error("number conversion error");
            }
        }

        MODE_TYPE mToggleType = null;
        if(!obj.isNull("mode")){             // 브라우저/뷰어 구분
            String strMode = obj.getString("mode");
            Log.d("[AppLinker]","_mode : " + strMode);
            // Any mode other than "browser" means viewer. An absent mode stays null and also ends
            // in viewer callbacks.
            if(strMode.equals("browser")){
                mToggleType = MODE_TYPE.browser;
            }else{
                mToggleType = MODE_TYPE.view;
            }
        }

        // params is passed to appendParameters as a JSON array string; an empty string adds no
        // pairs.
        strWebParams = "";
        if(!obj.isNull("params")){
            strWebParams = obj.getString("params");
            Log.d("[AppLinker]","_params : " + strWebParams);
        }

        // startpage opens immediately and keeps mainUrl for chkWebMainUrl.
        if(strAction.equals("startpage")){          // 메인
            Log.d("[AppLinker]","_startpage");
            startPageFlag = true;

            if(!obj.isNull("linkurl")){
                strWebUrl = obj.getString("linkurl");
                if(strWebUrl.length() == 0){
                    Log.d("[AppLinker]","_linkurl : zero");
                }else{
                    if(baseUrl.length() == 0 && !(strWebUrl.contains("http://")) && !(strWebUrl.contains("https://")))strWebUrl = "http://" + strWebUrl;
                    if(!strWebUrl.contains("?"))strWebUrl += "?";
                    Log.d("[AppLinker]","_linkurl : " + strWebUrl);

                    mainUrl = appendParameters(strWebUrl, strWebParams);
                    Log.d("[AppLinker]","strWebMainUrl : " + mainUrl);

                    if(mToggleType == MODE_TYPE.browser){
                        callBack.openMainPageBrowser(mainUrl);
                    }else{
                        callBack.openMainPageViewer(mainUrl);
                    }
                }
            }
        }else if(strAction.equals("subpage")){      // 서브페이지
            Log.d("[AppLinker]","_subpage");
            subPageFlag = true;

            if(!obj.isNull("linkurl")){
                strWebUrl = obj.getString("linkurl");
                if(strWebUrl.length() == 0){
                    Log.d("[AppLinker]","_linkurl : zero");
                }else{
                    // Same URL building as startpage, but the result is only stored here and opens
                    // after the delay.
                    if(baseUrl.length() == 0 && !(strWebUrl.contains("http://")) && !(strWebUrl.contains("https://")))strWebUrl = "http://" + strWebUrl;
                    if(!strWebUrl.contains("?"))strWebUrl += "?";
                    Log.d("[AppLinker]","_linkurl : " + strWebUrl);

                    subUrl = appendParameters(strWebUrl, strWebParams);
                    Log.d("[AppLinker]","strWebSubUrl : " + subUrl);
                }
            }

            strTarget = null;
            if(!obj.isNull("target")){      // 타겟
                strTarget = obj.getString("target");
                Log.d("[AppLinker]","_target : " + strTarget);
            }
            // Scheduled even when linkurl is missing or empty; in that case any previous subUrl is
            // opened.
            showSubPageDelayed(mToggleType, strTarget);
        }
    }

    /**
     * 인스턴스 생성
     */
    public static void create(Context context){
        Log.d("[AppLinker]","___create");
        // Builds the instance only when LibConfig exists and has not rejected; otherwise instance
        // stays null and intents keep being stored. A repeated call keeps the existing instance
        // and its context.
        if(LibConfig.getIntance() == null || LibConfig.getIntance().isReject()){
            Log.e("[AppLinker]",LibConfig.ERROR_MESSAGE);
        }else{
            if(instance == null)instance = new AppLinker(context);
        }
    }

    /**
     * 인스턴스 얻기
     */
    public static AppLinker getInstance(){
        return instance;
    }

    /**
     * 인스턴스가 없으면 인텐트 데이터를 저장하고, 있으면 바로 처리
     */
    public static boolean isExcuteActivity(Context context, Intent intent){
        // Returns true only when the intent was stored for later. A null intent, or one processed
        // immediately, returns false.
        if(intent == null){
            Log.d("[AppLinker]","no data...");
        }else{
            if(instance == null){
                // Intent를 활용해서 객체로 변환
                JSONObject kObj;
                // If parsing fails, the payload stays the empty object, or holds the parameters
                // read so far, and is still stored.
                kObj = new JSONObject();
                try{
                    if(Intent.ACTION_VIEW.equals(intent.getAction())){       // 기본 액션
                        Log.d("[AppLinker]","> catch.... weblink");
                        Uri uri = intent.getData();
                        for(String strName : uri.getQueryParameterNames()){
                            kObj.put(strName, uri.getQueryParameter(strName));
                        }
                    }else{                                                  // 푸시 액션
                        Log.d("[AppLinker]","> catch.... push");
                        String strJson = intent.getStringExtra("data");
                        kObj = new JSONObject(strJson);
                    }
                }catch (Exception e){
                    Log.d("[AppLinker]","error parse getIntent..");
                }

                Log.d("[AppLinker]",".................. not running Activity!!");

                // A millisecond timestamp serves as the entry key and queue element, so queue
                // order is arrival order.
                String kUniqueKey = String.valueOf(System.currentTimeMillis());

                if(LocalMemory.getInstance() == null)LocalMemory.create(context);

                JSONObject kObjAppLinker = null;
                // Appends to an existing store. On first use, it instead marks the store with
                // "appLinker.make" and starts a queue holding only this key.
                if(!LocalMemory.getInstance().sync().isEmpty("appLinker.make") && LocalMemory.getInstance().sync().call("appLinker.make").equals("Y")){
                    // JSON Obj Data
                    try{
                        kObjAppLinker = new JSONObject(LocalMemory.getInstance().sync().call("appLinker.data"));
                    }catch (Exception e){
                        Log.d("[AppLinker]","error : json obj data ");
                    }

                    // JSON queue
                    String strQueue = LocalMemory.getInstance().sync().call("appLinker.queue");
                    LocalMemory.getInstance().sync().save("appLinker.queue", strQueue + kUniqueKey + ",");
                }else{
                    LocalMemory.getInstance().sync().save("appLinker.make", "Y");
                    LocalMemory.getInstance().sync().save("appLinker.queue", kUniqueKey + ",");
                    kObjAppLinker = new JSONObject();
                }

                // 저장
                try{
                    JSONObject rowObj = new JSONObject();
                    rowObj.put("data", kObj);
                    kObjAppLinker.put(kUniqueKey, rowObj);
                }catch (Exception e){
                    Log.d("[AppLinker]","error : json row data ");

                    // 실패 시 queue 삭제
                    String strQueue = LocalMemory.getInstance().sync().call("appLinker.queue");
                    strQueue = strQueue.replace(kUniqueKey + ",", "");
                    LocalMemory.getInstance().sync().save("appLinker.queue", strQueue);
                }

                // 다시 저장
                LocalMemory.getInstance().sync().save("appLinker.data", kObjAppLinker.toString());
                return true;
            }else{
                Log.d("[AppLinker]",".................. running Activity!!");
                // With a live instance, the intent is handled at once through processIntent.
                instance.processIntent(intent);
            }
        }

        return false;
    }

    /**
     * 인스턴스 삭제
     */
    public static void remove(){
        Log.d("[AppLinker]","___remove");
        // clear runs before the reference is dropped, so stored state and flags are reset.
        if(instance != null)instance.clear();
        instance = null;
    }

    /**
     * 메인 URL 처리
     */
    public String chkWebMainUrl(String intentUrl){
        String returnUrl = intentUrl;

        // Substitutes mainUrl only when the last processed payload was a startpage; otherwise the
        // caller's URL is returned unchanged.
        if(startPageFlag){
            Log.d("[AppLinker]","chkWebMainUrl | url : " + intentUrl + " , change url : " + mainUrl);
            returnUrl = mainUrl;
        }else{
            Log.d("[AppLinker]","chkWebMainUrl | not change url : " + intentUrl);
        }

        return returnUrl;
    }

    /**
     * 저장 키와 설정값, 플래그 초기화
     */
    public void clear(){
        Log.d("[AppLinker]","clear...");
        // Removing "appLinker.make" makes processIntent ignore stored payloads, and the next
        // stored intent starts a new queue and map.
        LocalMemory.getInstance().sync().clearKey("appLinker.make");

        delayTime = 2000;
        delayMessage = "불러오는 중...";

        mainUrl = "";
        subUrl = "";

        clearFlags();
    }

    /**
     * 저장된 대기 데이터 처리
     */
    public void excute(){
        Log.d("[AppLinker]","excute...");
        // Replays at most one stored payload per call, so it must be called repeatedly to drain
        // the queue.
        processIntent(null);
    }

    /**
     * 딜레이 페이지 전환 중 출력 메시지 (기본값[불러오는 중...]
     */
    public AppLinker setChangeSubPageDelayMessage(String delayMessage){
        this.delayMessage = delayMessage;
        return this;
    }

    /**
     * 딜레이 페이지 전환 시간 (밀리세컨)
     */
    public AppLinker setChangeSubPageDelayTime(int delayTime){
        // The background task reads this when it runs, so the new value affects subpage delays
        // that have not started yet.
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 반환형 설정
     */
    public AppLinker setOnCallBackReturnResult(CallBackReturnResult callBack){
        // Setters return this so configuration can be chained after getInstance.
        this.callBack = callBack;
        return this;
    }

    /**
     * 기본 포스팅 주소
     */
    public AppLinker setWebMainUrl(String baseUrl){
        this.baseUrl = baseUrl;
        return this;
    }
}
