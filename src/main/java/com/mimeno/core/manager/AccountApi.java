/*
 * Sends every account server call as a form POST to the server URL plus the action name, on a
 * shared thread pool. request turns the JSON answer into a code, a message and a data object. It
 * runs the call's parser only for code 0, then posts onSuccess or onError to the main thread. The
 * login parsers call keepLogin before the callback is posted. So saved preferences, the device
 * record list and loginUser already hold the new user by the time onSuccess runs, even when there
 * is no callback.
 */
package com.mimeno.core.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.LoginResult;
import com.mimeno.core.bean.RegisterData;
import com.mimeno.core.bean.SmsCodeData;
import com.mimeno.core.bean.TouristAccount;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.helper.AccountRecordStore;
import com.mimeno.core.helper.SharedPrefs;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account server's calls. Each request runs off the main thread and answers its
 * RequestCallback on the main thread. A successful login keeps its user for LoginManager and saves
 * the last login (SharedPrefs username, password, user_login_type: 0 account, 1 phone with its
 * token, 2 tourist).
 */
public class AccountApi {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so concurrent requests never
     * wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Reported both for failures caught in request and for an answer with no code field.
     */
    private static final int NETWORK_ERROR = -1;

    /**
     * Only stored and read here; volatile makes a write on one thread visible on others.
     */
    private static volatile boolean switchAccount;
    /**
     * Written by keepLogin on a pool thread and read on the main thread, hence volatile.
     */
    private static volatile UserData loginUser;

    /** Turns the answer's data into the bean handed to onSuccess (off the main thread). */
    private interface Parser {
        /**
         * Runs on the pool thread and only for code 0, and gets an empty object when the answer
         * has no data. Anything it throws becomes a NETWORK_ERROR answer.
         */
        Object parse(JSONObject data) throws Exception;
    }

    public static void setSwitchAccount(boolean switching) {
        switchAccount = switching;
    }

    public static boolean isSwitchAccount() {
        return switchAccount;
    }

    /** The user of the last successful login, or null. */
    public static UserData getLoginUser() {
        return loginUser;
    }

    public static void clearLoginUser() {
        loginUser = null;
    }

    /** onSuccess gets a SmsCodeData. */
    public static void sendSmsCode(Context context, long uid, String account, String token, String phone, int type, RequestCallback callback) {
        // uid and type are sent as decimal strings, and any null string is sent as "".
        request(context, "sms_code", params("uid", String.valueOf(uid), "account", account, "token", token, "phone", phone, "type", String.valueOf(type)),
                data -> new SmsCodeData(data.optString("phone")), callback);
    }

    /** onSuccess gets the UserData; the phone's token is saved as the last login (type 1). */
    public static void loginByPhone(Context context, String phone, String code, RequestCallback callback) {
        request(context, "phone_login", params("phone", phone, "code", code), data -> {
            UserData user = new UserData(data);
            // The saved password is the phone token from the answer, not the SMS code.
            return keepLogin(context, user, phone, user.getToken(), AutoLoginActivity.LOGIN_TYPE_PHONE);
        }, callback);
    }

    /** onSuccess gets a RegisterData (token, username) for SetPswActivity. */
    public static void registerByPhone(Context context, String phone, String code, RequestCallback callback) {
        // Nothing is saved as a login here; the account becomes the last login only through
        // setPassword.
        request(context, "phone_register", params("phone", phone, "code", code),
                data -> new RegisterData(data.optString("token"), data.optString("username")), callback);
    }

    /** Sets the password of a just registered account and logs it in: onSuccess gets the UserData. */
    public static void setPassword(Context context, String token, String username, String password, RequestCallback callback) {
        request(context, "set_password", params("token", token, "username", username, "password", password),
                data -> keepLogin(context, new UserData(data), username, password, AutoLoginActivity.LOGIN_TYPE_ACCOUNT), callback);
    }

    /** onSuccess gets the UserData. */
    public static void accountLogin(Context context, String account, String password, boolean auto, RequestCallback callback) {
        request(context, "account_login", params("username", account, "password", password),
                data -> keepLogin(context, new UserData(data), account, password, AutoLoginActivity.LOGIN_TYPE_ACCOUNT), callback);
    }

    /** Registers account and password and logs in: onSuccess gets the UserData. */
    public static void accountRegister(Context context, String account, String password, RequestCallback callback) {
        request(context, "account_register", params("username", account, "password", password),
                data -> keepLogin(context, new UserData(data), account, password, AutoLoginActivity.LOGIN_TYPE_ACCOUNT), callback);
    }

    /** Logs in with a saved phone token: onSuccess gets the UserData. */
    public static void phoneLogin(Context context, String phone, String token, boolean auto, RequestCallback callback) {
        request(context, "token_login", params("phone", phone, "token", token),
                data -> keepLogin(context, new UserData(data), phone, token, AutoLoginActivity.LOGIN_TYPE_PHONE), callback);
    }

    /** onSuccess gets a LoginResult; error 1060 when the guest has been made a normal account. */
    public static void touristLogin(Context context, TouristAccount tourist, boolean auto, RequestCallback callback) {
        // The guest is saved on the device only when the server answers with code 0, and before
        // keepLogin, so a rejected guest never replaces the saved one.
        request(context, "tourist_login", params("username", tourist.getUsername(), "password", tourist.getPassword()), data -> {
            tourist.save(context);
            UserData user = keepLogin(context, new UserData(data), tourist.getUsername(), tourist.getPassword(), AutoLoginActivity.LOGIN_TYPE_TOURIST);
            return new LoginResult(user, true);
        }, callback);
    }

    /** Sends a pay order; onSuccess (no data) when it is paid, else onError with the message. */
    public static void pay(Context context, Map<String, String> order, RequestCallback callback) {
        // With no parser, onSuccess gets null.
        request(context, "pay", order, null, callback);
    }

    /** Sends a role data record; answers nothing back to the game. */
    public static void collectRoleData(Context context, Map<String, String> record) {
        // With no callback, nothing is posted to the main thread, and failures are not reported.
        request(context, "role", record, null, null);
    }

    /** type "bind" or "auth"; onSuccess gets the server's result as a String. */
    public static void checkReward(Context context, String type, String roleId, String serverId, RequestCallback callback) {
        UserData user = LoginManager.getInstance().getUser();
        // With no logged-in user the uid is sent as "".
        request(context, "reward", params("type", type, "uid", user == null ? "" : user.getUid(), "roleId", roleId, "serverId", serverId),
                data -> data.optString("result"), callback);
    }

    /** Off the main thread, failures ignored. */
    public static void reportEvent(Context context, int eventId) {
        request(context, "event", params("id", String.valueOf(eventId)), null, null);
    }

    /** Keeps the user for LoginManager and saves it as this device's last login. */
    private static UserData keepLogin(Context context, UserData user, String username, String password, int type) {
        // Runs inside a parser on the pool thread. The preferences entries are overwritten each
        // login, while the record list keeps one entry per username.
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        prefs.putString("username", username);
        prefs.putString("password", password);
        prefs.put("user_login_type", type);
        // The record list gets an empty password for phone logins, though the username and
        // password preferences above hold the phone and its token.
        new AccountRecordStore(context).save(new AccountInfo(username, type == AutoLoginActivity.LOGIN_TYPE_PHONE ? "" : password, user.getToken(), type));
        loginUser = user;
        return user;
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key and value pairs, with null values sent as "". params("phone",
        // "123", "code", null) gives phone=123 and code="".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Posts the form to the server's action off the main thread; the bean made by parser (or the
     * error code and message, a network failure being NETWORK_ERROR) goes to callback on the main
     * thread.
     */
    private static void request(Context context, String action, Map<String, String> params, Parser parser, RequestCallback callback) {
        // The URL is built on the calling thread, which also re-runs ConfigManager.init through
        // ActivityStack.
        final String url = ActivityStack.getInstance().getServerConfig(context).getServerUrl() + "/" + action;
        EXECUTOR.execute(() -> {
            int code;
            String msg;
            Object result = null;
            try {
                JSONObject answer = new JSONObject(post(url, params));
                // An answer without a code field counts as NETWORK_ERROR, never as success.
                code = answer.optInt("code", NETWORK_ERROR);
                msg = answer.optString("msg");
                JSONObject data = answer.optJSONObject("data");
                // A parser runs only on code 0, so an error answer never saves a login.
                if (code == 0 && parser != null) {
                    result = parser.parse(data == null ? new JSONObject() : data);
                }
            } catch (Exception e) {
                code = NETWORK_ERROR;
                msg = "网络异常，请稍后重试";
            }
            // A missing callback ends the task here, after any parser side effects have already
            // run.
            if (callback == null) {
                return;
            }
            // Copied into final locals because the posted lambda can only capture effectively
            // final values.
            final int finalCode = code;
            final String finalMsg = msg;
            final Object finalResult = result;
            // The answer always reaches the callback on the main looper, whatever thread ran the
            // request.
            new Handler(Looper.getMainLooper()).post(() -> {
                // onSuccess gets the parser's bean, or null for a call made without a parser.
                if (finalCode == 0) {
                    callback.onSuccess(finalResult);
                } else {
                    callback.onError(finalCode, finalMsg);
                }
            });
        });
    }

    /**
     * The field order follows HashMap iteration, so it is not the order given to params.
     */
    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder gives application/x-www-form-urlencoded form, so "a b&c" is sent as
            // "a+b%26c".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10-second connect and read timeouts; going over either throws, and request turns
            // that into NETWORK_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The whole body is read into memory until the stream ends, then decoded as UTF-8.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // The connection is released in finally, whether the write or the read succeeded or
            // not.
            connection.disconnect();
        }
    }
}
