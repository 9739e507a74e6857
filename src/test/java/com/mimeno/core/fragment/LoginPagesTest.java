/*
 * Exercises the SDK's login activity and its pages (phone login and register, account login and
 * register, tourist) through simulated taps against the local account server. Each test opens a
 * fresh LoginActivity, switches pages by fragment name through show, and waits for server replies
 * with waitUntil, which drains the main looper between sleeps. A listener installed on the shared
 * LoginManager stores the logged-in user in the field user, which tests poll to learn that a login
 * reached the game. click moves Robolectric's clock a second before each tap, and setUp resets the
 * static last-click time of ClickUtils, so no tap is dropped as too close to another.
 */
package com.mimeno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.open.SuperLoginListener;

import com.ehearts.shendu.ewan.R;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.SetPswActivity;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.ConfigManager;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {
    /**
     * A random number per test instance: 13 then nine digits from 100000000 to 999999999, so each
     * run registers a number the server has most likely not seen.
     */
    private final String phone = "13" + (100000000 + new Random().nextInt(900000000));
    private LoginActivity activity;
    private SuperLogin user;

    @Before
    public void setUp() throws Exception {
        AccountServer.start();
        // The clock starts anew in each test: a click of an earlier test must not drop this one's.
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
        // Only onLoginSuccess records anything; a failed login shows as the wait for user timing
        // out.
        LoginManager.getInstance().setLoginListener(new SuperLoginListener() {
            public void onLoginSuccess(SuperLogin login) {
                user = login;
            }

            public void onLoginFail(String msg) {
            }

            public void onLoginCancel() {
            }

            public void onNoticeGameToSwitchAccount() {
            }

            public void onSwitchAccountSuccess(SuperLogin login) {
            }
        });
        // Each test starts on the page LoginActivity opens with, which the account-login test uses
        // without calling show.
        activity = open();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private void show(String page) {
        // Pages are named by fragment class name; draining the looper lets the fragment
        // transaction run so the page's views can be found.
        activity.switchFragment(page);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds, before the final assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** A finger's tap: a touch down and up on the view, then the click that it posts. */
    private static void click(View view) {
        // The clock moves a second before each tap, so successive taps are a second apart on the
        // uptime clock and the touch times come from it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // Touches at (1,1) inside the view; a view performs its click only after a down and up in
        // it, and posts that click, so the looper is drained afterwards.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static boolean looksEnabled(Button button) {
        // The enabled look is read from the background type alone, not from isEnabled, since
        // buttons that look disabled are still tapped in these tests.
        return button.getBackground() instanceof StateListDrawable;
    }

    private String str(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** Ticks the agreement, types the number and sends a code. */
    private void sendCode() throws InterruptedException {
        // The agreement must be ticked first, or the code button only shows the agreement tip.
        click(view(R.id.my_ua_iv));
        ((EditText) view(R.id.my_phone_et)).setText(phone);
        click(view(R.id.my_code_btn));
        // The success toast masks the number: first four digits, three stars, then the digits from
        // index 7, so 13512345678 shows as 1351***5678.
        waitForToast(str(R.string.my_get_code_success, phone.substring(0, 4) + "***" + phone.substring(7)));
    }

    private Object page() {
        return activity.getFragmentManager().findFragmentById(R.id.my_fragment_container);
    }

    @Test
    public void phoneLoginWithTheCodeLogsTheGameIn() throws Exception {
        show("PhoneLoginFragment");
        sendCode();
        ((EditText) view(R.id.my_code_et)).setText(AccountServer.lastSmsCode(phone));
        // With the code the server last sent to this number typed in, submit logs in; the
        // listener's user must match the open id AccountApi reports, and the activity finishes.
        click(view(R.id.my_submit_btn));
        waitUntil(() -> user != null);
        assertEquals(AccountApi.getLoginUser().getOpenId(), user.getOpenId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsOnBothPhonePagesReachTheNumberCodeAndAgreementRules() {
        String[] pages = {"PhoneLoginFragment", "PhoneRegisterFragment"};
        int[] tips = {R.string.my_user_agreement_login_tip, R.string.my_user_agreement_tip};
        // Both phone pages keep the same number, code and agreement rules; only the agreement tip
        // differs.
        for (int p = 0; p < pages.length; p++) {
            show(pages[p]);
            EditText phoneEdit = view(R.id.my_phone_et);
            Button codeButton = view(R.id.my_code_btn);
            click(codeButton);
            assertEquals(str(R.string.my_input_error_phone_empty), phoneEdit.getError().toString());
            // Seven, ten and twelve digits, and eleven digits starting with 2: each leaves the
            // code button looking disabled and a tap sets the format error.
            for (String wrong : new String[] {"1390012", "1391234567", "23912345670", "139123456701"}) {
                phoneEdit.setText(wrong);
                assertFalse(wrong, looksEnabled(codeButton));
                // The error is cleared first, so the assert proves this tap set it again.
                phoneEdit.setError(null);
                click(codeButton);
                assertEquals(wrong, str(R.string.my_input_error_phone_format_wrong), phoneEdit.getError().toString());
            }
            phoneEdit.setText(phone);
            // A valid number with the agreement unticked gives the page's tip and a background on
            // the agreement bar; ticking it makes the code button look enabled.
            click(codeButton);
            assertEquals(str(tips[p]), ShadowToast.getTextOfLatestToast());
            assertTrue(view(R.id.my_ua_bar).getBackground() != null);
            click(view(R.id.my_ua_iv));
            assertTrue(looksEnabled(codeButton));
            Button submitButton = view(R.id.my_submit_btn);
            // Submit looks disabled without a code, yet a tap still runs the check and sets the
            // empty-code error.
            assertFalse(looksEnabled(submitButton));
            click(submitButton);
            assertEquals(str(R.string.my_input_error_code_empty), ((EditText) view(R.id.my_code_et)).getError().toString());
        }
    }

    @Test
    public void codeCountsDownThenAWrongCodeIsRefused() throws Exception {
        show("PhoneLoginFragment");
        sendCode();
        Button codeButton = view(R.id.my_code_btn);
        // Right after sending, the button counts down from 60 and looks disabled; one second on it
        // shows 59.
        assertEquals(str(R.string.my_get_code_count_down_text, "60"), codeButton.getText().toString());
        assertFalse(looksEnabled(codeButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(str(R.string.my_get_code_count_down_text, "59"), codeButton.getText().toString());
        // A tap during the countdown opens no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(codeButton);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Each redraw moves Robolectric's clock a frame on, so the 59 seconds left take a little more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Once the countdown ends the button offers a resend and looks enabled again.
        assertEquals(str(R.string.my_get_code_resend), codeButton.getText().toString());
        assertTrue(looksEnabled(codeButton));

        ((EditText) view(R.id.my_code_et)).setText("0" + AccountServer.lastSmsCode(phone));
        // The code typed above has a zero in front, so it differs from the one sent.
        Button submitButton = view(R.id.my_submit_btn);
        // The server answers nothing while the test holds its lock, so the login stays pending.
        synchronized (AccountServer.class) {
            click(submitButton);
            dialogs = ShadowDialog.getShownDialogs().size();
            // A second tap while the first login is pending must not open another dialog.
            click(submitButton);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
        // Once the lock is released the server refuses the code; submit looks enabled again and is
        // labelled as login.
        waitForToast("验证码错误");
        assertTrue(looksEnabled(submitButton));
        assertEquals(str(R.string.my_login), submitButton.getText().toString());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndBackShowsAccountLogin() {
        show("PhoneLoginFragment");
        TextView agreement = view(R.id.my_ua_tv);
        Spanned text = (Spanned) agreement.getText();
        // Expected addresses come from the server config the activity holds.
        String[] urls = {ActivityStack.getInstance().getServerConfig(activity).getUserAgreementUrl(),
                ActivityStack.getInstance().getServerConfig(activity).getPrivacyPolicyUrl()};
        int[] names = {R.string.my_user_agreement, R.string.my_privacy_policy};
        for (int i = 0; i < 2; i++) {
            // Each link is found by the position of its name in the agreement text, and the first
            // clickable span there is invoked directly, as a tap on that text would.
            int at = text.toString().indexOf(str(names[i]));
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The started intent builds the web activity, which must title itself with the link
            // name and load the config address.
            CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
            assertEquals(str(names[i]), ((TextView) web.findViewById(R.id.my_title_tv)).getText().toString());
            assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.my_web_view)).getLastLoadedUrl());
        }
        // Back from the phone login page leads to account login.
        activity.onBackPressed();
        idle();
        assertTrue(page() instanceof AccountLoginFragment);
    }

    @Test
    public void phoneRegisterThenSetPasswordLogsInAndTheAccountLogsInLater() throws Exception {
        show("PhoneRegisterFragment");
        sendCode();
        ((EditText) view(R.id.my_code_et)).setText(AccountServer.lastSmsCode(phone));
        click(view(R.id.my_submit_btn));
        // Phone registration finishes this activity and starts the set-password page with the
        // username and a non-empty token in its intent.
        waitUntil(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String username = intent.getStringExtra("username");
        assertFalse(intent.getStringExtra("token").isEmpty());

        // The set-password page names the account and, once a password is set, logs in and
        // finishes.
        SetPswActivity setPsw = Robolectric.buildActivity(SetPswActivity.class, intent).setup().get();
        assertEquals(str(R.string.my_set_psw_account, username), ((TextView) setPsw.findViewById(R.id.my_username_tv)).getText().toString());
        ((EditText) setPsw.findViewById(R.id.my_password_et)).setText("secret12");
        click(setPsw.findViewById(R.id.my_submit_btn));
        waitUntil(() -> user != null);
        assertTrue(setPsw.isFinishing());

        // user is cleared and a new login activity opened, so the next login proves the account
        // works with the password just set.
        user = null;
        activity = open();
        ((EditText) view(R.id.my_account_et)).setText(username);
        ((EditText) view(R.id.my_password_et)).setText("secret12");
        click(view(R.id.my_submit_btn));
        waitUntil(() -> user != null);
        assertEquals(username, AccountApi.getLoginUser().getUsername());
    }

    @Test
    public void aChineseRegisterTitleInTheSettingsNamesTheAccountRegisterLink() throws Exception {
        // ConfigManager's settings are cleared by reflection so init reads them again, from a
        // context whose raw resources end with an extra register_title line; the shipped settings
        // are put back in finally so later tests see them unchanged.
        Field settings = ConfigManager.class.getDeclaredField("settings");
        settings.setAccessible(true);
        Object shipped = settings.get(ConfigManager.getInstance());
        settings.set(ConfigManager.getInstance(), null);
        Resources res = activity.getResources();
        ConfigManager.getInstance().init(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // The shipped settings with the title set.
                        return new SequenceInputStream(res.openRawResource(id),
                                new ByteArrayInputStream("\nregister_title=账号注册".getBytes(StandardCharsets.UTF_8)));
                    }
                };
            }
        });
        try {
            show("PhoneRegisterFragment");
            assertEquals("账号注册", ((TextView) view(R.id.my_account_register_btn)).getText().toString());
        } finally {
            settings.set(ConfigManager.getInstance(), shipped);
        }
    }

    @Test
    public void phoneRegisterLinksAndQuickRegisterBack() {
        // Links and expected pages pair by index; 0 means pressing back, which from phone register
        // leads to account register.
        int[] links = {R.id.my_account_register_btn, R.id.my_goto_tourist_btn, 0};
        Class<?>[] pages = {AccountRegisterFragment.class, TouristFragment.class, AccountRegisterFragment.class};
        for (int i = 0; i < links.length; i++) {
            show("PhoneRegisterFragment");
            if (links[i] == 0) {
                activity.onBackPressed();
            } else {
                click(view(links[i]));
            }
            idle();
            assertTrue(pages[i].isInstance(page()));
        }
        show("PhoneRegisterFragment");
        // Tourist mode is off, so its link looks disabled; a tap still opens the page (above).
        assertEquals(0.4f, view(R.id.my_goto_tourist_btn).getAlpha(), 0f);
        // The login link starts a new LoginActivity and finishes this one.
        click(view(R.id.my_goto_login_btn));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountLoginRulesThenQuickRegisterLogsIn() throws Exception {
        EditText account = view(R.id.my_account_et);
        EditText password = view(R.id.my_password_et);
        // Checks run in order: empty account first, then empty password; only with both filled
        // does the request reach the server, which answers that the account does not exist, and
        // the activity stays open.
        click(view(R.id.my_submit_btn));
        assertEquals(str(R.string.my_input_account), account.getError().toString());
        account.setText("u" + phone);
        click(view(R.id.my_submit_btn));
        assertEquals(str(R.string.my_input_password), password.getError().toString());
        password.setText("pw123456");
        click(view(R.id.my_submit_btn));
        waitForToast("账号不存在");
        assertFalse(activity.isFinishing());

        // Registering that same account from the account register page logs it in and finishes the
        // activity.
        show("AccountRegisterFragment");
        ((EditText) view(R.id.my_account_et)).setText("u" + phone);
        ((EditText) view(R.id.my_password_et)).setText("pw123456");
        click(view(R.id.my_submit_btn));
        waitUntil(() -> user != null);
        assertEquals("u" + phone, AccountApi.getLoginUser().getUsername());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestFromTheTouristPageReachesTheGame() throws Exception {
        show("TouristFragment");
        // The guest login needs no typed data; the user it reports is flagged as a guest.
        click(view(R.id.my_submit_btn));
        waitUntil(() -> user != null);
        assertTrue(LoginManager.getInstance().getUser().isGuest());
        assertTrue(activity.isFinishing());
    }
}
