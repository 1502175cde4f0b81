/*
 * Stub of the bill-lookup JSON service (service.example, reached through stubs/hosts) for runs
 * and tests on this machine: own code, answering the app's model classes from
 * stubs/data/yicha.json and earlier calls. aliorder is a billing stand-in: it never makes an order.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JsonServer {
    private final JSONObject data;
    private final Map<String, String> sentCodes = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;

    public JsonServer(File dataDir) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "yicha.json").toPath()),
                StandardCharsets.UTF_8));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/index.php/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The verify code last sent to this phone (the text message a user would read). */
    public synchronized String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Paths asked so far, in order, with the form of a POST after a '?'. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/index.php/".length());
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply;
        synchronized (this) {
            calls.add(body.isEmpty() ? path : path + "?" + body);
            reply = answer(path.split("/"), form);
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Path segments after the name: name/value pairs, as in .../appid/29/pointid/1. */
    private static Map<String, String> params(String[] p, int from) {
        Map<String, String> m = new HashMap<>();
        for (int i = from; i + 1 < p.length; i += 2) {
            m.put(p[i], p[i + 1]);
        }
        return m;
    }

    private static JSONObject result(int result, String message) {
        JSONObject r = new JSONObject();
        r.put("result", result);
        r.put("message", message);
        return r;
    }

    private JSONObject account(String appid, String pointid, String account) {
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("appid").equals(appid) && a.getString("account").equals(account)
                    && (pointid == null || a.getString("pointid").equals(pointid))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject answer(String[] p, Map<String, String> form) {
        String name = p[0].equals("version") ? "version" : p.length > 2 ? p[2] : "";
        switch (name) {
        case "area": {
            JSONObject r = result(1, "");
            r.put("data", data.getJSONArray("areas"));
            return r;
        }
        case "imsi": {
            String phone = data.getJSONObject("imsiPhones").getString(params(p, 3).get("imsi"));
            JSONObject r = result(phone == null ? 0 : 1, phone == null ? "无记录" : "");
            JSONArray list = new JSONArray();
            if (phone != null) {
                JSONObject item = new JSONObject();
                item.put("phone", phone);
                list.add(item);
            }
            r.put("data", list);
            return r;
        }
        case "details": {
            Map<String, String> q = params(p, 3);
            JSONObject a = account(q.get("appid"), q.get("pointid"), q.get("account"));
            JSONArray rows = a == null ? null : a.getJSONObject("bills").getJSONArray(q.get("ym"));
            JSONObject r = result(1, rows == null ? "暂无该月账单" : "");
            r.put("data", rows == null ? new JSONArray() : rows);
            r.put("isviewdate", 1);
            r.put("iscanpay", rows == null ? 0 : 1);
            r.put("totalmoney", rows == null ? "0" : a.getString("totalmoney"));
            return r;
        }
        case "postSendCode": {
            String phone = form.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return result(0, "手机号不正确");
            }
            sentCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return result(1, "验证码已发送");
        }
        case "postCheckCode": {
            String code = sentCodes.get(form.get("phone"));
            return code != null && code.equals(form.get("code")) ? result(1, "") : result(0, "验证码不正确");
        }
        case "authuser": {
            JSONObject a = account(form.get("appid"), "0".equals(form.get("pointid")) ? null
                    : form.get("pointid"), form.get("account"));
            return a == null ? result(0, "账户不存在，请核对后再添加") : result(1, a.getString("createtime"));
        }
        case "notice": {
            Map<String, String> q = params(p, 3);
            JSONObject a = account(q.get("appid"), null, q.get("account"));
            String latest = a == null ? null : a.getString("latestbill");
            if (latest != null && latest.compareTo(q.get("createtime")) > 0) {
                return result(1, latest);
            }
            return result(0, q.get("createtime"));
        }
        case "version": {
            JSONObject r = result(1, "ok");
            r.put("data", data.getJSONObject("version"));
            return r;
        }
        case "aliorder":
            return result(0, "缴费尚未开通");
        default:
            return result(0, "unknown request " + String.join("/", p));
        }
    }
}
