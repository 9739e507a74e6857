/*
 * Robolectric tests that drive the SDK's sign-in flow end to end against AccountServer, a loopback
 * HTTP server started in setUp. Each test registers fresh accounts and then drives AccountApi,
 * LoginActivity, AutoLoginActivity or the demo OwnActivity. Every call of the game listener is
 * recorded as a string in events, and the tests compare the whole list. Server answers arrive
 * later, so helpers keep idling the main looper until a condition holds, while ShadowLooper's
 * clock steps through the screens' timed delays. setUp resets singletons that outlive a test: the
 * click throttle, the activity stack, the switch flag and the listener.
 */
package com.mimeno.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.mibetia.supersdk.demo.OwnActivity;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import com.ehearts.shendu.ewan.R;
import com.mimeno.core.activity.AutoLoginActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.bean.TouristAccount;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.helper.SharedPrefs;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Passed to every API call; shadowOf(app) also catches the activities that the static start
     * methods launch through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the SDK writes a login into: tests read username, password and
     * user_login_type from it, and a blank username makes a login open the login pages instead of
     * auto-login.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance(app);
    /**
     * One entry per listener call, in order, such as "login 3fa9c2"; whole lists are compared, so
     * an extra or missing callback fails the test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Outcome of the pending RequestCallback: null while waiting, "ok" on success, "<code>
     * <message>" on error, for example "1010 验证码错误".
     */
    private String answer;

    /**
     * Installed on LoginManager in setUp and also handed to SuperPlatform.login, so both paths
     * write into the same events list.
     */
    private final SuperLoginListener game = new SuperLoginListener() {
        public void onLoginSuccess(SuperLogin user) { events.add("login " + user.getOpenId()); }
        public void onLoginFail(String msg) { events.add("fail " + msg); }
        public void onLoginCancel() { events.add("cancel"); }
        public void onNoticeGameToSwitchAccount() { events.add("notice"); }
        public void onSwitchAccountSuccess(SuperLogin user) { events.add("switch " + user.getOpenId()); }
    };

    @Before
    public void setUp() throws Exception {
        // Starting again does nothing, so the server and its users last for the whole JVM; this is
        // why names and phones are made unique.
        AccountServer.start();
        // The clock starts anew in each test: a click of an earlier test must not drop this one's.
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
        // Activities left open by an earlier test would otherwise stay on the shared stack.
        ActivityStack.getInstance().finishAll();
        // The switch flag decides whether a login is reported as "switch" or "login", so a flag
        // left set by an earlier test would change the events.
        AccountApi.setSwitchAccount(false);
        LoginManager.getInstance().setLoginListener(game);
    }

    /** Runs the main looper's posts (not its clock) until the condition holds, a bounded while. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds; if the condition never holds it simply
        // returns, and the caller's assertion reports the failure.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more round after the condition holds lets posts that follow it, such as finishing
        // the screen after a login, run before the caller asserts.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RequestCallback callback() {
        // Cleared before each request, so answer() waits for this request's result rather than
        // returning an earlier one.
        answer = null;
        return new RequestCallback() {
            public void onSuccess(Object data) { answer = "ok"; }
            public void onError(int errorCode, String errorMsg) { answer = errorCode + " " + errorMsg; }
        };
    }

    private String answer() throws InterruptedException {
        // Gives null if nothing arrived within the wait, which then fails the caller's
        // assertEquals.
        waitFor(() -> answer != null);
        return answer;
    }

    private static String unique(String prefix) {
        // Keeps at most nine digits: for example nanoTime 5123456789012 gives 456789012, so
        // unique("13") yields "13456789012", phone length; the server refuses a name it already
        // has with 1040.
        return prefix + (System.nanoTime() % 1000000000L);
    }

    /** Registers an account, which becomes the saved last login. */
    private String register(String password) throws InterruptedException {
        String name = unique("acc");
        AccountApi.accountRegister(app, name, password, callback());
        assertEquals("ok", answer());
        return name;
    }

    private static String openId() {
        // Throws NullPointerException when nobody is logged in.
        return AccountApi.getLoginUser().getOpenId();
    }

    private static String nameOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the auto-login screen of this Intent until the server has answered it. */
    private AutoLoginActivity runAutoLogin(Intent intent) throws InterruptedException {
        // Without this, a user logged in earlier would satisfy the wait below at once.
        AccountApi.clearLoginUser();
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class, intent).setup().get();
        // Stops at the first of three outcomes: a logged-in user, a finishing screen (failed
        // login), or a dialog (a tourist account that was upgraded).
        waitFor(() -> AccountApi.getLoginUser() != null || activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    private AutoLoginActivity autoLogin(String account, String secret, int type) throws InterruptedException {
        // start only records the launch under Robolectric, so the recorded Intent is built and run
        // by hand.
        AutoLoginActivity.start(app, account, secret, type);
        return runAutoLogin(shadowOf(app).getNextStartedActivity());
    }

    private void assertDeliveredAfterTwoSeconds(AutoLoginActivity activity) {
        // The first second passes with no callback; only after the second does exactly one "login"
        // arrive, which pins the delay between one and two seconds.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(events.isEmpty());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("login " + openId()), events);
        assertTrue(activity.isFinishing());
        // Emptied so the next auto-login in the same test starts from a clean list.
        events.clear();
    }

    /** Logs in on the page LoginActivity opens on, with account and password. */
    private void loginOnPage(Intent intent, String name, String password) throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), nameOf(intent));
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) page.findViewById(R.id.my_account_et)).setText(name);
        ((TextView) page.findViewById(R.id.my_password_et)).setText(password);
        // This click counts only because setUp reset the click throttle.
        page.findViewById(R.id.my_submit_btn).performClick();
        // The page finishes once its login succeeds, which ends the wait.
        waitFor(page::isFinishing);
    }

    /** Leaves the login pages by back, without a login. */
    private static void leave(Intent intent) {
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // Back without a login; the demo switch test relies on this producing the listener's
        // cancel.
        page.get().onBackPressed();
        page.destroy();
    }

    private OwnActivity startDemo() {
        // The demo screen is launched with an app id and a sign key as extras.
        Intent launch = new Intent(app, OwnActivity.class).putExtra(OwnActivity.KEY_APP_ID, "10001")
                .putExtra(OwnActivity.KEY_SIGN_KEY, "demo_sign_key");
        return Robolectric.buildActivity(OwnActivity.class, launch).setup().get();
    }

    @Test
    public void demoLoginOpensTheLoginPagesOrAutoLoginWithTheSavedLogin() throws Exception {
        // A blank saved username makes the demo's login button open the login pages.
        prefs.putString("username", "");
        OwnActivity demo = startDemo();
        demo.findViewById(R.id.ewan_supersdk_activity_login_btn_layout).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        // Registering only now, after the click, still leaves this account as the saved last login
        // for the second click below.
        String name = register("pw123456");
        loginOnPage(next, name, "pw123456");
        // Two seconds cover the delay before the login reaches the demo's info text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView info = demo.findViewById(com.ew.rpt.R.id.end_padder);
        UserData user = AccountApi.getLoginUser();
        // isAuth is false because the server creates every user with authenticated false.
        assertTrue(info.getText().toString().contains("TpUid: " + user.getUid() + "\n"));
        assertTrue(info.getText().toString().endsWith("OpenId: " + user.getOpenId() + "\nAreaId: "
                + user.getAreaId() + "\nisAuth: false\nBirthday: " + user.getBirthday()));

        // Now a username is saved, so the same button opens AutoLoginActivity and passes the name
        // as account_or_phone.
        demo.findViewById(R.id.ewan_supersdk_activity_login_btn_layout).performClick();
        next = shadowOf(demo).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), nameOf(next));
        assertEquals(name, next.getStringExtra("account_or_phone"));
        // Cleared so that the check below proves a fresh write by the auto-login.
        info.setText("");
        runAutoLogin(next);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(info.getText().toString().contains("OpenId: " + openId()));
    }

    @Test
    public void autoLoginDeliversAccountPhoneAndTouristLoginsAfterTwoSeconds() throws Exception {
        String name = register("pw123456");
        assertDeliveredAfterTwoSeconds(autoLogin(name, "pw123456", AutoLoginActivity.LOGIN_TYPE_ACCOUNT));

        String phone = unique("13");
        // The server's sms_code action stores a new six-digit random code for this number.
        AccountApi.sendSmsCode(app, 0L, "", "", phone, 6, callback());
        assertEquals("ok", answer());
        // The code is read back from the server, as a user would read the SMS.
        AccountApi.loginByPhone(app, phone, AccountServer.lastSmsCode(phone), callback());
        assertEquals("ok", answer());
        assertEquals(AutoLoginActivity.LOGIN_TYPE_PHONE, prefs.getInt("user_login_type", -1));
        // The phone auto-login uses as its secret whatever the phone login saved under password.
        assertDeliveredAfterTwoSeconds(autoLogin(phone, prefs.getString("password"), AutoLoginActivity.LOGIN_TYPE_PHONE));

        TouristAccount guest = TouristAccount.create();
        guest.save(app);
        // The server creates a guest for an unknown tourist name, so this one auto-login both
        // registers and logs in the guest.
        assertDeliveredAfterTwoSeconds(autoLogin(guest.getUsername(), guest.getPassword(), AutoLoginActivity.LOGIN_TYPE_TOURIST));
        assertTrue(AccountApi.getLoginUser().isGuest());
        assertEquals(AutoLoginActivity.LOGIN_TYPE_TOURIST, prefs.getInt("user_login_type", -1));
    }

    @Test
    public void autoLoginFailuresLeadBackToTheLoginPages() throws Exception {
        String name = register("pw123456");
        // The saved password is now wrong on the server, which answers 1020, shown as the toast
        // below.
        AccountServer.setPassword(name, "changed1");
        AutoLoginActivity activity = autoLogin(name, "pw123456", AutoLoginActivity.LOGIN_TYPE_ACCOUNT);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), nameOf(shadowOf(activity).getNextStartedActivity()));

        TouristAccount guest = TouristAccount.create();
        AccountApi.touristLogin(app, guest, false, callback());
        assertEquals("ok", answer());
        // From now on the server refuses this guest's tourist login with 1060; its message is what
        // the dialog shows.
        AccountServer.makeGuestNormal(guest.getUsername());
        activity = autoLogin(guest.getUsername(), guest.getPassword(), AutoLoginActivity.LOGIN_TYPE_TOURIST);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该游客账号已升级为正式账号，请使用账号密码登录", shadowOf(dialog).getMessage().toString());
        // After the refusal the username stays saved, but the login type becomes account, so the
        // next login asks for a password.
        assertEquals(guest.getUsername(), prefs.getString("username"));
        assertEquals(AutoLoginActivity.LOGIN_TYPE_ACCOUNT, prefs.getInt("user_login_type", -1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nameOf(shadowOf(activity).getNextStartedActivity()));
        // Neither failure reaches the game's listener.
        assertTrue(events.isEmpty());
    }

    @Test
    public void switchButtonOpensTheLoginPagesAndTheNextLoginIsASwitch() throws Exception {
        String name = register("pw123456");
        String other = register("pw654321");
        AutoLoginActivity.start(app, name, "pw123456", AutoLoginActivity.LOGIN_TYPE_ACCOUNT);
        // The screen is set up without waiting for the server, so the switch button is clicked
        // while the auto-login is still pending.
        AutoLoginActivity activity = Robolectric.buildActivity(AutoLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.my_switch_account_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nameOf(shadowOf(activity).getNextStartedActivity()));
        // Three seconds passes the two-second delivery delay, and still no login is reported.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());

        AccountApi.accountLogin(app, other, "pw654321", false, callback());
        assertEquals("ok", answer());
        // The switch button left the switch flag set, so this success is reported as "switch".
        LoginManager.getInstance().onLoginSuccess(app, false, false, 3);
        assertEquals(Arrays.asList("switch " + openId()), events);
        // The flag holds for one login only.
        assertFalse(AccountApi.isSwitchAccount());
    }

    @Test
    public void demoSwitchEndsInASwitchOrANoticeAndLeavingALoginIsACancel() throws Exception {
        OwnActivity demo = startDemo();
        String name = register("pw123456");
        String openId = openId();
        // Reports the registered account to the listener as a plain "login".
        LoginManager.getInstance().onLoginSuccess(app, false, false, 3);
        demo.findViewById(R.id.ewan_supersdk_activity_switch_accout_btn).performClick();
        assertNull(SuperPlatform.getInstance().getTpUid());
        leave(shadowOf(demo).getNextStartedActivity());

        demo.findViewById(R.id.ewan_supersdk_activity_switch_accout_btn).performClick();
        // Logging in on the pages opened by the second switch click gives the "switch" event.
        loginOnPage(shadowOf(demo).getNextStartedActivity(), name, "pw123456");

        SuperPlatform.getInstance().login(demo, game);
        // With a saved username the platform goes to auto-login; that screen is not run here.
        assertEquals(AutoLoginActivity.class.getName(), nameOf(shadowOf(demo).getNextStartedActivity()));
        // Blanking the username sends the next login to the login pages, and leaving them gives
        // "cancel".
        prefs.putString("username", "");
        SuperPlatform.getInstance().login(demo, game);
        leave(shadowOf(demo).getNextStartedActivity());
        // The list holds a single cancel, placed after the switch, so leaving the pages of the
        // first switch click reported no cancel.
        assertEquals(Arrays.asList("login " + openId, "notice", "switch " + openId, "cancel"), events);
    }

    @Test
    public void refusalsReachTheCallbackWithTheServersCodeAndMessage() throws Exception {
        String phone = unique("15");
        AccountApi.sendSmsCode(app, 0L, "", "", phone, 5, callback());
        assertEquals("ok", answer());
        // Picks a code that surely differs from the one sent: if the server sent "000000",
        // "111111" is used.
        String wrong = "000000".equals(AccountServer.lastSmsCode(phone)) ? "111111" : "000000";
        AccountApi.loginByPhone(app, phone, wrong, callback());
        // The server's refusal code and message reach onError unchanged.
        assertEquals("1010 验证码错误", answer());
        AccountApi.registerByPhone(app, phone, wrong, callback());
        assertEquals("1010 验证码错误", answer());
        AccountApi.accountLogin(app, unique("nobody"), "secret", false, callback());
        // An unknown name is refused with 1030 before any password check.
        assertEquals("1030 账号不存在", answer());
    }
}
