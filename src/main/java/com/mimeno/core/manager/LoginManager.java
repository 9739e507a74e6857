/*
 * Keeps the login state shared by the SDK's login pages and turns it into the one callback the
 * game expects. setLoginListener opens a round and resets delivered. onLoginSuccess records
 * AccountApi's user, marks the round delivered and reports a login or a switch, following
 * AccountApi's switch flag. clearLoginState drops the user and remembers whether one had been
 * handed over. onLoginPageClosed runs as each page closes and reports a cancel or a switch notice
 * only once the last login page is gone and nothing was delivered.
 */
package com.mimeno.core.manager;

import android.content.Context;

import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;

import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.SetPswActivity;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.data.ActivityStack;

/**
 * Hands the result of the login pages to the game's SuperLoginListener.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private SuperLoginListener listener;
    private UserData user;
    // 登录页打开后是否已把用户交给游戏
    private boolean delivered;
    // 切换账号时清掉了已交给游戏的用户
    private boolean userCleared;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Called as the login pages open for the game's login. */
    public void setLoginListener(SuperLoginListener listener) {
        this.listener = listener;
        delivered = false;
    }

    /** Builds a SuperLogin from AccountApi's user and calls onLoginSuccess, or onSwitchAccountSuccess after a switch. */
    public void onLoginSuccess(Context context, boolean isRegister, boolean isGuest, int source) {
        UserData data = AccountApi.getLoginUser();
        // With no user from AccountApi nothing changes and no callback runs, so delivered stays
        // false and closing the pages later reports a cancel.
        if (data == null) {
            return;
        }
        user = data;
        delivered = true;
        userCleared = false;
        boolean switching = AccountApi.isSwitchAccount();
        // The switch flag is read and cleared before the listener check, so it applies to exactly
        // one delivery, even when no listener is set.
        AccountApi.setSwitchAccount(false);
        if (listener == null) {
            return;
        }
        SuperLogin login = new SuperLogin(data.getOpenId(), data.getAreaId(), data.isAuthenticated(), data.getBirthday());
        if (switching) {
            listener.onSwitchAccountSuccess(login);
        } else {
            listener.onLoginSuccess(login);
        }
    }

    /** The user handed to the game, or null. */
    public UserData getUser() {
        return user;
    }

    /** Forgets the user (a switch of account or leaving the pages); the next login is delivered anew. */
    public void clearLoginState() {
        if (user != null) {
            userCleared = true;
        }
        user = null;
        delivered = false;
        AccountApi.clearLoginUser();
    }

    /** Called when a login page closes: with no login and no other login page open, the game gets onLoginCancel (or onNoticeGameToSwitchAccount after a switch). */
    public void onLoginPageClosed() {
        if (delivered || ActivityStack.getInstance().hasOpen(LoginActivity.class, AutoLoginActivity.class, SetPswActivity.class)) {
            return;
        }
        boolean notice = userCleared;
        userCleared = false;
        AccountApi.setSwitchAccount(false);
        if (listener == null) {
            return;
        }
        if (notice) {
            listener.onNoticeGameToSwitchAccount();
        } else {
            listener.onLoginCancel();
        }
    }
}
