package com.mimeno.core.manager;

import android.content.Context;

import cn.mibetia.supersdk.open.SuperLoginListener;

import com.mimeno.core.bean.UserData;

/**
 * Hands the result of the login pages to the game's SuperLoginListener.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** TODO sign-in helper: all bodies. */
    public void setLoginListener(SuperLoginListener listener) {
    }

    /** Builds a SuperLogin from AccountApi's user and calls onLoginSuccess, or onSwitchAccountSuccess after a switch. */
    public void onLoginSuccess(Context context, boolean isRegister, boolean isGuest, int source) {
    }

    /** The user handed to the game, or null. */
    public UserData getUser() {
        return null;
    }

    public void clearLoginState() {
    }

    /** Called when a login page closes: with no login and no other login page open, the game gets onLoginCancel (or onNoticeGameToSwitchAccount after a switch). */
    public void onLoginPageClosed() {
    }
}
