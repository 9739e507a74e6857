package com.mimeno.core.manager;

import android.content.Context;

import com.mimeno.core.bean.TouristAccount;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.callback.RequestCallback;

import java.util.Map;

/**
 * The account server's calls. Each request runs off the main thread and answers its
 * RequestCallback on the main thread. A successful login keeps its user for LoginManager and saves
 * the last login (SharedPrefs username, password, user_login_type: 0 account, 1 phone with its
 * token, 2 tourist).
 */
public class AccountApi {

    /** TODO sign-in helper: all bodies. */
    public static void setSwitchAccount(boolean switching) {
    }

    public static boolean isSwitchAccount() {
        return false;
    }

    /** The user of the last successful login, or null. */
    public static UserData getLoginUser() {
        return null;
    }

    public static void clearLoginUser() {
    }

    /** onSuccess gets a SmsCodeData. */
    public static void sendSmsCode(Context context, long uid, String account, String token, String phone, int type, RequestCallback callback) {
    }

    /** onSuccess gets the UserData; the phone's token is saved as the last login (type 1). */
    public static void loginByPhone(Context context, String phone, String code, RequestCallback callback) {
    }

    /** onSuccess gets a RegisterData (token, username) for SetPswActivity. */
    public static void registerByPhone(Context context, String phone, String code, RequestCallback callback) {
    }

    /** Sets the password of a just registered account and logs it in: onSuccess gets the UserData. */
    public static void setPassword(Context context, String token, String username, String password, RequestCallback callback) {
    }

    /** onSuccess gets the UserData. */
    public static void accountLogin(Context context, String account, String password, boolean auto, RequestCallback callback) {
    }

    /** Registers account and password and logs in: onSuccess gets the UserData. */
    public static void accountRegister(Context context, String account, String password, RequestCallback callback) {
    }

    /** Logs in with a saved phone token: onSuccess gets the UserData. */
    public static void phoneLogin(Context context, String phone, String token, boolean auto, RequestCallback callback) {
    }

    /** onSuccess gets a LoginResult; error 1060 when the guest has been made a normal account. */
    public static void touristLogin(Context context, TouristAccount tourist, boolean auto, RequestCallback callback) {
    }

    /** Sends a pay order; onSuccess (no data) when it is paid, else onError with the message. */
    public static void pay(Context context, Map<String, String> order, RequestCallback callback) {
    }

    /** Sends a role data record; answers nothing back to the game. */
    public static void collectRoleData(Context context, Map<String, String> record) {
    }

    /** type "bind" or "auth"; onSuccess gets the server's result as a String. */
    public static void checkReward(Context context, String type, String roleId, String serverId, RequestCallback callback) {
    }

    /** Off the main thread, failures ignored. */
    public static void reportEvent(Context context, int eventId) {
    }
}
