/*
 * Stand-in for the welfare portal's server (every host the app names). A small HTTP/1.1 server on
 * this machine: the JVM's http.proxyHost/http.proxyPort setting sends the app's http requests here,
 * and the path is read from the absolute request URI; listenTls adds https for the hosts that the
 * build's certificate names. Rows come from portal-data.json beside this file; each answer is
 * computed from the request (login checks, filters, pages).
 * Standalone: portalstub.PortalServer [port] (default 8089), see the README.
 */
package portalstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {

    /**
     * One request as the server saw it: whether it came over https, method, host, path,
     * parameters, headers (lower case) and body.
     */
    public static class Request {
        public final boolean secure;
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;

        Request(boolean secure, String method, String host, String path, Map<String, String> params, Map<String, String> headers, String body) {
            this.secure = secure;
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }
    }

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JSONObject data;
    private final ServerSocket serverSocket;
    private ServerSocket tlsServerSocket;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public PortalServer(int port) throws IOException {
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException("portal-data.json could not be read", e);
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        startAcceptor(serverSocket, false);
    }

    /**
     * Also answers https on the port given. The key comes from the key store that the JVM trusts
     * (javax.net.ssl.trustStore and its password): the build makes it, target/portal-tls.p12.
     */
    public void listenTls(int port) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tlsServerSocket = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        startAcceptor(tlsServerSocket, true);
    }

    private void startAcceptor(ServerSocket listener, boolean secure) {
        Thread acceptor = new Thread(() -> acceptLoop(listener, secure), "portal-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The requests answered so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
        if (tlsServerSocket != null) {
            tlsServerSocket.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PortalServer server = new PortalServer(port);
        System.out.println("Portal stand-in on 127.0.0.1:" + server.getPort()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
        Thread.currentThread().join();
    }

    private void acceptLoop(ServerSocket listener, boolean secure) {
        while (!listener.isClosed()) {
            try {
                final Socket socket = listener.accept();
                Thread worker = new Thread(() -> serve(socket, secure), "portal-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, boolean secure) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);

            URI uri = new URI(parts[1]);
            Map<String, String> params = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "");
            Request request = new Request(secure, parts[0], host, uri.getPath(), params, headers, body);

            requests.add(request);
            answer(request, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    private void answer(Request request, OutputStream out) throws Exception {
        String path = request.path;
        if (path.startsWith("/restApi/")) {
            List<String> extraHeaders = new ArrayList<>();
            JSONObject json = restApi(path.substring("/restApi/".length()), request.params, extraHeaders);
            if (json == null) {
                send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), extraHeaders);
            } else {
                send(out, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8), extraHeaders);
            }
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            // Every image path gets the same one-pixel PNG, labelled image/png even for jpg or gif
            // names, rather than the image the path names.
            send(out, 200, "image/png", PLACEHOLDER_PNG, Collections.<String>emptyList());
        } else if (path.endsWith(".es") || path.equals("/")) {
            // Pages ending in .es, and the root, come back as a generated echo of the host, path
            // and parameters, not as the portal's own page content.
            String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                    + request.host + path + "</h1><p>" + request.params + "</p></body></html>";
            send(out, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), Collections.<String>emptyList());
        } else if (path.contains(".")) {
            send(out, 200, "application/octet-stream", ("file " + path).getBytes(StandardCharsets.UTF_8), Collections.<String>emptyList());
        } else {
            send(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), Collections.<String>emptyList());
        }
    }

    private static void send(OutputStream out, int status, String type, byte[] body, List<String> extraHeaders) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n");
        head.append("content-type: ").append(type).append("\r\n");
        head.append("content-length: ").append(body.length).append("\r\n");
        head.append("connection: close\r\n");
        for (String header : extraHeaders) {
            head.append(header).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    private JSONObject restApi(String name, Map<String, String> p, List<String> extraHeaders) throws JSONException {
        switch (name) {
            case "appLogin":
                return login(findMember("m_id", p.get("m_id"), "passwd", p.get("passwd")), extraHeaders);
            case "appSnsLogin":
                return login(findMember("sns_id", p.get("sns_id"), "sns_type", p.get("sns_type")), extraHeaders);
            case "prog":
                return programs(p);
            case "biz":
                return services(p);
            case "fac":
                return facilities(p, false);
            case "facMap":
                return facilities(p, true);
            case "push":
                String pushYn = p.getOrDefault("push_yn", "");
                if (!pushYn.equals("Y") && !pushYn.equals("N")) {
                    return reply(0, "push_yn 값은 Y 또는 N 이어야 합니다.");
                }
                return reply(1, pushYn.equals("Y") ? "알림 수신으로 설정되었습니다." : "알림 수신 거부로 설정되었습니다.")
                        .put("push_yn", pushYn);
            default:
                return null;
        }
    }

    private static JSONObject reply(int result, String msg) throws JSONException {
        return new JSONObject().put("result", result).put("msg", msg);
    }

    private JSONObject findMember(String idKey, String id, String checkKey, String check) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (id != null && check != null && id.equals(member.optString(idKey, null)) && check.equals(member.optString(checkKey))) {
                return member;
            }
        }
        return null;
    }

    private static JSONObject login(JSONObject member, List<String> extraHeaders) throws JSONException {
        if (member == null) {
            return reply(0, "회원정보가 일치하지 않습니다.");
        }
        JSONArray categories = new JSONArray();
        JSONArray codes = member.getJSONArray("m_category");
        for (int i = 0; i < codes.length(); i++) {
            categories.put(new JSONObject().put("mc_code", codes.getString(i)));
        }
        extraHeaders.add("set-cookie: JSESSIONID=" + UUID.randomUUID() + "; Path=/");
        return reply(1, "로그인 성공")
                .put("data", new JSONObject().put("m_id", member.optString("m_id", member.optString("sns_id"))).put("m_name", member.getString("m_name")))
                .put("m_category", categories);
    }

    /** Rows of one page: currentPage (from 1) of pageCnt rows, with the counts the screens read. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p, int defaultPageCnt) throws JSONException {
        int pageCnt = Integer.parseInt(orDefault(p.get("pageCnt"), String.valueOf(defaultPageCnt)));
        int currentPage = Integer.parseInt(orDefault(p.get("currentPage"), "1"));
        JSONArray pageRows = new JSONArray();
        for (int i = (currentPage - 1) * pageCnt; i >= 0 && i < rows.size() && i < currentPage * pageCnt; i++) {
            pageRows.put(rows.get(i));
        }
        return reply(1, rows.isEmpty() ? "검색 결과가 없습니다." : "조회 성공")
                .put("data", pageRows).put("pageCnt", pageCnt).put("totalCnt", rows.size()).put("currentPage", currentPage);
    }

    private static String orDefault(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static List<JSONObject> rows(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private JSONObject programs(Map<String, String> p) throws JSONException {
        String upType = p.getOrDefault("pi_up_type_search", "");
        String type = p.getOrDefault("pi_type_search", "");
        String from = p.getOrDefault("pi_sdate", "");
        String to = p.getOrDefault("pi_edate", "");
        String dong = p.getOrDefault("pi_dong_search", "");
        List<JSONObject> matching = new ArrayList<>();
        JSONArray recommended = new JSONArray();
        for (JSONObject row : rows(data.getJSONArray("programs"))) {
            // Dates are yyyy/MM/dd, so text order is date order; a program matches when its period
            // overlaps the one asked for.
            if ((upType.isEmpty() || upType.equals(row.getString("pi_up_type")))
                    && (type.isEmpty() || type.equals(row.getString("pi_type")))
                    && (from.isEmpty() || row.getString("pi_edate").compareTo(from) >= 0)
                    && (to.isEmpty() || row.getString("pi_sdate").compareTo(to) <= 0)
                    && (dong.isEmpty() || dong.equals(row.getString("pi_dong")))) {
                matching.add(row);
                if (row.getString("recommend").equals("Y")) {
                    recommended.put(row);
                }
            }
        }
        return page(matching, p, 10).put("recommendData", recommended);
    }

    private JSONObject services(Map<String, String> p) throws JSONException {
        List<String> codes = Arrays.asList(p.getOrDefault("bi_category_search", "").split(","));
        String agency = p.getOrDefault("keyField2", "ALL");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject row : rows(data.getJSONArray("services"))) {
            boolean codeMatch = codes.size() == 1 && codes.get(0).isEmpty();
            JSONArray rowCodes = row.getJSONArray("bi_category");
            for (int i = 0; i < rowCodes.length() && !codeMatch; i++) {
                codeMatch = codes.contains(rowCodes.getString(i));
            }
            if (codeMatch && (agency.isEmpty() || agency.equals("ALL") || agency.equals(row.getString("bi_agency")))) {
                matching.add(row);
            }
        }
        return page(matching, p, 10);
    }

    /** byRegion: facMap's keyWord is a region name in the address; else fac's codes and keyWord in the title. */
    private JSONObject facilities(Map<String, String> p, boolean byRegion) throws JSONException {
        String keyWord = p.getOrDefault("keyWord", "");
        List<String> codes = Arrays.asList(p.getOrDefault("sch_code_cd", "").split(","));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject row : rows(data.getJSONArray("facilities"))) {
            boolean match = byRegion
                    ? row.getString("fi_address1").contains(keyWord)
                    : codes.contains(row.getString("fi_type")) && row.getString("fi_title").contains(keyWord);
            if (match) {
                matching.add(row);
            }
        }
        return page(matching, p, byRegion ? 10 : Math.max(1, matching.size()));
    }
}
