// Stand-in for the account server (a sign-in service is not rebuilt): a plain HTTP server on
// loopback, users in memory, and the SMS gateway too. POST /<action> with form fields, answers
// {"code":0,"msg":"...","data":{...}}; a refusal has a non-zero code and a Chinese message.
package com.mimeno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServer {
    public static final int PORT = 18765;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    private static final List<Map<String, String>> ORDERS = new ArrayList<>();
    private static final List<Map<String, String>> ROLE_RECORDS = new ArrayList<>();
    private static HttpServer server;
    private static boolean nextOrderPaid;
    /**
     * Accounts, SMS codes, orders and role records live only in static maps and lists of this JVM,
     * so they are lost when it exits, unlike a real account server; uids count up from 10001.
     */
    private static int nextUid = 10001;

    private static class User {
        String uid, openId, username, password, token, phone;
        boolean guest, authenticated;

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("uid", uid).put("openId", openId).put("username", username).put("token", token)
                        .put("areaId", "1").put("authenticated", authenticated).put("birthday", "")
                        .put("guest", guest);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }

    /** Refused request: its code and message go back to the client. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Starts the server on 127.0.0.1:PORT once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            // Binds only to loopback at a fixed port, so a second JVM on the same machine fails
            // here with the port taken.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("port " + PORT + " is taken", e);
        }
        server.createContext("/", AccountServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object data;
            synchronized (AccountServer.class) {
                data = answer(exchange.getRequestURI().getPath().substring(1), params);
            }
            answer.put("code", 0).put("msg", "成功").put("data", data == null ? new JSONObject() : data);
        } catch (Refusal r) {
            putQuietly(answer, r.code, r.getMessage());
        } catch (Exception e) {
            putQuietly(answer, 500, "服务器异常");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void putQuietly(JSONObject answer, int code, String msg) {
        try {
            answer.put("code", code).put("msg", msg);
        } catch (Exception ignored) {
        }
    }

    private static Object answer(String action, Map<String, String> p) throws Exception {
        switch (action) {
            case "sms_code": {
                String phone = need(p, "phone");
                // No SMS is sent, unlike a real gateway: the six-digit code is kept in memory and
                // printed to standard output, and tests read it back through lastSmsCode.
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                SMS_CODES.put(phone, code);
                System.out.println("[AccountServer] SMS to " + phone + ": " + code);
                return new JSONObject().put("phone", phone);
            }
            case "phone_login": {
                checkCode(p);
                User user = byPhone(p.get("phone"));
                return (user != null ? user : newUser(p.get("phone"), null, p.get("phone"), false)).toJson();
            }
            case "phone_register": {
                checkCode(p);
                if (byPhone(p.get("phone")) != null) {
                    throw new Refusal(1040, "该手机号已注册");
                }
                User user = newUser("m" + (nextUid + 1000000), null, p.get("phone"), false);
                return new JSONObject().put("token", user.token).put("username", user.username);
            }
            case "set_password": {
                User user = USERS.get(need(p, "username"));
                if (user == null || !user.token.equals(p.get("token"))) {
                    throw new Refusal(1050, "登录已失效，请重新登录");
                }
                user.password = need(p, "password");
                return user.toJson();
            }
            case "account_login":
                return checkPassword(p, false).toJson();
            case "account_register": {
                if (USERS.containsKey(need(p, "username"))) {
                    throw new Refusal(1040, "账号已存在");
                }
                return newUser(p.get("username"), need(p, "password"), null, false).toJson();
            }
            case "token_login": {
                User user = byPhone(need(p, "phone"));
                if (user == null || !user.token.equals(p.get("token"))) {
                    throw new Refusal(1050, "登录已失效，请重新登录");
                }
                return user.toJson();
            }
            case "tourist_login": {
                User user = USERS.get(need(p, "username"));
                if (user == null) {
                    return newUser(p.get("username"), need(p, "password"), null, true).toJson();
                }
                if (!user.guest) {
                    throw new Refusal(1060, "该游客账号已升级为正式账号，请使用账号密码登录");
                }
                return checkPassword(p, true).toJson();
            }
            case "pay": {
                ORDERS.add(p);
                // Unlike a real payment check, an order counts as paid only after
                // markNextOrderPaid, and that flag covers one order before it clears; without it
                // the order is refused with 2001 but still recorded.
                if (!nextOrderPaid) {
                    throw new Refusal(2001, "订单未支付");
                }
                nextOrderPaid = false;
                return null;
            }
            case "role":
                ROLE_RECORDS.add(p);
                return null;
            case "reward": {
                User user = null;
                for (User u : USERS.values()) {
                    if (u.uid.equals(p.get("uid"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    throw new Refusal(1030, "请先登录");
                }
                need(p, "roleId");
                need(p, "serverId");
                boolean done = "auth".equals(need(p, "type")) ? user.authenticated : user.phone != null;
                return new JSONObject().put("result", done ? "1" : "0");
            }
            case "event":
                return null;
            default:
                throw new Refusal(404, "未知请求");
        }
    }

    private static String need(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(1001, "参数错误: " + key);
        }
        return value;
    }

    private static void checkCode(Map<String, String> p) throws Refusal {
        String code = SMS_CODES.get(need(p, "phone"));
        if (code == null || !code.equals(p.get("code"))) {
            throw new Refusal(1010, "验证码错误");
        }
    }

    private static User checkPassword(Map<String, String> p, boolean guest) throws Refusal {
        User user = USERS.get(need(p, "username"));
        if (user == null) {
            throw new Refusal(1030, "账号不存在");
        }
        if (user.password == null || !user.password.equals(p.get("password")) || user.guest != guest) {
            throw new Refusal(1020, "账号或密码错误");
        }
        return user;
    }

    private static User byPhone(String phone) {
        for (User user : USERS.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static User newUser(String username, String password, String phone, boolean guest) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.openId = Long.toHexString(RANDOM.nextLong());
        user.token = Long.toHexString(RANDOM.nextLong());
        user.username = username;
        user.password = password;
        user.phone = phone;
        user.guest = guest;
        USERS.put(username, user);
        return user;
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The last SMS code sent to this number, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** The password of a known account is changed on the server. */
    public static synchronized void setPassword(String username, String password) {
        USERS.get(username).password = password;
    }

    /** The guest account is made a normal account: its guest login is refused with 1060. */
    public static synchronized void makeGuestNormal(String username) {
        USERS.get(username).guest = false;
    }

    /** The next pay order is answered paid. */
    public static synchronized void markNextOrderPaid() {
        nextOrderPaid = true;
    }

    /** The pay orders received, each its request parameters. */
    public static synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(ORDERS);
    }

    /** The role data records received, each its request parameters. */
    public static synchronized List<Map<String, String>> roleRecords() {
        return new ArrayList<>(ROLE_RECORDS);
    }
}
