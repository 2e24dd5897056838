package com.altavo.utils.Library;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method here is static and logTag is the only field, so the state these calls share lives
 * outside the class: the process-wide default SSL socket factory and the WebUtilsCookieSet
 * singleton.
 */
public class WebUtils {

    /**
     * Tag passed to every Log call in this class, so all request logging can be filtered by one
     * tag.
     */
    private static String logTag = "[WebUtils]";

    /**
     * Produces the text stored in slot 1 of every result array: three Korean-labelled lines
     * holding the code, the server's reason phrase and a description looked up from the code.
     */
    private static String buildResponseDescription(String responseMessage, String responseCode) {
        // Lookup is an exact string comparison down a chain of ternaries. Each key appears only
        // once, so the order of the chain does not change the outcome. Any code not listed falls
        // through to the final unknown-error text. Callers pass String.valueOf of the integer
        // status, for example "404".
        String description =
            responseCode.equals("100") ? "Continue" :
                responseCode.equals("101") ? "Switching Protocols" :
                    responseCode.equals("200") ? "정상" :
                        responseCode.equals("202") ? "서버가 클라이언트의 명령을 받음" :
                            responseCode.equals("203") ? "서버가 클라이언트 요구 중 일부만 전송함" :
                                responseCode.equals("204") ? "클라이언트 요구를 처리했으나 전송할 데이터가 없음" :
                                    responseCode.equals("205") ? "Reset Content" :
                                        responseCode.equals("206") ? "Partial Content" :
                                            responseCode.equals("300") ? "최근에 옮겨진 데이터를 요청함" :
                                                responseCode.equals("301") ? "요구한 데이터를 변경된 임시 URL에서 찾음" :
                                                    responseCode.equals("302") ? "요구한 데이터가 변경된 URL에 있음" :
                                                        responseCode.equals("303") ? "요구한 데이터를 변경하지 않았기 때문에 문제가 있음" :
                                                            responseCode.equals("304") ? "Not modified" :
                                                                responseCode.equals("305") ? "Use Proxy" :
                                                                    responseCode.equals("400") ? "요청 실패 - 문법상 오류가 있어서 서버가 요청 사항을 이해하지 못함." :
                                                                        responseCode.equals("401.1") ? "권한 없음 - 접속 실패, 이 에러는 서버에 로그온 하려는 요청 사항이 서버에 들어있는 권한과 비교했을 시 맞지 않을 경우 발생. 이 경우, 요청한 자원에 접근할 수 있는 권한을 부여받기 위해서 서버 운영자에게 요청해야 함." :
                                                                            responseCode.equals("401.2") ? "권한 없음 - 서버 설정으로 인한 접속 실패, 이 에러는 서버에 로그온 하려는 요청사항이 서버에 들어있는 권한과 비교했을 때 맞지 않을 경우 발생. 이것은 일반적으로 적절한 www-authenticate head field를 전송하지 않아서 발생함." :
                                                                                responseCode.equals("402.3") ? "권한 없음 - 자원에 대한 ACL에 기인한 권한 없음. 이 에러는 클라이언트가 특정 자원에 접근할 수 없을 때 발생. 이 자원은 페이지가 될 수도 있고, 클라이언트의 주소 입력란에 명기된 파일일 수도 있다. 또한, 클라이언트가 해당 주소로 접속할 때 이용되는 또 다른 파일일 수도 있다. 접근할 전체 주소를 다시 확인해 보고 웹 서버 운영자에게 여러분이 자원에 접근할 권한이 있는지를 확인한다." :
                                                                                    responseCode.equals("401.4") ? "권한 없음 - 필터에 의한 권한 부여 실패. 이 에러는 웹 서버가 서버에 접속하는 사용자들을 확인하기 위해 설치한 필터 프로그램이 있음을 의미함. 서버에 접속하는데 이용되는 인증 과정이 이런 필터 프로그램에 의해 거부된 것임" :
                                                                                        responseCode.equals("404.5") ? "권한 없음 - ISA PI/CGI 어플리케이션에 의한 권한 부여 실패. 이 에러는 이용하려는 웹 서버의 어드레스에 ISA PI나 CGI 프로그램이 설치되어 있어 사용자의 권한을 검증함. 서버에 접속하는데 이용되는 인증 과정이 이 프로그램에 의해 거부됨." :
                                                                                            responseCode.equals("402") ? "예약됨" :
                                                                                                responseCode.equals("403.1") ? "수행 접근 금지. 이 에러는 CGI나 ISA-PI, 혹은 수행시키지 못하도록 되어 있는 디렉터리 내의 실행 파일을 수행시키려고 했을 때 발생함." :
                                                                                                    responseCode.equals("403.2") ? "읽기 접근 금지. 이 에러는 브라우저가 접근한 디렉터리에 가용한 디폴트 페이지가 없을 경우에 발생함." :
                                                                                                        responseCode.equals("403.4") ? "SSL 필요. 이 에러는 접근하려는 페이지가 SSL로 보안 유지되고 있는 것일 때 발생." :
                                                                                                            responseCode.equals("403.5") ? "SSL 128이 필요. 이 에러는 접근하려는 페이지가 SSL로 보안 유지되고 있는 것일 때 발생. 브라우저가 128비트의 SSL을 지원하는지를 확인해야 함." :
                                                                                                                responseCode.equals("403.6") ? "IP 주소 거부됨. 이 에러는 서버가 사이트에 접근이 허용되지 않은 IP주소로 사용자가 접근하려 했을 때 발생함." :
                                                                                                                    responseCode.equals("403.7") ? "클라이언트 확인 필요. 이 에러는 접근하려는 자원이 서버가 인식하기 위해서 브라우저에게 클라이언트 SSL을 요청하는 경우 발생함. 자원을 이용할 수 있는 사용자임을 입증하는데 사용됨." :
                                                                                                                        responseCode.equals("403.8") ? "사이트 접근 거부. 이 에러는 웹 서버가 요청사항을 수행하고 있지 않거나, 해당 사이트에 접근하는 것을 허락하지 않았을 경우에 발생함." :
                                                                                                                            responseCode.equals("403.9") ? "연결된 사용자수 과다. 이 에러는 웹 서버가 busy한 상태에 있어서 요청을 수행할 수 없을 경우에 발생함." :
                                                                                                                                responseCode.equals("403.10") ? "설정이 확실하지 않음. 이 에러는 웹 서버의 설정 부분에 문제가 있을 경우 발생함." :
                                                                                                                                    responseCode.equals("403.11") ? "패스워드 변경. 이 에러는 사용자 인증 단계에서 잘못된 패스워드를 입력했을 경우 발생함." :
                                                                                                                                        responseCode.equals("403.12") ? "Mapper 접근 금지. 이 에러는 클라이언트 인증용 맵(map)이 해당 웹 사이트에 접근하는 것을 거부할 경우에 발생." :
                                                                                                                                            responseCode.equals("404") ? "해당 문서를 찾을 수 없습니다. url 경로를 확인 해주세요." :
                                                                                                                                                responseCode.equals("405") ? "메소드 허용 안 됨 - 이 에러는 Request 라인에 명시된 메소드를 수행하기 위한 해당 자원의 이용이 허용되지 않았을 경우에 발생함." :
                                                                                                                                                    responseCode.equals("406") ? "받아들일 수 없음 - 이 에러는 요청 사항에 필요한 자원은 요청 사항으로 전달된 Accept header에 따라 Not Acceptable 내용을 가진 사항이 있을 경우에 발생함." :
                                                                                                                                                        responseCode.equals("407") ? "Proxy 인증이 필요함 - 이 에러는 해당 요청이 수행되도록 proxy 서버에게 인증을 받아야 할 경우에 발생함." :
                                                                                                                                                            responseCode.equals("408") ? "요청 시간이 지남" :
                                                                                                                                                                responseCode.equals("409") ? "Conflict" :
                                                                                                                                                                    responseCode.equals("410") ? "영구적으로 사용할 수 없음." :
                                                                                                                                                                        responseCode.equals("411") ? "Length Required" :
                                                                                                                                                                            responseCode.equals("412") ? "선결조건 실패 - 이 에러는 Request-header filed에 하나 이상에 선결 조건에 대한 값이 서버에서의 테스트 결과 false로 나왔을 경우에 발생" :
                                                                                                                                                                                responseCode.equals("413") ? "Request entity too large" :
                                                                                                                                                                                    responseCode.equals("414") ? "요청한 URI가 너무 김 - 이 에러는 요청한 URI의 길이가 너무 길어서 서버가 요청 사항의 이행을 거부했을 경우 발생" :
                                                                                                                                                                                        responseCode.equals("415") ? "Unsupported media type" :
                                                                                                                                                                                            responseCode.equals("500") ? "(서버 내부 오류) 웹 서버가 요청사항을 수행 할 수 없습니다. " :
                                                                                                                                                                                                responseCode.equals("501") ? "적용 안 됨 - 이 에러는 웹 서버가 요청사항을 수행하는데 필요한 기능을 지원하지 않는 경우에 발생" :
                                                                                                                                                                                                    responseCode.equals("502") ? "게이트웨이 상태 나쁨 - 이 에러는 게이트웨이 상태가 나쁘거나 서버의 과부하 상태일 때 발생한다." :
                                                                                                                                                                                                        responseCode.equals("503") ? "서비스 불가능 - 이 에러는 서비스가 현재 멈춤 상태 또는 현재 일시적인 과부하 또는 관리 상황일 때 발생될 수 있다." :
                                                                                                                                                                                                            responseCode.equals("504") ? "Gateway timeout" :
                                                                                                                                                                                                                responseCode.equals("505") ? "HTTP Version Not Supported" :
                                                                                                                                                                                                                    responseCode.equals("201") ? "Created" :
                                                                                                                                                                                                                        responseCode.equals("401") ? "권한 없음 - 인증이 필요함" :
                                                                                                                                                                                                                            responseCode.equals("403") ? "접근 금지" :
                                                                                                                                                                                                                                "알 수 없는 에러";
        // Example: message "Not Found" with code "404" gives the lines 코드값 : 404, 메세지 : Not Found,
        // and 설명 followed by the 404 text. A null message prints as the word null, because string
        // concatenation converts it that way.
        return "코드값 : " + responseCode + "\n" + "메세지 : " + responseMessage + "\n" + "설명 : " + description;
    }

    /**
     * Names the slots of the Object[] that the request methods return, and GET() gives the index.
     * So result[RESULT_TYPE.CODE.GET()] is the status, slot 1 (MESSAGE) is the description from
     * buildResponseDescription, slot 2 (CONTENTS) is the body text and slot 3 (JSON) is the parse
     * tag.
     */
    public enum RESULT_TYPE {
        CODE(0), MESSAGE(1), CONTENTS(2), JSON(3);
        private int value;

        RESULT_TYPE(int value) {
            this.value = value;
        }

        public int GET() {
            return this.value;
        }
    }

    /**
     * Value placed in slot 3 of the result. JSONObject means the body parsed as an object, and
     * JSONArray means only the array parse succeeded. The slot stays null when neither parse
     * works, which includes every non-200 reply because the body is then the empty string.
     */
    public enum RETURN_JSON_TYPE {
        JSONObject, JSONArray
    }

    /**
     * POST sends the parameters as the request body and GET appends them after '?'. The methods
     * compare with ==, so a null value reaches the error branch and returns status 0 with an empty
     * description.
     */
    public enum REQUEST_TYPE {
        POST, GET
    }


    /**
     * ENABLE makes the request methods copy the cookie string stored for WebUtilsCookieSet's sync
     * domain into a Cookie header. In requestProcessLogin it instead stores the reply's cookies
     * into that manager.
     */
    public enum REQUEST_COOKIE {
        DISABLE, ENABLE
    }


    /**
     * Chooses how requestProcessForDownload prepares the target. LOCAL_DATA creates the folder
     * with a single mkdir when it is missing, while LOCAL_STORAGE expects the folder to exist. The
     * value passed in is echoed back in slot 3 of the result.
     */
    public enum DOWNLOAD_TYPE {
        LOCAL_DATA, LOCAL_STORAGE
    }

    // 시스템 기본 인증서 검증을 사용하는 TLS 설정
    private static void initSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make init fall back to the platform defaults. Server
            // certificates are therefore checked against the system trust store, and no client
            // certificate is offered.
            sc.init(null, null, new SecureRandom());
            // Replaces the process-wide default factory. An HttpsURLConnection takes the default
            // when it is created, so this must run before openConnection. It also affects every
            // HTTPS connection opened anywhere in the process afterwards.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the previous default factory stays installed, and the caller goes on to
            // open its connection anyway.
            e.printStackTrace();
        }
    }

    /**
     * @param logDescription         로그 설명
     * @param urlConnect             호출URL
     * @param pm                     파라미터
     * @param pmValue                파라미터값
     * @param requestType            요청타입(Post,Get)
     * @param sessionContDomain      세션(쿠키)사용 여부
     * @param headerParmater         헤더 파라미터
     * @param headerParmaterValue    헤더 파라미터값
     */
    public static Object[] requestProcess(String logDescription, String urlConnect, String[] pm, String[] pmValue, REQUEST_TYPE requestType, REQUEST_COOKIE sessionContDomain, String[] headerParmater, String[] headerParmaterValue) {

        // Gate checked before any network work. A missing LibConfig instance, or one whose
        // isReject() returns true, stops the call with an unchecked exception carrying
        // LibConfig.ERROR_MESSAGE. Of the methods here, only this one and
        // requestProcessContentTypeJson perform this check.
        if(LibConfig.getIntance()==null || LibConfig.getIntance().isReject()){
            Log.e(logTag, LibConfig.ERROR_MESSAGE);
            throw new RuntimeException(LibConfig.ERROR_MESSAGE);
        }


        URL url;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionhttps;
        DataOutputStream dos;
        // Holds the body text. It stays "" unless the status is exactly 200, so failed calls
        // return an empty string in slot 2 rather than null.
        String return_value = "";
        // Kept as text and parsed back to an int for the result. "0" is what callers see when no
        // connection was made.
        String result_code = "0";
        String result_msg = "";

        String urlParameters;

        final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        // Stays null unless one of the JSON parses at the end succeeds.
        RETURN_JSON_TYPE returnJsonType = null;
        try {
            if (pm != null) {
                for (int i = 0; i < pm.length; i++) {
                    // A pair is skipped when either the name or its value is null. pmValue is
                    // indexed by pm's positions, so it must be at least as long as pm.
                    if (pm[i] != null && pmValue[i] != null) {
                        nameValuePair.add(new BasicNameValuePair(pm[i], pmValue[i]));
                    }
                }
                // Form-encodes the kept pairs as name=value joined by '&', using UTF-8 escapes.
                // For example, names id and q with values 7 and "a b" give id=7&q=a+b. When pm is
                // null the string is empty, so a GET URL ends in a bare '?'.
                urlParameters = URLEncodedUtils.format(nameValuePair, "utf-8");
            } else {
                urlParameters = "";
            }


            Log.d(logTag, "[ 호출 URL설명 ] " + logDescription);
            Log.d(logTag, "[ 호출 URL ] " + urlConnect);
            Log.d(logTag, "[ 파라미터 값 ] " + urlParameters);
            Log.d(logTag, "[ 요청 타입 ] " + requestType);

            if (requestType == REQUEST_TYPE.POST) {

                url = new URL(urlConnect);

                if (urlConnect.startsWith("https://")) {
                    // Must run before openConnection so the new connection picks up the freshly
                    // installed default socket factory.
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    // Looks up the default verifier on each call and returns its answer unchanged,
                    // so host-name checking is the same as the connection's standard check.
                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };
                    connectionhttps.setHostnameVerifier(hostname);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }


                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        // Headers are applied pair by pair. An entry is skipped when its name is
                        // null or empty or its value is null, and headerParmaterValue must cover
                        // every index of headerParmater.
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                // Only the connect phase is limited, to 5000 milliseconds. No read timeout is set
                // here, so reading the reply waits as long as the connection's own default allows.
                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);


                // The Cookie header has to be set here, before getOutputStream, because request
                // properties can no longer be changed once the connection is established.
                if (sessionContDomain == REQUEST_COOKIE.ENABLE) {
                    // Missing setup does not fail the call. The request still goes out without a
                    // Cookie header, and a debug line names the setup step that is needed.
                    if (WebUtilsCookieSet.getInstance() == null) {
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야 합니다.");
                    } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                    }else {
                        // The header value is whatever cookie string the shared manager holds for
                        // the configured sync domain.
                        connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                        Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                    }

                } else {
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionContDomain.name() + " )");
                }

                // Method and output mode must be set before getOutputStream, which opens the
                // connection.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                dos = new DataOutputStream(connection.getOutputStream());
                // writeBytes keeps only the low byte of each char. That loses nothing here because
                // the form-encoded parameter string is pure ASCII.
                dos.writeBytes(urlParameters);
                dos.flush();
                dos.close();
            } else if (requestType == REQUEST_TYPE.GET) {
                // The query is appended unconditionally, so an empty parameter set still yields a
                // trailing '?'.
                url = new URL(urlConnect + "?" + urlParameters);

                Log.d(logTag, "[ 조합 URL ]" + urlConnect + "?" + urlParameters);

                if (urlConnect.startsWith("https://")) {
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };

                    connectionhttps.setHostnameVerifier(hostname);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }


                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                // Set after the caller's headers, so it replaces a caller value stored under this
                // same key.
                connection.setRequestProperty("content-type", "text/plain; charset=utf-8");

                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);

                if (sessionContDomain == REQUEST_COOKIE.ENABLE) {
                    if (WebUtilsCookieSet.getInstance() == null) {
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
                    } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                    }else {
                        connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                        Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                    }
                } else {
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionContDomain.name() + " )");
                }
                // GET carries no body. The request is sent when the response is first asked for
                // below.
                connection.setRequestMethod("GET");
            } else {
                // Reached only when requestType is null. With no connection the method returns
                // status 0, an empty description, an empty body and a null tag.
                Log.d(logTag, "[ ERROR ] check request type");
                connection = null;
            }


            if (connection != null) {
                // For GET this call actually connects and sends the request. For POST it completes
                // the exchange started by writing the body.
                String responseMessage = connection.getResponseMessage();
                result_code = String.valueOf(connection.getResponseCode());

                // The description uses a second getResponseCode call, which returns the status
                // already read and does not send another request.
                result_msg = buildResponseDescription(responseMessage, String.valueOf(connection.getResponseCode()));
                Log.d(logTag, "[ 호출 상태 ] " + responseMessage + " , " + result_code);

                // The body is read only for exactly 200, so 201 or 204 also leave it empty.
                // Calling getInputStream on an error status would throw an IOException, and this
                // check avoids that.
                if (Integer.parseInt(result_code) == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = null;
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined with their line breaks removed, so a multi-line body
                        // comes back as a single line of text.
                        return_value += line;
                    }
                    br.close();
                }
                // Releases the connection on the normal path. The catch block below handles the
                // failure path.
                connection.disconnect();
            }


            // Classifies the body by trying an object first, then an array, else leaving the tag
            // null. Example: {"a":1} gives JSONObject; [1,2] fails as an object and gives
            // JSONArray; an empty or plain-text body stays null. The parsed objects are only
            // logged, and callers get the raw string.
            try {
                JSONObject jsonObject = new JSONObject(return_value);
                Log.d(logTag, "[ 호출 결과 ] " + jsonObject.toString(4));
                returnJsonType = RETURN_JSON_TYPE.JSONObject;
            } catch (Exception ex) {
                try {
                    JSONArray jsonArray = new JSONArray(return_value);
                    Log.d(logTag, "[ 호출 결과 ] " + jsonArray.toString(4));
                    returnJsonType = RETURN_JSON_TYPE.JSONArray;
                } catch (Exception ex2) {
                    Log.d(logTag, "[ 호출 결과 ] " + return_value);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, disconnects and leaves with the original exception. The
            // method declares no throws clause because sneakyThrow hides checked types from the
            // compiler.
            if (connection != null) connection.disconnect();
            throw sneakyThrow(thrown);
        }


        // Slots 0 to 3 hold the Integer status, the description, the body text and the JSON tag,
        // in the order named by RESULT_TYPE.
        return new Object[]{Integer.parseInt(result_code), result_msg, return_value, returnJsonType};
    }


    /**
     * @param logDescription         로그 설명
     * @param urlConnect             호출URL
     * @param pm                     파라미터
     * @param pmValue                파라미터값
     * @param requestType            요청타입(Post,Get)
     * @param sessionContDomain      세션(쿠키)사용 여부
     * @param headerParmater         헤더 파라미터
     * @param headerParmaterValue    헤더 파라미터값
     */
    public static Object[] requestProcessContentTypeJson(String logDescription, String urlConnect, String[] pm, String[] pmValue, REQUEST_TYPE requestType, REQUEST_COOKIE sessionContDomain, String[] headerParmater, String[] headerParmaterValue) throws IOException {

        // Same LibConfig gate as in requestProcess, checked before any parameter is built.
        if(LibConfig.getIntance()==null || LibConfig.getIntance().isReject()){
            Log.e(logTag, LibConfig.ERROR_MESSAGE);
            throw new RuntimeException(LibConfig.ERROR_MESSAGE);
        }


        URL url;
        HttpURLConnection connection;
        DataOutputStream dos;
        String return_value = "";
        String result_msg = "";
        // Stays 0 when no connection is made, which only happens for a null requestType.
        int result_code = 0;

        String urlParameters;
        JSONObject jsonParam;
        // All parameters are gathered into one JSON object. Its text becomes the POST body or the
        // GET query text.
        jsonParam = new JSONObject();


        if (pm != null) {
            for (int i = 0; i < pm.length; i++) {
                // A pair is considered only when its name and value are non-null, and pmValue must
                // be at least as long as pm.
                if (pm[i] != null && pm.length != 0 && pmValue[i] != null) {
                    boolean notJsonObject = true;
                    try {
                        // First tries the value as a JSON object. A parse failure throws and is
                        // swallowed so that the array attempt can still run.
                        jsonParam.put(pm[i], new JSONObject(pmValue[i]));
                        Log.d(logTag, " put parameter parsing type : JSONObject ");
                        notJsonObject = false;
                    } catch (Exception e) {
                        // JSONObject 형식이 아님
                    }
                    boolean notJsonArray = true;
                    try {
                        // Then tries the value as an array under the same key. A string cannot
                        // parse both ways, so at most one put succeeds for each pair.
                        jsonParam.put(pm[i], new JSONArray(pmValue[i]));
                        Log.d(logTag, " put parameter parsing type : JSONArray ");
                        notJsonArray = false;
                    } catch (Exception e) {
                        // JSONArray 형식이 아님
                    }

                    // Values that are neither, such as plain text or a bare number, are dropped
                    // with a debug line rather than failing the call. Example: names user, ids and
                    // name with values {"a":1}, [1,2] and kim give {"user":{"a":1},"ids":[1,2]}.
                    if (notJsonObject && notJsonArray) {
                        Log.d(logTag, " error : do not json parameter ");
                    }
                }
            }
        }

        // When no pair survives, or pm is null, this serializes as {}.
        urlParameters = jsonParam.toString();


        Log.d(logTag, "[ 호출 URL설명 ] " + logDescription);
        Log.d(logTag, "[ 호출 URL ] " + urlConnect);
        Log.d(logTag, "[ Content-type ] " + "Json");
        Log.d(logTag, "[ 파라미터 값 ] " + urlParameters);

        Log.d(logTag, "[ 요청 타입 ] " + requestType);

        if (requestType == REQUEST_TYPE.POST) {
            url = new URL(urlConnect);

            // Same TLS setup as requestProcess: install the default factory first, then set the
            // delegating hostname verifier.
            if (urlConnect.startsWith("https://")) {
                initSslContext();
                HttpsURLConnection connectionhttps = (HttpsURLConnection) url.openConnection();

                connection = connectionhttps;

                HostnameVerifier hostname = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                };

                connectionhttps.setHostnameVerifier(hostname);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            //헤더추가
            if (headerParmater != null) {
                for (int i = 0; i < headerParmater.length; i++) {
                    if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                        connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                    }
                }
            }

            connection.setConnectTimeout(5000);
            connection.setUseCaches(false);


            if (sessionContDomain == REQUEST_COOKIE.ENABLE) {
                if (WebUtilsCookieSet.getInstance() == null) {
                    Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야 합니다.");
                } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                    Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                }else {
                    connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                }
            } else {
                Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionContDomain.name() + " )");
            }

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed to application/json after the caller headers, replacing any caller value under
            // the same key. Like every request property, it must be set before getOutputStream.
            connection.setRequestProperty("Content-Type", "application/json");
            dos = new DataOutputStream(connection.getOutputStream());
            // Unlike requestProcess, the body is written as UTF-8 bytes with write. Non-ASCII
            // characters in the JSON therefore keep their full multi-byte encoding.
            dos.write(urlParameters.getBytes("utf-8"));
            dos.flush();
            dos.close();
        } else if (requestType == REQUEST_TYPE.GET) {
            // The JSON text is placed after '?' exactly as it was serialized, with no URL-encoding
            // step in between.
            url = new URL(urlConnect + "?" + urlParameters);

            Log.d(logTag, "[ 조합 URL ]" + urlConnect + "?" + urlParameters);

            if (urlConnect.startsWith("https://")) {
                initSslContext();
                HttpsURLConnection connectionhttps = (HttpsURLConnection) url.openConnection();

                connection = connectionhttps;

                HostnameVerifier hostname = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                    }
                };

                connectionhttps.setHostnameVerifier(hostname);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }

            //헤더추가
            if (headerParmater != null) {
                for (int i = 0; i < headerParmater.length; i++) {
                    if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                        connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                    }
                }
            }

            // The GET path sends the JSON content type too, set after the caller headers as in the
            // POST branch.
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(5000);
            connection.setUseCaches(false);


            if (sessionContDomain == REQUEST_COOKIE.ENABLE) {
                if (WebUtilsCookieSet.getInstance() == null) {
                    Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
                } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                    Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                }else {
                    connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                }
            } else {
                Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionContDomain.name() + " )");
            }
            connection.setRequestMethod("GET");
        } else {
            Log.d(logTag, "[ ERROR ] check request type");
            connection = null;
        }


        // This method has no try block, so IOExceptions from connecting or reading reach the
        // caller through the declared throws clause.
        if (connection != null) {
            String responseMessage = connection.getResponseMessage();
            result_code = connection.getResponseCode();
            result_msg = buildResponseDescription(responseMessage, String.valueOf(connection.getResponseCode()));
            Log.d(logTag, "[ 호출 상태 ] " + responseMessage + " , " + result_code);
            // Compares the integer status directly. Only 200 leads to a body read, and any other
            // code leaves return_value empty.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = null;
                br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    return_value += line;
                }
                br.close();
            }
            connection.disconnect();
        }
        RETURN_JSON_TYPE returnJsonType = null;

        try {
            JSONObject jsonObject = new JSONObject(return_value);
            Log.d(logTag, "[ 호출 결과 ] " + jsonObject.toString(4));
            returnJsonType = RETURN_JSON_TYPE.JSONObject;
        } catch (Exception ex) {
            try {
                JSONArray jsonArray = new JSONArray(return_value);
                Log.d(logTag, "[ 호출 결과 ] " + jsonArray.toString(4));
                returnJsonType = RETURN_JSON_TYPE.JSONArray;
            } catch (Exception ex2) {
                Log.d(logTag, "[ 호출 결과 ] " + return_value);
            }
        }
        // Same layout as requestProcess.
        return new Object[]{result_code, result_msg, return_value, returnJsonType};
    }


    /**
     * @param logDescription       로그 설명
     * @param urlConnect           호출URL
     * @param pm                   파라미터
     * @param pmValue              파라미터값
     * @param requestType          요청타입(Post,Get)
     * @param sessionType          세션(쿠키)사용 여부
     * @param headerParmater       헤더 파라미터
     * @param headerParmaterValue  헤더 파라미터값
     * @param context              컨텍스트
     * @param downloadSaveType     Local메모리, Storage
     * @param downloadSaveFileName 파일명
     * @param downloadSavePath     파일저장경로
     */
    public static Object[] requestProcessForDownload(String logDescription, String urlConnect, String[] pm, String[] pmValue, REQUEST_TYPE requestType, REQUEST_COOKIE sessionType, String[] headerParmater, String[] headerParmaterValue, Context context, DOWNLOAD_TYPE downloadSaveType, String downloadSaveFileName, String downloadSavePath) {

        URL url;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionhttps;
        DataOutputStream dos;

        // Starts as "" so that a null pm still yields a usable, empty query.
        String urlParameters = "";
        // Collects a download report that is only written to the log. Slot 2 of this method's
        // result is always null.
        StringBuffer return_value = new StringBuffer();
        String result_code = "0";
        String result_msg = "";

        final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        try {
            if (pm != null) {
                for (int i = 0; i < pm.length; i++) {
                    // Every pair is added as it stands, with no null filtering, so pmValue must be
                    // at least as long as pm.
                    nameValuePair.add(new BasicNameValuePair(pm[i], pmValue[i]));
                }
                urlParameters = URLEncodedUtils.format(nameValuePair, "utf-8");
            }


            Log.d(logTag, "[ 호출 URL설명 ] " + logDescription);
            Log.d(logTag, "[ 호출 URL ] " + urlConnect);
            Log.d(logTag, "[ 파라미터 값 ] " + urlParameters);
            Log.d(logTag, "[ 요청 타입 ] " + requestType);


            if (requestType == REQUEST_TYPE.POST) {
                url = new URL(urlConnect);

                // Same TLS and hostname-verifier setup as the other request methods.
                if (urlConnect.startsWith("https://")) {
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };
                    connectionhttps.setHostnameVerifier(hostname);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }


                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);


                if (sessionType == REQUEST_COOKIE.ENABLE) {
                    if (WebUtilsCookieSet.getInstance() == null) {
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
                    } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                    }else {
                        connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                        Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                    }
                } else {
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionType.name() + " )");
                }


                connection.setRequestMethod("POST");
                connection.setDoOutput(true);

                // Writes the form-encoded parameters as the POST body, the same way requestProcess
                // does.
                dos = new DataOutputStream(connection.getOutputStream());
                dos.writeBytes(urlParameters);
                dos.flush();
                dos.close();

            } else if (requestType == REQUEST_TYPE.GET) {
                url = new URL(urlConnect + "?" + urlParameters);

                Log.d(logTag, "[ 조합 URL ]" + urlConnect + "?" + urlParameters);

                if (urlConnect.startsWith("https://")) {
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };
                    connectionhttps.setHostnameVerifier(hostname);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }


                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                // GET uses the same text/plain content type as requestProcess, applied after the
                // caller's headers.
                connection.setRequestProperty("content-type", "text/plain; charset=utf-8");

                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);


                if (sessionType == REQUEST_COOKIE.ENABLE) {
                    if (WebUtilsCookieSet.getInstance() == null) {
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
                    } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                        Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                    }else {
                        connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                        Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
                    }
                } else {
                    Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionType.name() + " )");
                }

                connection.setRequestMethod("GET");
            } else {
                Log.d(logTag, "[ ERROR ] check request type");
                connection = null;
            }


            if (connection != null) {
                String responseMessage = connection.getResponseMessage();
                result_code = String.valueOf(connection.getResponseCode());

                result_msg = buildResponseDescription(responseMessage, String.valueOf(connection.getResponseCode()));

                Log.d(logTag, "[ 호출 상태 ] " + responseMessage + " , " + result_code);
                // Only a 200 reply writes a file. Any other status returns its code without
                // touching the file system.
                if (Integer.parseInt(result_code) == HttpURLConnection.HTTP_OK) {
                    // Write failures are logged and rethrown, so a returned 200 always means the file
                    // was written.
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {

                        // The report records the save type, path and file name first, followed
                        // later by a success or failure line.
                        return_value.append("\n[다운로드][저장 타입] " + downloadSaveType);
                        return_value.append("\n[다운로드][저장 경로] " + downloadSavePath);
                        return_value.append("\n[다운로드][저장 파일명] " + downloadSaveFileName);

                        int size = 0;
                        // The copy runs in 1024-byte chunks through this reused buffer.
                        byte[] buf = new byte[1024];

                        if (downloadSaveType == DOWNLOAD_TYPE.LOCAL_STORAGE) {
                            // LOCAL_STORAGE writes straight into downloadSavePath and does not
                            // create the folder. An existing file with the same name is deleted
                            // first, so the download replaces it completely.
                            File file = new File(downloadSavePath, downloadSaveFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            fos = new FileOutputStream(file);
                        } else if (downloadSaveType == DOWNLOAD_TYPE.LOCAL_DATA) {
                            // LOCAL_DATA creates the folder first. mkdir makes only the last path
                            // element, so the parent directories must already exist.
                            File folder = new File(downloadSavePath);
                            if (!folder.exists()) {
                                folder.mkdir();
                            }
                            File file = new File(downloadSavePath, downloadSaveFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                            fos = new FileOutputStream(file);
                        }

                        is = connection.getInputStream();

                        // read returns -1 at the end of the stream, which ends the loop. Each pass
                        // writes exactly the number of bytes that were read.
                        while ((size = is.read(buf)) > 0) {
                            fos.write(buf, 0, size);
                        }

                        fos.close();
                        is.close();

                        // Reached only after both streams have closed without error.
                        return_value.append("\n[다운로드][결과] 정상 ");
                    } catch (Exception e) {
                        // On any file or copy error both streams are closed, and the failure line
                        // plus the exception message go to the log before rethrowing.
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                        return_value.append("\n[다운로드][결과] 실패 ");
                        return_value.append("\n[다운로드][에러] " + e.getMessage());
                        Log.d(logTag, "[ 호출 결과 ] " + return_value.toString());
                        // Rethrowing a plain Exception compiles because the enclosing try catches
                        // Throwable. That outer handler disconnects and rethrows through
                        // sneakyThrow.
                        throw e;
                    }
                }
                connection.disconnect();
            }

            Log.d(logTag, "[ 호출 결과 ] " + return_value.toString());
            // Slot 3 carries the requested DOWNLOAD_TYPE rather than a JSON tag, and slot 2 is
            // null.
            return new Object[]{Integer.parseInt(result_code), result_msg, null, downloadSaveType};
        } catch (Throwable thrown) {
            if (connection != null) connection.disconnect();
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Builds a multipart/form-data POST by hand: text fields first, then one part per file, then
     * the closing delimiter. It returns the same four slots as requestProcess, and declared
     * IOExceptions propagate directly to the caller.
     */
    public static Object[] requestProcessForUploadFile(String logDescription, String urlConnect, String[] pm, String[] pmValue, String[] upfile, String[] upfileName, String[] upfilePath, REQUEST_COOKIE sessionType, String[] headerParmater, String[] headerParmaterValue) throws IOException {

        URL url;
        HttpURLConnection connection;
        HttpsURLConnection connectionhttps;
        DataOutputStream dos;
        String return_value = "";
        String result_msg = "";
        int result_code = 0;

        // These are the multipart building blocks. Every part begins with CRLF, then "--" plus the
        // boundary and CRLF. The body ends with "--" plus the boundary plus "--".
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****"; // 데이터 구분선

        // Gathers name:value pairs, each followed by a comma, only for the parameter log line.
        StringBuffer sb = new StringBuffer();

        url = new URL(urlConnect);

        // Same TLS and hostname-verifier setup as the other request methods.
        if (urlConnect.startsWith("https://")) {
            initSslContext();
            connectionhttps = (HttpsURLConnection) url.openConnection();

            connection = connectionhttps;

            HostnameVerifier hostname = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession sslSession) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                }
            };
            connectionhttps.setHostnameVerifier(hostname);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }


        //헤더추가
        if (headerParmater != null) {
            for (int i = 0; i < headerParmater.length; i++) {
                if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                    connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                }
            }
        }

        connection.setRequestProperty("Connection", "Keep-Alive");
        // Announces the same boundary string that separates the parts below; the server splits the
        // body on it.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        connection.setRequestMethod("POST");

        if (sessionType == REQUEST_COOKIE.ENABLE) {
            if (WebUtilsCookieSet.getInstance() == null) {
                Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
            } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
            }else {
                connection.setRequestProperty("Cookie", WebUtilsCookieSet.getInstance().getCookieManager().getCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain()));
                Log.d(logTag, "[ 세션(쿠키) 정보 ] " + WebUtilsCookieSet.getInstance().getCookieSyncDomain());
            }
        } else {
            Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionType.name() + " )");
        }

        connection.setConnectTimeout(5000);
        connection.setDoOutput(true);

        connection.setUseCaches(false);
        // Connects explicitly once all headers and cookies are set. From this point the request
        // properties are fixed.
        connection.connect();


        dos = new DataOutputStream(connection.getOutputStream());
        // Text fields are sent only when both arrays are non-null, and pmValue must be at least as
        // long as pm. Example part for name id and value 7: CRLF, --*****, CRLF,
        // Content-Disposition: form-data; name="id", CRLF, CRLF, 7. The CRLF written at the start
        // of the next part ends this value.
        if (pm != null && pmValue != null) {
            for (int i = 0; i < pm.length; i++) {

                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                // Lines containing caller text are written as UTF-8 bytes so non-ASCII names
                // survive. Fixed ASCII pieces use writeBytes.
                dos.write(("Content-Disposition: form-data; name=\"" + pm[i] + "\"").getBytes("utf-8"));
                dos.writeBytes(lineEnd);
                dos.writeBytes(lineEnd);
                dos.write(pmValue[i].getBytes("utf-8"));

                sb.append(pm[i] + ":" + pmValue[i] + ",");
            }
        }
        Log.d(logTag, "[ 호출 URL설명 ] " + logDescription);
        Log.d(logTag, "[ 호출 URL ] " + urlConnect);
        Log.d(logTag, "[ 파라미터 값 ] " + sb.toString());
        Log.d(logTag, "[ 요청 타입 ] " + "POST");


        // upfile holds the form field names, and upfileName and upfilePath are read at the same
        // index. An entry whose field name is null or empty is skipped.
        for (int i = 0; i < upfile.length; i++) {

            if (upfile[i] != null && upfile[i].length() != 0) {

                Log.d(logTag, "[ 파일전송 시작 ] : " + upfileName[i]);
                // The file is read from upfilePath. The filename sent to the server is upfileName,
                // which need not match the name on disk.
                FileInputStream fileInputStream = new FileInputStream(new File(upfilePath[i]));
                dos.writeBytes(lineEnd);
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                // The file part adds a filename attribute and an application/octet-stream type
                // line before the blank line that starts its content.
                dos.write(("Content-Disposition: form-data; name=\"" + upfile[i] + "\";filename=\"" + upfileName[i] + "\"" + "").getBytes("utf-8"));
                dos.writeBytes(lineEnd);
                dos.writeBytes("Content-Type: application/octet-stream" + lineEnd + lineEnd);
                int maxBufferSize = 1024;
                // The chunk size is whatever available() reports, capped at 1024. A zero-length
                // file gives a zero-size buffer, read with length 0 returns 0, and the loop ends
                // at once, leaving the part empty.
                int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                // 버퍼에 데이터 읽어오고 다 되면 닫기
                while (fileInputStream.read(buffer, 0, bufferSize) > 0) {
                    new DataOutputStream(connection.getOutputStream()).write(buffer, 0, bufferSize);
                    bufferSize = Math.min(fileInputStream.available(), maxBufferSize);     // 사용가능한 데이터량 재조정
                }

                // Each file stream is closed as soon as its part has been written.
                fileInputStream.close();
                Log.d(logTag, "[파일전송 완료] ");
            }
        }

        // The closing delimiter --*****-- marks the end of the multipart body. flush pushes it out
        // before the response is requested.
        dos.writeBytes(lineEnd);
        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        dos.flush();
        RETURN_JSON_TYPE returnJsonType = null;
        if (connection != null) {

            // Asking for the response finishes sending the upload and waits for the server's
            // reply.
            String responseMessage = connection.getResponseMessage();
            result_code = connection.getResponseCode();
            result_msg = buildResponseDescription(responseMessage, String.valueOf(connection.getResponseCode()));
            Log.d(logTag, "[ 호출 상태 ] " + responseMessage + " , " + result_code);
            if (result_code == HttpURLConnection.HTTP_OK) {
                BufferedReader br = null;

                br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    return_value += line;
                }
                br.close();

            }
            connection.disconnect();
        }


        try {
            JSONObject jsonObject = new JSONObject(return_value);
            Log.d(logTag, "[ 호출 결과 ] " + jsonObject.toString(4));
            returnJsonType = RETURN_JSON_TYPE.JSONObject;
        } catch (Exception ex) {
            try {
                JSONArray jsonArray = new JSONArray(return_value);
                Log.d(logTag, "[ 호출 결과 ] " + jsonArray.toString(4));
                returnJsonType = RETURN_JSON_TYPE.JSONArray;
            } catch (Exception ex2) {
                Log.d(logTag, "[ 호출 결과 ] " + return_value);
            }
        }

        // Same slot layout as requestProcess, with the status held as an int.
        return new Object[]{result_code, result_msg, return_value, returnJsonType};
    }

    /**
     * @param logDescription                URL 설명
     * @param urlConnect                    호출 URL
     * @param pm                            파라미터
     * @param pmValue                       파라미터 값
     * @param requestType                   호출 타입
     * @param sessionType                   쿠키정보 저장 여부
     * @param headerParmater                헤더정보
     * @param headerParmaterValue           헤더정보값
     */
    public static Object[] requestProcessLogin(String logDescription, String urlConnect, String[] pm, String[] pmValue, REQUEST_TYPE requestType, REQUEST_COOKIE sessionType, String[] headerParmater, String[] headerParmaterValue) {

        URL url;
        HttpURLConnection connection = null;
        HttpsURLConnection connectionhttps;
        DataOutputStream dos;
        String return_value = "";
        String result_code = "0";
        String result_msg = "";

        String urlParameters;

        final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

        try {
            if (pm != null) {
                for (int i = 0; i < pm.length; i++) {
                    if (pm[i] != null && pmValue[i] != null) {
                        nameValuePair.add(new BasicNameValuePair(pm[i], pmValue[i]));
                    }
                }
                urlParameters = URLEncodedUtils.format(nameValuePair, "utf-8");
            } else {
                urlParameters = "";
            }


            Log.d(logTag, "[ 호출 URL설명 ] " + logDescription);
            Log.d(logTag, "[ 호출 URL ] " + urlConnect);
            Log.d(logTag, "[ 파라미터 값 ] " + urlParameters);
            Log.d(logTag, "[ 요청 타입 ] " + requestType);
            // Declared inside the try because the method returns from inside the try block.
            RETURN_JSON_TYPE returnJsonType = null;

            if (requestType == REQUEST_TYPE.POST) {

                url = new URL(urlConnect);

                if (urlConnect.startsWith("https://")) {
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };
                    connectionhttps.setHostnameVerifier(hostname);

                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }


                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                // Neither path of this method sends a Cookie header. It only receives cookies,
                // after the reply arrives.
                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                dos = new DataOutputStream(connection.getOutputStream());
                dos.writeBytes(urlParameters);
                dos.flush();
                dos.close();

            } else if (requestType == REQUEST_TYPE.GET) {
                // The query is always appended after '?', as in requestProcess.
                url = new URL(urlConnect + "?" + urlParameters);

                Log.d(logTag, "[ 조합 URL ]" + urlConnect + "?" + urlParameters);

                if (urlConnect.startsWith("https://")) {
                    initSslContext();
                    connectionhttps = (HttpsURLConnection) url.openConnection();

                    connection = connectionhttps;

                    HostnameVerifier hostname = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    };
                    connectionhttps.setHostnameVerifier(hostname);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                //헤더추가
                if (headerParmater != null) {
                    for (int i = 0; i < headerParmater.length; i++) {
                        if (headerParmater[i] != null && headerParmater[i].length() != 0 && headerParmaterValue[i] != null) {
                            connection.setRequestProperty(headerParmater[i], headerParmaterValue[i]);
                        }
                    }
                }

                connection.setRequestProperty("content-type", "text/plain; charset=utf-8");

                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);

                connection.setRequestMethod("GET");
            } else {
                Log.d(logTag, "[ ERROR ] check request type");
                connection = null;
            }
            if (connection != null) {
                String responseMessage = connection.getResponseMessage();
                result_code = String.valueOf(connection.getResponseCode());

                result_msg = buildResponseDescription(responseMessage, String.valueOf(connection.getResponseCode()));

                Log.d(logTag, "[ 호출 상태 ] " + responseMessage + " , " + result_code);
                if (Integer.parseInt(result_code) == HttpURLConnection.HTTP_OK) {
                    // Cookies are captured only on a 200 reply and only when sessionType is
                    // ENABLE.
                    if (sessionType == REQUEST_COOKIE.ENABLE) {
                        // Without the instance or its cookie manager nothing is stored, and only a
                        // debug line records why.
                        if (WebUtilsCookieSet.getInstance() == null) {
                            Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.create 를 선언해야합니다.");
                        } else if(WebUtilsCookieSet.getInstance().getCookieManager()==null){
                            Log.d(logTag, "[알림] 세션(쿠키)를 사용하려면 WebUtilsCookieSet.cookieSyncON 를 선언해야 합니다.");
                        }else {
                            // Response headers are available once the status has been read. Their
                            // key set is logged to show which cookie header actually arrived.
                            Map<String, List<String>> headers = connection.getHeaderFields();
                            Log.d(logTag, "[ 세션(쿠키) 추출 ][ HeaderInfo ] " + headers.keySet().toString());
                            // set-cookie is preferred, and exist-cookie is used only when
                            // set-cookie is absent.
                            List<String> cookies = headers.get("set-cookie");
                            List<String> existcookies = headers.get("exist-cookie");
                            Log.d(logTag, "[ 세션(쿠키) 추출 ][ RootDomain ][ " + WebUtilsCookieSet.getInstance().getCookieSyncDomain() + " ] ");


                            if (cookies != null) {
                                Log.d(logTag, "[ 세션(쿠키) 추출 ][ set-cookie ] ");
                            } else if (existcookies != null) {
                                // set-cookie 가 없으면 exist-cookie 헤더를 사용
                                cookies = existcookies;
                                Log.d(logTag, "[ 세션(쿠키) 추출 ][ exist-cookie ] ");
                            } else {
                                // With neither header present, the list stays null and the
                                // missing-cookie line below is logged.
                                cookies = null;
                            }


                            if (cookies != null) {

                                for (String cookie : cookies) {
                                    // Each header value is stored under the shared sync domain
                                    // with one setCookie call, so several cookies from one reply
                                    // accumulate in the manager.
                                    WebUtilsCookieSet.getInstance().getCookieManager().setCookie(WebUtilsCookieSet.getInstance().getCookieSyncDomain(), cookie);
                                    // CookieSyncManager.getInstance requires
                                    // CookieSyncManager.createInstance to have run earlier in this
                                    // process. Otherwise it throws IllegalStateException, which
                                    // the outer catch rethrows after disconnecting.
                                    CookieSyncManager.getInstance().sync();
                                }
                            } else {
                                Log.d(logTag, "[ 세션(쿠키) 추출 ][unknown-cookie] " + "쿠키정보가 헤더에 없습니다.");
                            }
                        }
                    } else {
                        Log.d(logTag, "[ 세션(쿠키) 정보 ] 사용안함 ( " + sessionType.name() + " )");
                    }
                    BufferedReader br = null;

                    // The body is read after the cookies are stored, line by line as in
                    // requestProcess.
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));

                    String line;

                    while ((line = br.readLine()) != null) {
                        return_value += line;
                    }
                    br.close();
                }
                // Disconnects on the normal path. Failures are handled by the catch block below.
                connection.disconnect();
            }

            try {
                JSONObject jsonObject = new JSONObject(return_value);
                Log.d(logTag, "[ 호출 결과 ] " + jsonObject.toString(4));
                returnJsonType = RETURN_JSON_TYPE.JSONObject;
            } catch (Exception ex) {
                try {
                    JSONArray jsonArray = new JSONArray(return_value);
                    Log.d(logTag, "[ 호출 결과 ] " + jsonArray.toString(4));
                    returnJsonType = RETURN_JSON_TYPE.JSONArray;
                } catch (Exception ex2) {
                    Log.d(logTag, "[ 호출 결과 ] " + return_value);
                }
            }


            // Slots 0 to 3 hold the Integer status, the description, the body and the JSON tag, as
            // in requestProcess.
            return new Object[]{Integer.parseInt(result_code), result_msg, return_value, returnJsonType};
        } catch (Throwable thrown) {
            if (connection != null) connection.disconnect();
            // Any failure disconnects first and then leaves with the original exception,
            // undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // 검사 예외를 선언 없이 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does nothing at run time and the original exception object
        // leaves unchanged. Callers infer T as RuntimeException and need not declare checked
        // exceptions. The RuntimeException return type is never produced; it only lets callers
        // write throw sneakyThrow(e) so the compiler sees that path end.
        throw (T) thrown;
    }

}
