/*
 * Reads a server user out of the answer's data object. The value is built once in the constructor
 * and never changes. AccountApi builds it inside each login parser and hands it to keepLogin and
 * the callbacks.
 */
package com.mimeno.core.bean;

import org.json.JSONObject;

/**
 * A logged-in user as the account server gives it.
 */
public class UserData {
    private final String uid;
    private final String openId;
    private final String username;
    private final String token;
    private final String areaId;
    private final boolean authenticated;
    private final String birthday;
    private final boolean guest;

    /**
     * Missing keys never throw: optString gives "" and optBoolean gives false, so a partial answer
     * yields empty fields rather than an error.
     */
    public UserData(JSONObject json) {
        uid = json.optString("uid");
        openId = json.optString("openId");
        username = json.optString("username");
        token = json.optString("token");
        areaId = json.optString("areaId");
        authenticated = json.optBoolean("authenticated");
        birthday = json.optString("birthday");
        guest = json.optBoolean("guest");
    }

    public String getUid() { return uid; }
    public String getOpenId() { return openId; }
    public String getUsername() { return username; }
    public String getToken() { return token; }
    public String getAreaId() { return areaId; }
    public boolean isAuthenticated() { return authenticated; }
    public String getBirthday() { return birthday; }
    public boolean isGuest() { return guest; }
}
