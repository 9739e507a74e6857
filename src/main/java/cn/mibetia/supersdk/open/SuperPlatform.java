package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.helper.SharedPrefs;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.LoginManager;

/**
 * The SDK facade that a game calls. It routes to the account SDK in com.mimeno.core.
 */
public class SuperPlatform {
    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private Activity gameActivity;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /** TODO facade helper: init, getAppId, getSdkUUID, getOAID, pay, collectData, enterPlatform, rewards, logout, exit. */
    public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
    }

    public String getAppId(Context context) {
        return null;
    }

    public String getSdkUUID() {
        return null;
    }

    public String getOAID(Context context) {
        return null;
    }

    /**
     * Opens the SDK's login: auto-login with the last login saved on this device, else the login
     * pages.
     */
    public void login(Activity activity, SuperLoginListener listener) {
        LoginManager.getInstance().setLoginListener(listener);
        SharedPrefs prefs = SharedPrefs.getInstance(activity);
        String username = prefs.getString("username");
        if (TextUtils.isEmpty(username)) {
            LoginActivity.start(activity);
        } else {
            AutoLoginActivity.start(activity, username, prefs.getString("password"),
                    prefs.getInt("user_login_type", AutoLoginActivity.LOGIN_TYPE_ACCOUNT));
        }
    }

    /**
     * Forgets the user and opens the login pages; a new login reaches the game as
     * onSwitchAccountSuccess.
     */
    public void switchAccount(Activity activity) {
        LoginManager.getInstance().clearLoginState();
        AccountApi.setSwitchAccount(true);
        LoginActivity.start(activity);
    }

    /** The account SDK's uid of the logged-in user, or null. */
    public String getTpUid() {
        UserData user = LoginManager.getInstance().getUser();
        return user == null ? null : user.getUid();
    }

    public void pay(Activity activity, PayInfo payInfo, SuperPayListener listener) {
    }

    public void collectData(Activity activity, CollectInfo collectInfo) {
    }

    public void enterPlatform(Activity activity) {
    }

    public void checkBindReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
    }

    public void checkAuthReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
    }

    public void logout(Activity activity, SuperLogoutListener listener) {
    }

    public void exit(Activity activity) {
    }

    public void onCreate(Activity activity) {
        gameActivity = activity;
    }

    public void onDestroy(Activity activity) {
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
