/*
 * Stub of the shop's SOAP web service (InformationService.asmx), for runs and tests on this
 * machine: own code, answering every method the app's logic classes call from the data in
 * stubs/data/shop.json and from earlier calls. It also serves the files that data names under
 * /files/. BuyApp is a billing stand-in: it answers false unless a test allowed that purchase.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
    public static final int PORT = 8201;

    private final File dataDir;
    public final JSONObject data;
    private final String base;
    private HttpServer server;

    /** imsi -> ids of the apps it subscribed (free apps are subscribed from the start). */
    private final Map<String, Set<Integer>> subscribed = new HashMap<>();
    /** "imsi/appId" purchases a test allowed. */
    private final Set<String> allowedPurchases = new HashSet<>();
    private final Map<String, String> phones = new HashMap<>();
    private final Map<String, Integer> points = new HashMap<>();
    private final Map<String, String> signedIn = new HashMap<>();
    private final List<JSONObject> ideas = new ArrayList<>();
    private final Set<String> pushesLooked = new HashSet<>();
    private final List<String> calls = new ArrayList<>();

    public SoapServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "shop.json")
                .toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        this.base = "http://127.0.0.1:" + PORT;
        JSONObject users = data.getJSONObject("users");
        for (String imsi : users.keySet()) {
            phones.put(imsi, users.getString(imsi));
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/InformationService.asmx", this::soap);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the next BuyApp of this app by this IMSI is paid. */
    public synchronized void allowPurchase(String imsi, int appId) {
        allowedPurchases.add(imsi + "/" + appId);
    }

    /** Methods called so far, in order, as "Method(param=value, ...)". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private void file(HttpExchange ex) throws IOException {
        File f = new File(new File(dataDir, "files"), new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
    }

    private void soap(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String reply;
        int status = 200;
        try {
            Element call = firstChild(firstChild(DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement()));
            String method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    p.put(e.getNodeName(), "true".equals(e.getAttribute("xsi:nil")) ? null : e.getTextContent());
                }
            }
            Object result;
            synchronized (this) {
                calls.add(method + new java.util.TreeMap<>(p));
                result = answer(method, p);
            }
            reply = envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method
                    + "Result>" + xml(result) + "</" + method + "Result></" + method + "Response>");
        } catch (Exception e) {
            status = 500;
            reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e)) + "</faultstring></soap:Fault>");
        }
        send(ex, status, reply.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    private Object answer(String m, Map<String, String> p) {
        String imsi = p.get("Imsi");
        switch (m) {
        case "GetApkVersion": {
            JSONObject v = (JSONObject) data.getJSONObject("version").clone();
            v.put("VersionLink", url(v.getString("VersionLink")));
            return v;
        }
        case "GetAd":
        case "GetAdvertInfos": {
            JSONArray ads = new JSONArray();
            for (Object o : data.getJSONArray("ads")) {
                JSONObject ad = (JSONObject) ((JSONObject) o).clone();
                ad.put("ImgUrl", url(ad.getString("ImgUrl")));
                ads.add(ad);
            }
            return ads;
        }
        case "MapPhone": {
            // An IMSI with no number: nothing on its first login, "0" (no record) after that.
            String phone = phones.get(p.get("Ism"));
            return phone != null ? phone : "true".equals(p.get("FirstLogin")) ? "" : "0";
        }
        case "GetRegistSms":
            return data.getString("registSms");
        case "GetAppList": {
            JSONArray list = new JSONArray();
            for (JSONObject app : apps()) {
                JSONObject item = new JSONObject(true);
                for (String k : new String[] {"ID", "Flag", "PID", "Version", "Intent", "IsDefalut",
                        "IsRegistration", "IsRecommend", "ExAddress", "AppName"}) {
                    item.put(k, app.get(k));
                }
                item.put("State", subscriptions(imsi).contains(app.getInteger("ID")) ? 1 : 0);
                item.put("Icon", url(app.getString("Icon")));
                item.put("CrateTime", app.get("CrateTime"));
                item.put("Type", app.get("Type"));
                item.put("Standard", app.get("Standard"));
                list.add(item);
            }
            return list;
        }
        case "GetAppStartImage":
            return url(data.getString("startImage"));
        case "GetIdeaInfosCountByPhone":
            return String.valueOf(ideasOf(p.get("Phone")).size());
        case "GetIdeaInfosByPhone":
            return ideasOf(p.get("Phone"));
        case "SetIdea": {
            String text = p.get("Context");
            if (text == null || text.trim().isEmpty()) {
                return "false";
            }
            JSONObject idea = new JSONObject(true);
            idea.put("ID", ideas.size() + 1);
            idea.put("Context", text);
            idea.put("CreateDate", now());
            idea.put("ReplyContent", "");
            idea.put("ReplylDate", "");
            idea.put("phone", p.get("Phone"));
            ideas.add(idea);
            return "true";
        }
        case "UpdateIdeaInfosReplyStateByID":
            return "true";
        case "EnterApp":
        case "LeaveApp":
        case "ExitApp":
        case "SetBindCode":
        case "SetNewApp":
        case "UpdateUserAppVersion":
            return "true";
        case "GetWap": {
            JSONObject app = app(p.get("AppID"));
            JSONObject wap = new JSONObject(true);
            wap.put("ID", app.get("ID"));
            wap.put("AppID", app.get("ID"));
            wap.put("UserID", 1);
            wap.put("WapUrl", app.getString("wap"));
            wap.put("Type", 1);
            return wap;
        }
        case "GetXml":
            return rows("xml", p.get("AppID"));
        case "GetDetial":
            return rows("details", p.get("AppID"));
        case "GetApkDetial": {
            JSONArray shots = new JSONArray();
            JSONArray source = data.getJSONObject("screenshots").getJSONArray(p.get("AppID"));
            for (int i = 0; source != null && i < source.size(); i++) {
                JSONObject s = source.getJSONObject(i);
                JSONObject shot = new JSONObject(true);
                shot.put("Content", s.get("Content"));
                shot.put("ImagePathBig", url(s.getString("ImagePathBig")));
                shot.put("ImagePath", url(s.getString("ImagePath")));
                shot.put("AppID", p.get("AppID"));
                shot.put("Size", s.get("Size"));
                shots.add(shot);
            }
            return shots;
        }
        case "GetApk": {
            JSONObject app = app(p.get("AppID"));
            JSONObject apk = new JSONObject(true);
            apk.put("CreateTime", app.get("CrateTime"));
            apk.put("ID", app.get("ID"));
            apk.put("Version", app.get("Version"));
            apk.put("AppID", app.get("ID"));
            apk.put("Type", app.get("Type"));
            apk.put("Url", url(app.getString("apk")));
            apk.put("Intent", app.get("Intent"));
            return apk;
        }
        case "BuyApp": {
            int id = Integer.parseInt(p.get("AppID"));
            if (!allowedPurchases.remove(imsi + "/" + id)) {
                return "false";
            }
            subscriptions(imsi).add(id);
            return "true";
        }
        case "OutApp":
            return String.valueOf(subscriptions(imsi).remove(Integer.parseInt(p.get("AppID"))));
        case "BindPhone":
            if (p.get("Phone") == null || !p.get("Phone").matches("1\\d{10}")) {
                return "false";
            }
            phones.put(imsi, p.get("Phone"));
            return "true";
        case "RegisterIMSI":
            return p.get("Phone") == null ? "" : p.get("Phone");
        case "SignIn": {
            if (!phones.containsKey(imsi)) {
                return "0";
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(signedIn.get(imsi))) {
                return "4";
            }
            signedIn.put(imsi, today);
            points.put(imsi, points.getOrDefault(imsi, 0) + 5);
            return "1";
        }
        case "GetUserArticle":
            return String.valueOf(points.getOrDefault(imsi, 0));
        case "GetConfig": {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("help")) {
                if (String.valueOf(((JSONObject) o).get("Type")).equals(p.get("TypeID"))) {
                    list.add(o);
                }
            }
            return list;
        }
        case "Push": {
            JSONArray list = new JSONArray();
            JSONArray queued = data.getJSONObject("pushes").getJSONArray(imsi);
            for (int i = 0; queued != null && i < queued.size(); i++) {
                JSONObject push = queued.getJSONObject(i);
                if (!pushesLooked.contains(imsi + "/" + push.get("AppID") + "/" + push.get("Type"))) {
                    list.add(push);
                }
            }
            return list;
        }
        case "SetPush":
            return "true";
        case "SetPushLook":
            pushesLooked.add(imsi + "/" + p.get("AppID") + "/" + p.get("Type"));
            return "true";
        default:
            throw new IllegalArgumentException("unknown method " + m);
        }
    }

    /** An app's name/value rows of one data section, as GetXml and GetDetial send them. */
    private JSONArray rows(String section, String appId) {
        JSONArray rows = new JSONArray();
        JSONArray source = data.getJSONObject(section).getJSONArray(appId);
        for (int i = 0; source != null && i < source.size(); i++) {
            JSONObject s = source.getJSONObject(i);
            JSONObject r = new JSONObject(true);
            r.put("Name", s.get("Name"));
            r.put("Value", s.get("Value"));
            r.put("Type", s.getIntValue("Type"));
            r.put("OrderByID", i);
            r.put("KeyID", i + 1);
            r.put("CreateTime", s.containsKey("CreateTime") ? s.get("CreateTime") : "2026-11-01T00:00:00");
            r.put("IsApp", "false");
            rows.add(r);
        }
        return rows;
    }

    private List<JSONObject> apps() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("apps")) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private JSONObject app(String id) {
        for (JSONObject app : apps()) {
            if (app.getString("ID").equals(id)) {
                return app;
            }
        }
        throw new IllegalArgumentException("no app " + id);
    }

    private Set<Integer> subscriptions(String imsi) {
        return subscribed.computeIfAbsent(String.valueOf(imsi), k -> {
            Set<Integer> free = new HashSet<>();
            for (JSONObject app : apps()) {
                if (app.getIntValue("Flag") == 1) {
                    free.add(app.getInteger("ID"));
                }
            }
            return free;
        });
    }

    private JSONArray ideasOf(String phone) {
        JSONArray list = new JSONArray();
        for (JSONObject idea : ideas) {
            if (idea.getString("phone").equals(phone)) {
                JSONObject copy = (JSONObject) idea.clone();
                copy.remove("phone");
                list.add(copy);
            }
        }
        return list;
    }

    private String url(String path) {
        return path.startsWith("/") ? base + path : path;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String xml(Object value) {
        if (value instanceof JSONArray) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (JSONArray) value) {
                sb.append("<Item>").append(xml(item)).append("</Item>");
            }
            return sb.toString();
        }
        if (value instanceof JSONObject) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                sb.append('<').append(e.getKey()).append('>').append(xml(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
            return sb.toString();
        }
        return value == null ? "" : escape(String.valueOf(value));
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getNodeName());
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
