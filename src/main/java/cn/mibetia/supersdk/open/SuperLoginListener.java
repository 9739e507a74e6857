/*
 * Callbacks the login flow sends to the game. SuperPlatform.login registers this listener with the
 * login manager.
 */
package cn.mibetia.supersdk.open;

public interface SuperLoginListener {
    void onLoginSuccess(SuperLogin user);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin user);
}
