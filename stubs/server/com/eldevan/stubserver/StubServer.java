/*
 * STAND-IN for the app's HTTP servers, which can't be had here: the news, weather, market, account
 * and web hosts that the code names (hosts ending in .example), the radio host bk2.radio.cn and
 * WeChat's sign-in server api.weixin.qq.com. It is none of their code: one small server that keeps
 * its data in stubs/server/data and computes each answer from the request. The JVM's hosts file
 * (stubs/hosts, -Djdk.net.hosts.file) points those names at 127.0.0.1, where this listens on port
 * 80 (http) and 443 (https, certificate target/test-certs/server.p12 made by scripts/certs.sh).
 * Start it with ensureStarted(), once per JVM (tests: com.eldevan.help.LocalBackend), or main().
 */
package com.eldevan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer implements HttpHandler {
    private static final int PAGE = 5;
    // WeatherManager.getWeekStr reads the English short names
    private static final String[] WEEK = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static StubServer sShared;

    private final File dir;
    private final JSONArray channels, cities, apps;
    private final JSONObject radio, site;
    private final List<JSONObject> articles = new ArrayList<>();
    private final Map<String, JSONArray> comments = new HashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> binds = new HashMap<>();
    private final Map<String, JSONArray> records = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), secureTokens = new HashMap<>(),
            wxTokens = new HashMap<>();
    private int serial = 1;

    /** Starts the server once per JVM on 127.0.0.1:80 and :443; later calls only return. */
    public static synchronized String ensureStarted() throws Exception {
        if (sShared == null) {
            StubServer s = new StubServer(new File(System.getProperty("stubserver.data", "stubs/server/data")));
            s.listen(new File(System.getProperty("stubserver.keystore", "target/test-certs/server.p12")));
            sShared = s;
        }
        return "stand-in server on 127.0.0.1:80 and :443, data " + sShared.dir.getAbsolutePath();
    }

    public static void main(String[] args) throws Exception {
        System.out.println(ensureStarted());
    }

    private StubServer(File dir) throws Exception {
        this.dir = dir;
        channels = json("channels.json").getJSONArray("channels");
        cities = json("weather.json").getJSONArray("cities");
        apps = json("apps.json").getJSONArray("apps");
        radio = json("radio.json");
        site = json("site.json");
        JSONArray a = json("articles.json").getJSONArray("articles");
        for (int i = 0; i < a.length(); i++) articles.add(a.getJSONObject(i));
        articles.sort((x, y) -> y.optString("createDate").compareTo(x.optString("createDate")));
        JSONArray acc = json("accounts.json").getJSONArray("accounts");
        for (int i = 0; i < acc.length(); i++) accounts.put(acc.getJSONObject(i).getString("user_jid"), acc.getJSONObject(i));
    }

    private JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void listen(File keystore) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        http.start();
        if (!keystore.isFile()) {
            System.err.println("StubServer: no " + keystore + " (scripts/certs.sh), https not started");
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // SunJSSE by name, and built now: Robolectric's Conscrypt must not be the one that initialises it
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", this);
        https.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-https"); t.setDaemon(true); return t; }));
        https.start();
    }

    // ------------------------------------------------------------------ request and reply

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p, true);
            int q = path.indexOf('?');  // UpdateManager encodes "get?ptype=..." into the last path segment
            if (q >= 0) { form(path.substring(q + 1), p, false); path = path.substring(0, q); }
            if ("POST".equals(ex.getRequestMethod())) {
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p, true);
            }
            JSONObject data = p.containsKey("data") ? new JSONObject(p.get("data")) : new JSONObject();
            JSONObject body = data.optJSONObject("body") != null ? data.optJSONObject("body") : new JSONObject();
            String sid = data.optJSONObject("head") != null ? data.optJSONObject("head").optString("sessionId") : "";
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object reply;
            synchronized (this) {
                reply = route(path, name.toLowerCase(Locale.ROOT), p, body, sid);
            }
            if (reply instanceof File) {
                sendFile(ex, (File) reply);
            } else if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no " + path + " on this stand-in server\n").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into, boolean decode) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode ? URLDecoder.decode(k, "UTF-8") : k, decode ? URLDecoder.decode(v, "UTF-8") : v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** The Range header of the last request for each file ("null" without one), for tests of resumed downloads. */
    private static final Map<String, String> sRanges = new ConcurrentHashMap<>();

    public static String lastRange(String file) {
        return sRanges.get(file);
    }

    /** Whole file, or from the offset a "Range: bytes=N-" asks for (resumed downloads). */
    private static void sendFile(HttpExchange ex, File f) throws Exception {
        String n = f.getName();
        sRanges.put(n, String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        String type = n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8";
        long len = f.length(), from = 0;
        Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.find()) from = Long.parseLong(m.group(1));
        if (from >= len && from > 0) { send(ex, 416, "text/plain", new byte[0]); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, len - from);
        try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
            in.skip(from);
            in.transferTo(out);
        }
    }

    /** The envelope NewJsonUtil.parseResponsedJson reads: head.result/resultDesc/mid/sessionId, body. */
    private static JSONObject ok(Object body, String sid) throws Exception {
        return head(1, "success", sid).put("body", body);
    }

    private static JSONObject fail(int result, String desc) throws Exception {
        return head(result, desc, "");
    }

    private static JSONObject head(int result, String desc, String sid) throws Exception {
        return new JSONObject().put("head", new JSONObject().put("result", result).put("resultDesc", desc)
                .put("mid", "mid").put("sessionId", sid == null ? "" : sid));
    }

    // ------------------------------------------------------------------ routes

    private Object route(String path, String name, Map<String, String> p, JSONObject b, String sid) throws Exception {
        if (path.startsWith("/sns/")) return weixin(name, p);
        switch (name) {
        // common/news/NewsHttpManger (market.news.example, Mobile/Headline)
        case "getchannellistforpartner": case "getchannellistforlauncher": {
            JSONArray out = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                out.put(new JSONObject().put("cid", c.get("cid")).put("name", c.get("name")).put("titleDefault", c.get("titleDefault")));
            }
            return ok(out, "");
        }
        case "getchannel3forpartner": {
            JSONObject c = channel(p.get("cid"));
            return c == null ? fail(0, "no channel " + p.get("cid")) : ok(c.getJSONArray("modules"), "");
        }
        // newscenterlib/network/NewsUtils.getNewsFromChannel: body {news, next{id}}, paged by the id of the last item
        case "getmorenewsforlauncher": {
            List<JSONObject> list = articlesOf(p.get("channel"));
            if (list == null) return fail(0, "no channel " + p.get("channel"));
            int from = 0;
            if (!empty(p.get("id"))) {
                from = indexOf(list, p.get("id")) + 1;
                if (from == 0) return fail(0, "unknown id " + p.get("id"));
                if (from >= list.size()) return fail(0, "no more news");
            }
            List<JSONObject> page = list.subList(from, Math.min(list.size(), from + PAGE));
            String next = page.isEmpty() ? "" : page.get(page.size() - 1).getString("id");
            return ok(new JSONObject().put("news", items(page)).put("next", new JSONObject().put("id", next)
                    .put("channel", p.get("channel")).put("source", p.get("source"))), "");
        }
        // NewsUtils.getRecommendArticles / getArticleList (market.example, ReadCenter5): rowkey "1" or a
        // createDate starts a list (items older than createDate), another rowkey continues after that item
        case "getnewsforlauncher": {
            List<JSONObject> list = articlesOf(p.get("channel"));
            if (list == null) return fail(0, "no channel " + p.get("channel"));
            String rowkey = p.get("rowkey"), createDate = p.get("createDate");
            int from = 0;
            if (!empty(rowkey) && !"1".equals(rowkey)) {
                from = indexOf(list, rowkey) + 1;
                if (from == 0) return fail(0, "unknown rowkey " + rowkey);
            } else if (!empty(createDate)) {
                while (from < list.size() && list.get(from).getString("createDate").compareTo(createDate) >= 0) from++;
            }
            if (from >= list.size()) return fail(0, "no more news");
            List<JSONObject> page = list.subList(from, Math.min(list.size(), from + PAGE));
            return ok(items(page), page.get(page.size() - 1).getString("id"));
        }
        case "getrecommendchannel": {
            JSONArray out = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {
                JSONObject c = channels.getJSONObject(i);
                out.put(new JSONObject().put("id", c.get("cid")).put("name", c.get("name")).put("channelIcon", c.optString("channelIcon"))
                        .put("newChannelIcon", c.optString("newChannelIcon")).put("channelDesc", c.optString("channelDesc"))
                        .put("accountDesc", c.optString("channelDesc")).put("isRecommend", c.getInt("titleDefault") == 1 ? "1" : "0")
                        .put("isThirdChannel", c.optString("isThirdChannel")).put("isvalid", "1").put("priority", String.valueOf(i))
                        .put("attenticonCount", String.valueOf(articlesOf(c.getString("cid")).size())).put("bizAccountId", "").put("backColor", ""));
            }
            return ok(out, "");
        }
        case "readcount": {
            JSONObject a = article(b.optString("articleId"));
            if (a == null) return fail(0, "no article " + b.optString("articleId"));
            a.put("readCount", a.optInt("readCount") + 1);
            return ok(new JSONObject().put("articleId", a.get("id")).put("readCount", a.getInt("readCount")), "");
        }
        case "getarticle": {
            JSONObject a = article(b.optString("id"));
            if (a == null) return fail(0, "no article " + b.optString("id"));
            return ok(new JSONObject().put("id", a.get("id")).put("channelId", a.get("channelId")).put("title", a.get("title"))
                    .put("author", a.optString("author")).put("createDate", a.get("createDate")).put("readCount", String.valueOf(a.optInt("readCount")))
                    .put("favorites", "0").put("articleIcon", a.optString("articleLogo")).put("bizAccountId", "").put("content", a.getString("content")), "");
        }
        case "comment": case "getcomments": {
            JSONObject a = article(b.optString("articleId"));
            if (a == null) return fail(0, "no article " + b.optString("articleId"));
            JSONArray list = comments.computeIfAbsent(a.getString("id"), k -> new JSONArray());
            if (name.equals("getcomments")) return ok(list, "");
            if (empty(b.optString("content"))) return fail(0, "empty comment");
            JSONObject c = new JSONObject().put("id", String.valueOf(serial++)).put("articleId", a.get("id"))
                    .put("content", b.getString("content")).put("imei", b.optString("imei")).put("createDate", now());
            list.put(c);
            return ok(new JSONArray().put(c), "");
        }
        // newscenterlib/weather/WeatherHttp: ?name=city, answer {code, name, data[a day per entry, from today]}
        case "getweatherinfo.php": {
            JSONObject c = city(p.get("name"));
            if (c == null) return new JSONObject().put("status", "error").put("msg", "unknown city " + p.get("name"));
            JSONArray days = c.getJSONArray("days"), out = new JSONArray();
            Calendar cal = Calendar.getInstance();
            for (int i = 0; i < days.length(); i++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
                JSONObject d = days.getJSONObject(i);
                out.put(new JSONObject().put("date", new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime()))
                        .put("day", WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]).put("text", d.get("text")).put("code", d.get("code"))
                        .put("low", d.get("low")).put("high", d.get("high")));
            }
            return new JSONObject().put("code", c.get("code")).put("name", c.get("name")).put("data", out);
        }
        case "mobilegetschedules.jspa": case "mobilegetmoreprograms.jspa":
            return radio(name, p);
        // common/network/UpdateManager, CommonDownloadDialog, AboutActivity, SetActivity, FumubangMainNew
        case "getapkjsonnew": case "getapkjsonbyumengchannelnew": case "getapkjsonforaboutactivitynew": {
            JSONObject app = app(p.get("packageName"));
            return app == null ? fail(0, "no package " + p.get("packageName")) : ok(appInfo(app), "");
        }
        case "getrecommend": {
            JSONArray out = new JSONArray();
            for (int i = 0; i < apps.length(); i++) if (apps.getJSONObject(i).optBoolean("recommend")) out.put(appInfo(apps.getJSONObject(i)));
            return ok(out, "");
        }
        case "get": {  // Mobile/Download/get?ptype=2&productId=N&url=file (URLConfig.getParentDownload)
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if ("2".equals(p.get("ptype")) && String.valueOf(app.getInt("id")).equals(p.get("productId"))
                        && app.getString("file").equals(base(p.get("url")))) return new File(dir, "files/" + app.getString("file"));
            }
            return null;
        }
        default:
        }
        Object r = fumubang(name, p);
        if (r == null) r = account(name, b, sid);
        if (r != null) return r;
        File f = new File(dir, "files/" + base(path));  // the file under its own name, not the lowered one
        if (!f.isFile()) f = new File(dir, "pages/" + base(path));
        return name.contains(".") && f.isFile() ? f : null;
    }

    // help/common/HttpManager, ImageDownloadUtils, fumubang/browser/HttpUtils on help.config.FumubangAPI
    private Object fumubang(String name, Map<String, String> p) throws Exception {
        switch (name) {
        case "getaccount": {  // param = WeChat's userinfo text (or the openid alone): the account of that openid, made on first sign-in
            String param = p.get("param");
            if (empty(param)) return fail(0, "no param");
            JSONObject wx = param.trim().startsWith("{") ? new JSONObject(param) : new JSONObject().put("openid", param.trim());
            String openid = wx.getString("openid");
            JSONObject acc = byThird("weixin", openid);
            if (acc == null) acc = newAccount(wx.optString("nickname")).put("third", new JSONObject().put("weixin", openid));
            return ok(new JSONObject().put("userjid", acc.get("user_jid")).put("mobileState", empty(acc.optString("mobile")) ? "0" : "1"), "");
        }
        case "bindaccount": {
            JSONObject acc = accounts.get(p.get("userjid"));
            String openid = new JSONObject(p.get("param")).getString("openid");
            JSONObject other = byThird("weixin", openid);
            if (acc == null) return fail(-5, "no account " + p.get("userjid"));
            if (other != null && other != acc) return fail(-4, "WeChat already bound to " + other.get("user_jid"));
            third(acc).put("weixin", openid);
            return ok(new JSONObject().put("userjid", acc.get("user_jid")), "");
        }
        case "setumengcode": {
            JSONObject a = new JSONObject(p.get("param"));
            JSONObject acc = accounts.get(a.optString("userjid"));
            if (acc == null || empty(a.optString("code"))) return fail(0, "no account " + a.optString("userjid"));
            acc.put("deviceToken", a.getString("code"));
            return ok(new JSONObject().put("userjid", acc.get("user_jid")).put("code", a.getString("code")), "");
        }
        case "getsubmainurls": case "getnotshowadurl": {
            JSONArray urls = site.getJSONArray(name.equals("getsubmainurls") ? "subMainUrls" : "notShowAdUrls"), out = new JSONArray();
            for (int i = 0; i < urls.length(); i++) out.put(new JSONObject().put("originalUrl", urls.getString(i)));
            return ok(out, "");
        }
        case "getweatherurl":  // body = the web weather page's URL (HttpManager.getWeatherUrl)
            return ok(site.getString("weatherUrl"), "");
        case "getshareinfo": {  // title and first paragraph of the page the url names
            String url = p.get("originalUrl");
            File page = url == null ? null : new File(dir, "pages/" + base(url.replaceAll("[?#].*", "")));
            if (page == null || !page.isFile()) return fail(0, "no page " + url);
            String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
            return ok(new JSONObject().put("shareUrl", url).put("title", tag(html, "title")).put("shareBody", tag(html, "p"))
                    .put("shareIconUrl", site.getString("shareIcon")), "");
        }
        case "getbigpicture": {
            String file = site.getJSONObject("pictures").optString(String.valueOf(p.get("pid")));
            return empty(file) ? fail(0, "no picture " + p.get("pid")) : ok("http://tmarket.vendor.example/Public/uploads/" + file, "");
        }
        default:
            if (!name.startsWith("getaudio")) return null;
            String file = site.getJSONObject("audio").optString(String.valueOf(p.get("aid")));
            return empty(file) ? new JSONObject().put("result", "0") : new JSONObject().put("result", "1").put("video", file);
        }
    }

    // WeChat sign-in: the code WeChat handed the app -> token and openid (the same code gives the same
    // openid); userinfo answers only for a token issued for that openid
    private Object weixin(String name, Map<String, String> p) throws Exception {
        if (name.equals("access_token")) {
            String code = p.get("code");
            if (empty(code) || empty(p.get("appid"))) return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
            // secret is never read and a code can be traded again and again, each time for a new
            // token; WeChat checks the secret and refuses a code that has been used.
            if (!"authorization_code".equals(p.get("grant_type"))) {
                return new JSONObject().put("errcode", 40002).put("errmsg", "invalid grant_type");
            }
            String openid = "o" + md5(code).substring(0, 27), token = "AT" + md5(code + "#" + serial++);
            // Tokens never lapse here; WeChat's expire after the 7200 seconds that expires_in
            // states.
            wxTokens.put(token, openid);
            return new JSONObject().put("access_token", token).put("expires_in", 7200).put("refresh_token", "RT" + md5(token))
                    .put("openid", openid).put("scope", "snsapi_userinfo").put("unionid", "u" + md5(openid).substring(0, 27));
        }
        if (name.equals("userinfo")) {
            String openid = p.get("openid");
            if (openid == null || !openid.equals(wxTokens.get(p.get("access_token")))) {
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid");
            }
            return new JSONObject().put("openid", openid).put("nickname", "微信用户" + openid.substring(openid.length() - 4))
                    .put("sex", openid.charAt(1) % 2 + 1).put("province", "北京").put("city", "北京").put("country", "CN")
                    .put("headimgurl", "http://tmarket.vendor.example/Public/uploads/head.png").put("privilege", new JSONArray())
                    .put("unionid", "u" + md5(openid).substring(0, 27));
        }
        // Any other /sns/ call, such as oauth2/refresh_token, gets null and so a 404, though
        // WeChat answers refresh_token and auth calls.
        return null;
    }

    // newscenterlib/network/NewsUtils.GetSchedules / GetMorePrograms (bk2.radio.cn): {"programs":[...]}
    private Object radio(String name, Map<String, String> p) throws Exception {
        if (empty(p.get("token"))) return new JSONObject().put("result", "error").put("msg", "no token");
        JSONArray day = radio.getJSONObject("channels").optJSONArray(name.contains("schedules") ? p.get("id") : p.get("channelId"));
        if (day == null) return new JSONObject().put("result", "error").put("msg", "no channel");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray out = new JSONArray();
        if (name.contains("schedules")) {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(p.get("time"));
            for (int i = 0; i < day.length(); i++) {
                JSONObject g = day.getJSONObject(i);
                out.put(program(g, at(date, g.getString("start")), df).put("duration", String.valueOf(g.getInt("duration"))));
            }
            return new JSONObject().put("result", "ok").put("programs", out);
        }
        JSONObject g = null;  // the past days of one programme, newest first, from start to start + limit
        for (int i = 0; i < day.length(); i++) {
            if (day.getJSONObject(i).getString("programName").equals(p.get("programName"))) g = day.getJSONObject(i);
        }
        int start = Integer.parseInt(p.getOrDefault("start", "0")), limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        int total = g == null ? 0 : radio.getInt("playbackDays");
        for (int i = start; i < Math.min(total, start + limit); i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1 - i);
            Date from = at(c.getTime(), g.getString("start"));
            out.put(program(g, from, df).put("end", df.format(new Date(from.getTime() + g.getInt("duration") * 1000L))));
        }
        return new JSONObject().put("result", "ok").put("total", total).put("programs", out);
    }

    private JSONObject program(JSONObject g, Date start, SimpleDateFormat df) throws Exception {
        return new JSONObject().put("programId", g.get("programId")).put("programName", g.get("programName")).put("start", df.format(start))
                .put("imgURL", "http://bk2.radio.cn/mms4/img/pic2.jpg")
                .put("streams", new JSONArray().put(new JSONObject().put("load", radio.getString("stream") + "?programId=" + g.get("programId")
                        + "&start=" + new SimpleDateFormat("yyyyMMddHHmm").format(start))));
    }

    private static Date at(Date day, String hhmm) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd").format(day) + " " + hhmm);
    }

    // common/account/AccountHttp and AccountController (AccountAPI.URL_ROOT + Mobile/Account/...)
    private Object account(String name, JSONObject b, String sid) throws Exception {
        String jid = b.optString("userjid");
        JSONObject acc = accounts.get(jid);
        switch (name) {
        case "login": {
            if (acc == null) acc = byField("mobile", jid);
            if (acc == null) return fail(-5, "no account " + jid);
            if (!acc.optString("pwd").equals(b.optString("password"))) return fail(0, "wrong password");
            return ok(pub(acc), newSession(acc));
        }
        case "registeraccount": case "registeraccount2": {  // by device: the account of this imei, made on first call
            if (empty(b.optString("imei"))) return fail(0, "no imei");
            acc = byField("imei", b.optString("imei"));
            if (acc != null && name.equals("registeraccount2")) return ok(pub(acc).put("type", 11), newSession(acc));
            boolean known = acc != null;
            if (!known) acc = newAccount("").put("imei", b.getString("imei"));
            JSONObject r = new JSONObject().put("type", known ? 11 : 10).put("dou", acc.getInt("money")).put("userjid", acc.get("user_jid"))
                    .put("password", acc.get("pwd"));
            return ok(name.equals("registeraccount") ? new JSONArray().put(r) : r, "");
        }
        case "thirdpartyreg": {
            acc = byThird(b.optString("type"), b.optString("account"));
            boolean known = acc != null;
            if (empty(b.optString("account"))) return fail(0, "no account id");
            if (!known) acc = newAccount(b.optString("nickname")).put("imei", b.optString("imei"));
            third(acc).put(b.optString("type"), b.getString("account"));
            return ok(new JSONObject().put("type", known ? "11" : "10").put("ruyiid", acc.get("user_jid"))
                    .put("dou", String.valueOf(acc.getInt("money"))).put("pwd", acc.get("pwd")), "");
        }
        case "thirdpartybind": {
            JSONObject other = byThird(b.optString("type"), b.optString("account"));
            if (acc == null) return fail(-5, "no account " + jid);
            if (other != null && other != acc) return fail(-4, "already bound to " + other.get("user_jid"));
            third(acc).put(b.getString("type"), b.getString("account"));
            return ok(new JSONArray(), "");
        }
        case "getpwdbythirdparty": {
            acc = byThird(b.optString("type"), b.optString("account"));
            return acc == null ? fail(-5, "no account") : ok(new JSONObject().put("user_jid", acc.get("user_jid")).put("pwd", acc.get("pwd")), "");
        }
        case "searchaccount":
            return acc == null ? fail(-5, "no account " + jid) : ok(new JSONObject().put("user_jid", acc.get("user_jid"))
                    .put("nickname", acc.optString("nickname")).put("gender", acc.optString("gender")).put("mobile", acc.optString("mobile"))
                    .put("icon", acc.opt("icon")), "");
        case "setbind": {
            JSONObject peer = accounts.get(b.optString("receiveUserjid"));
            if (acc == null || peer == null || acc == peer) return fail(-5, "no account");
            if (bindsOf(jid).containsKey(peer.getString("user_jid"))) return head(2, "already bound", "");
            bindsOf(jid).put(peer.getString("user_jid"), new JSONObject().put("status", 0).put("action", 1).put("relationship", b.optInt("relationship")));
            bindsOf(peer.getString("user_jid")).put(jid, new JSONObject().put("status", 0).put("action", 0).put("relationship", b.optInt("relationship")));
            return ok(new JSONObject(), "");
        }
        default:
        }
        // the calls below carry the session that login handed out
        if (name.equals("setbindship")) acc = accounts.get(jid = b.optString("requesterUserjid"));
        if (name.equals("setbindstatus")) acc = accounts.get(jid = b.optString("receiveUserjid"));
        boolean session = acc != null && jid.equals(sessions.get(sid));
        switch (name) {
        case "getfriendbindinfo": {
            if (!sessions.containsKey(sid)) return fail(-6, "session invalid");
            return acc == null ? fail(-5, "no account " + jid) : ok(new JSONObject().put("nickname", acc.optString("nickname"))
                    .put("mobile", acc.optString("mobile")).put("icon", acc.opt("icon")), "");
        }
        case "getchildbindinfo": case "setbindship": case "setbindstatus": case "setaccountinfo": case "setpassword": case "cancelbind": case "setphoneinfo":
        case "getrechargelist": case "getconsumreco": case "removeconsumerecord": case "getsecretoken": case "changemoney":
            if (!session) return fail(-6, "session invalid");
            break;
        default:
            return null;
        }
        switch (name) {
        case "getchildbindinfo": {
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONObject> e : bindsOf(jid).entrySet()) {
                JSONObject peer = accounts.get(e.getKey()), bind = e.getValue();
                out.put(new JSONObject().put("id", e.getKey()).put("type", 1).put("status", bind.getInt("status")).put("action", bind.getInt("action"))
                        .put("nickname", peer.optString("nickname")).put("mobile", peer.optString("mobile")).put("gender", peer.optString("gender", "null"))
                        .put("icon", peer.opt("icon")).put("birthday", peer.optString("birthday")).put("friendBirthday", bind.optString("friendBirthday"))
                        .put("remark", bind.opt("remark")).put("relationship", bind.opt("relationship")).put("startag", bind.opt("startag")));
            }
            return ok(out, sid);
        }
        case "setbindship": {
            JSONObject bind = bindsOf(jid).get(b.optString("receiverUserjid"));
            if (bind == null) return fail(-5, "not bound to " + b.optString("receiverUserjid"));
            bind.put("action", b.optInt("action"));
            for (String k : new String[] {"remark", "startag", "relationship"}) if (b.has(k)) bind.put(k, b.get(k));
            if (b.has("birthday")) bind.put("friendBirthday", b.get("birthday"));
            JSONObject back = bindsOf(b.getString("receiverUserjid")).get(jid);
            if (b.optInt("action") == 1 && back != null) { bind.put("status", 1); back.put("status", 1); }
            return ok(new JSONObject(), sid);
        }
        case "setbindstatus": {  // the receiver of a setBind answers it: agree 1 binds both ways, else the request goes
            String from = b.optString("userjid");
            JSONObject bind = bindsOf(jid).get(from), back = bindsOf(from).get(jid);
            if (bind == null || back == null) return fail(-5, "no bind request from " + from);
            if (b.optInt("agree") == 1) { bind.put("status", 1); back.put("status", 1); }
            else { bindsOf(jid).remove(from); bindsOf(from).remove(jid); }
            return ok(new JSONObject(), sid);
        }
        case "setaccountinfo":
            for (String k : new String[] {"nickname", "birthday", "personalizedSign", "icon", "gender"}) {
                if (b.has(k)) acc.put(k, String.valueOf(b.get(k)));
            }
            if (b.has("phone")) acc.put("mobile", b.getString("phone"));
            return ok(new JSONObject(), sid);
        case "setpassword":
            if (!acc.optString("pwd").equals(b.optString("oldpwd")) || empty(b.optString("password"))) return fail(0, "wrong password");
            acc.put("pwd", b.getString("password"));
            return ok(new JSONObject(), sid);
        case "cancelbind":
            if (empty(b.optString("phone")) || !b.optString("phone").equals(acc.optString("mobile"))) return fail(0, "phone not bound");
            acc.put("mobile", "");
            return ok(new JSONObject(), sid);
        case "setphoneinfo":
            acc.put("phoneInfo", new JSONObject().put("usedTime", b.optLong("usedTime")).put("batteryLeft", b.optInt("batteryLeft"))
                    .put("msgCount", b.optInt("msgCount")).put("callCount", b.optInt("callCount")).put("time", now()));
            return ok(new JSONObject(), sid);
        case "getrechargelist": case "getconsumreco": {
            JSONArray all = recordsOf(jid), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getBoolean("recharge") == name.equals("getrechargelist")) out.put(all.get(i));
            }
            return ok(out, sid);
        }
        case "removeconsumerecord": {
            JSONArray all = recordsOf(jid);
            int before = all.length();
            List<String> ids = java.util.Arrays.asList(b.optString("recordIdBunch").split(","));
            for (int i = all.length() - 1; i >= 0; i--) if (ids.contains(String.valueOf(all.getJSONObject(i).getLong("id")))) all.remove(i);
            return all.length() < before ? ok(new JSONObject(), sid) : fail(0, "no such record");
        }
        case "getsecretoken": {
            String token = md5(jid + b.optString("sendTime") + serial++);
            secureTokens.put(jid, token);
            return ok(new JSONObject().put("token", token), sid);
        }
        default: {  // changemoney: a positive amount adds coins, a negative one spends them
            if (!b.optString("secretToken").equals(secureTokens.remove(jid))) return fail(0, "bad token");
            int money = (int) Math.round(b.optDouble("money")), left = acc.getInt("money") + money;
            if (left < 0) return fail(0, "not enough coins");
            acc.put("money", left);
            if (money < 0) acc.put("expendamount", acc.optInt("expendamount") - money);
            recordsOf(jid).put(new JSONObject().put("id", (long) serial++).put("productId", b.optString("productId")).put("productPrice", Math.abs(money))
                    .put("productType", b.optInt("type")).put("consumpTime", now()).put("recharge", money > 0));
            return ok(new JSONObject().put("money", left), sid);
        }
        }
    }

    // ------------------------------------------------------------------ data helpers

    private JSONObject channel(String cid) throws Exception {
        for (int i = 0; i < channels.length(); i++) if (channels.getJSONObject(i).getString("cid").equals(cid)) return channels.getJSONObject(i);
        return null;
    }

    /** A channel's articles, newest first: the channel by cid or by name, all when none is given, null if unknown. */
    private List<JSONObject> articlesOf(String channel) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            if (c.getString("name").equals(channel)) channel = c.getString("cid");
        }
        if (!empty(channel) && channel(channel) == null) return null;
        for (JSONObject a : articles) if (empty(channel) || a.getString("channelId").equals(channel)) out.add(a);
        return out;
    }

    private JSONObject article(String id) throws Exception {
        for (JSONObject a : articles) if (a.getString("id").equals(id)) return a;
        return null;
    }

    private static int indexOf(List<JSONObject> list, String id) throws Exception {
        for (int i = 0; i < list.size(); i++) if (list.get(i).getString("id").equals(id)) return i;
        return -1;
    }

    /** List items: the article without its body. */
    private static JSONArray items(List<JSONObject> page) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject a : page) {
            JSONObject o = new JSONObject(a.toString());
            o.remove("content");
            out.put(o);
        }
        return out;
    }

    private JSONObject city(String name) throws Exception {
        String n = name == null ? "" : name.trim().replaceAll("市$", "");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.getString("name").equals(n) || c.getString("code").equals(n)) return c;
        }
        return null;
    }

    private JSONObject app(String pkg) throws Exception {
        for (int i = 0; i < apps.length(); i++) if (apps.getJSONObject(i).getString("packageName").equals(pkg)) return apps.getJSONObject(i);
        return null;
    }

    /** url and icon are file names under URLConfig's /Public/uploads/; size is the file's. */
    private JSONObject appInfo(JSONObject app) throws Exception {
        return new JSONObject().put("id", app.get("id")).put("name", app.get("name")).put("packageName", app.get("packageName"))
                .put("versionCode", app.get("versionCode")).put("versionName", app.get("versionName")).put("icon", app.get("icon"))
                .put("url", app.get("file")).put("size", new File(dir, "files/" + app.getString("file")).length());
    }

    private JSONObject byField(String key, String value) throws Exception {
        for (JSONObject a : accounts.values()) if (!empty(value) && value.equals(a.optString(key))) return a;
        return null;
    }

    private JSONObject byThird(String type, String id) throws Exception {
        for (JSONObject a : accounts.values()) {
            if (!empty(id) && a.optJSONObject("third") != null && id.equals(a.optJSONObject("third").optString(type))) return a;
        }
        return null;
    }

    private static JSONObject third(JSONObject acc) throws Exception {
        if (acc.optJSONObject("third") == null) acc.put("third", new JSONObject());
        return acc.getJSONObject("third");
    }

    private JSONObject newAccount(String nickname) throws Exception {
        int max = 100000;
        for (String k : accounts.keySet()) max = Math.max(max, Integer.parseInt(k));
        String jid = String.valueOf(max + 1);
        JSONObject acc = new JSONObject().put("user_jid", jid).put("pwd", md5(jid + serial++).substring(0, 6)).put("nickname", nickname)
                .put("mobile", "").put("money", 0).put("memberShipLev", 0).put("expendamount", 0);
        accounts.put(jid, acc);
        return acc;
    }

    /** What login answers: the account without the server's own fields. */
    private static JSONObject pub(JSONObject acc) throws Exception {
        JSONObject o = new JSONObject(acc.toString());
        for (String k : new String[] {"third", "deviceToken", "phoneInfo", "imei"}) o.remove(k);
        return o;
    }

    private String newSession(JSONObject acc) throws Exception {
        String sid = md5("session" + acc.getString("user_jid") + serial++);
        sessions.put(sid, acc.getString("user_jid"));
        return sid;
    }

    private Map<String, JSONObject> bindsOf(String jid) {
        return binds.computeIfAbsent(jid, k -> new LinkedHashMap<>());
    }

    private JSONArray recordsOf(String jid) {
        return records.computeIfAbsent(jid, k -> new JSONArray());
    }

    private static String tag(String html, String tag) {
        Matcher m = Pattern.compile("<" + tag + "[^>]*>([^<]*)</" + tag + ">").matcher(html);
        return m.find() ? m.group(1) : "";
    }

    private static String base(String s) {
        return s == null ? "" : s.substring(s.lastIndexOf('/') + 1);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
