/*
 * A process-wide singleton that the game drives. init stores the settings, keeps a UUID for each
 * install and starts an OAID lookup that answers later. login, switchAccount, pay, collectData and
 * the reward checks all go through the shared login manager's current user and the account API.
 * Calls that need a user check for one first: pay and checkReward fail without one, and
 * collectData returns quietly. Of the lifecycle hooks, only onCreate and onDestroy do anything:
 * they track the game activity.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.mibetia.supersdk.channel.SPUtils;
import cn.mibetia.supersdk.util.oaid.vendor.OaidDispatcher;

import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.helper.SharedPrefs;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.LoginManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK facade that a game calls. It routes to the account SDK in com.mimeno.core.
 */
public class SuperPlatform {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final SuperPlatform INSTANCE = new SuperPlatform();

    private static final String KEY_SDK_UUID = "sdk_uuid";
    /**
     * The message pay and checkReward pass to onFail when no user is logged in.
     */
    private static final String MSG_NOT_LOGGED_IN = "请先登录";

    private Activity gameActivity;
    private InitInfo initInfo;
    /**
     * Read from SPUtils under "sdk_uuid" at init, or newly made and saved there. It is null until
     * init gets past its check.
     */
    private String sdkUUID;
    /**
     * volatile, so a value the OAID callback writes is visible to getOAID on any thread. It is
     * null until the device answers, and stays null if the answer is null.
     */
    private volatile String oaid;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the InitInfo; without an app id or sign key it fails. Else it makes the SDK UUID once
     * (kept in SPUtils) and asks for the OAID, which getOAID answers once the device has answered.
     */
    public void init(Activity activity, InitInfo initInfo, SuperInitListener listener) {
        // Stored before the check, so getAppId returns the app id even from an InitInfo that then
        // fails.
        this.initInfo = initInfo;
        if (TextUtils.isEmpty(initInfo.getAppId()) || TextUtils.isEmpty(initInfo.getSignKey())) {
            listener.onFail("AppId 或 SignKey 为空");
            return;
        }
        // Reusing the saved value keeps the UUID the same across launches. A new random UUID is
        // made and saved only when none is stored or the stored one is empty.
        sdkUUID = SPUtils.getString(KEY_SDK_UUID, null, activity);
        if (TextUtils.isEmpty(sdkUUID)) {
            sdkUUID = UUID.randomUUID().toString();
            SPUtils.saveString(KEY_SDK_UUID, sdkUUID, activity);
        }
        // The dispatcher answers later, so listener.onSuccess below runs before oaid is set, and
        // getOAID may still return null right after init.
        new OaidDispatcher(new OaidDispatcher.OaidCallback() {
            @Override
            public void onOaidResult(String oaidResult) {
                oaid = oaidResult;
            }
        }).requestOaid(activity.getApplicationContext());
        listener.onSuccess();
    }

    public String getAppId(Context context) {
        // null if init has never been called.
        return initInfo == null ? null : initInfo.getAppId();
    }

    public String getSdkUUID() {
        return sdkUUID;
    }

    public String getOAID(Context context) {
        // Whatever the last OAID callback delivered; null before then.
        return oaid;
    }

    /**
     * Opens the SDK's login: auto-login with the last login saved on this device, else the login
     * pages.
     */
    public void login(Activity activity, SuperLoginListener listener) {
        // The listener is set before either page opens, so it receives the result of both
        // auto-login and manual login.
        LoginManager.getInstance().setLoginListener(listener);
        SharedPrefs prefs = SharedPrefs.getInstance(activity);
        // A stored username means a login was saved on this device. An empty or missing one sends
        // the user to the login pages.
        String username = prefs.getString("username");
        if (TextUtils.isEmpty(username)) {
            LoginActivity.start(activity);
        } else {
            // The saved login type falls back to the account type when none was stored.
            AutoLoginActivity.start(activity, username, prefs.getString("password"),
                    prefs.getInt("user_login_type", AutoLoginActivity.LOGIN_TYPE_ACCOUNT));
        }
    }

    /**
     * Forgets the user and opens the login pages; a new login reaches the game as
     * onSwitchAccountSuccess.
     */
    public void switchAccount(Activity activity) {
        // Clearing first means getTpUid, pay and collectData see no user while the login pages are
        // open.
        LoginManager.getInstance().clearLoginState();
        AccountApi.setSwitchAccount(true);
        LoginActivity.start(activity);
    }

    /** The account SDK's uid of the logged-in user, or null. */
    public String getTpUid() {
        UserData user = LoginManager.getInstance().getUser();
        return user == null ? null : user.getUid();
    }

    /**
     * Sends the order of the logged-in user; the game gets onComplete only when the server answers
     * it paid, else onFail with the server's message.
     */
    public void pay(Activity activity, PayInfo payInfo, final SuperPayListener listener) {
        // The user is read once, so the uid put in the order is the one that passed this check.
        UserData user = LoginManager.getInstance().getUser();
        if (user == null) {
            listener.onFail(MSG_NOT_LOGGED_IN);
            return;
        }
        // Every value is sent as text. For example, price 600 and productNumber 1 become "600" and
        // "1".
        Map<String, String> order = new HashMap<>();
        order.put("price", String.valueOf(payInfo.getPrice()));
        order.put("serverId", payInfo.getServerId());
        order.put("productName", payInfo.getProductName());
        order.put("productNumber", String.valueOf(payInfo.getProductNumber()));
        order.put("customInfo", payInfo.getCutsomInfo());
        order.put("uid", user.getUid());
        // null if init was never called.
        order.put("appId", getAppId(activity));
        // The result depends only on the server's callback; the onSuccess payload is ignored.
        AccountApi.pay(activity, order, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                listener.onComplete();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    /** Sends the role data with the logged-in user's uid; without a user there is no one to send it for. */
    public void collectData(Activity activity, CollectInfo collectInfo) {
        UserData user = LoginManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Extra entries go in first, so a key such as "uid" or "type" in extra is overwritten by
        // the fixed fields below.
        Map<String, String> record = new HashMap<>();
        if (collectInfo.getExtra() != null) {
            record.putAll(collectInfo.getExtra());
        }
        record.put("type", String.valueOf(collectInfo.getType()));
        record.put("serverId", collectInfo.getServerId());
        record.put("serverName", collectInfo.getServerName());
        record.put("roleId", collectInfo.getRoleId());
        record.put("roleName", collectInfo.getRoleName());
        record.put("roleLevel", String.valueOf(collectInfo.getRoleLevel()));
        record.put("extend", collectInfo.getExtend());
        record.put("uid", user.getUid());
        // No callback is passed, so the game never learns whether the data arrived.
        AccountApi.collectRoleData(activity, record);
    }

    /** Opens the user centre page. */
    public void enterPlatform(Activity activity) {
        // The URL comes from the server config held by the activity stack. The false makes the
        // page open not in full screen.
        CommonWebActivity.open(activity, "用户中心",
                ActivityStack.getInstance().getServerConfig(activity).getUserCenterUrl(), false);
    }

    public void checkBindReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        checkReward(activity, "bind", roleId, serverId, listener);
    }

    public void checkAuthReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        checkReward(activity, "auth", roleId, serverId, listener);
    }

    /**
     * Shared by the bind and auth checks. The type string tells the server which reward to check.
     */
    private void checkReward(Activity activity, String type, String roleId, String serverId,
                             final SuperRewardListener listener) {
        if (LoginManager.getInstance().getUser() == null) {
            listener.onFail(MSG_NOT_LOGGED_IN);
            return;
        }
        AccountApi.checkReward(activity, type, roleId, serverId, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // data is cast to String, so this call must answer with text; anything else throws
                // ClassCastException inside the callback.
                listener.onCompleted("查询完成", (String) data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onFail(errorMsg);
            }
        });
    }

    /** The account SDK has no exit dialog of its own: the game pops its own. */
    public void logout(Activity activity, SuperLogoutListener listener) {
        listener.onGamePopExitDialog();
    }

    /** Forgets the login and closes the SDK's open pages. */
    public void exit(Activity activity) {
        LoginManager.getInstance().clearLoginState();
        ActivityStack.getInstance().finishAll();
    }

    public void onCreate(Activity activity) {
        // Remembers the most recently created game activity.
        gameActivity = activity;
    }

    public void onDestroy(Activity activity) {
        // Cleared only when the remembered activity is destroyed, so a newer activity created
        // before the old one is destroyed stays remembered.
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    /**
     * This hook and those below are empty, so the game can call them at every lifecycle step with
     * no effect.
     */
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
