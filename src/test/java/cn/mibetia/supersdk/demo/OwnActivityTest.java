/*
 * Drives the demo activity through Robolectric against a local account server, checking what its
 * buttons show on screen and what reaches that server. Each test builds a fresh activity through
 * launch with its intent extras. The helpers login, pay and dialogMessage press the activity's
 * views by resource id. Work finishing on background threads is waited for by await, which sleeps
 * and drains the main looper until a condition holds. setUp clears the login state of the shared
 * LoginManager instance, so every test starts logged out.
 */
package cn.mibetia.supersdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.android.id.impl.IdProviderImpl;
import com.ehearts.shendu.ewan.R;
import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.stub.AccountServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The demo screen driving the SDK facade, the account server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class OwnActivityTest {

    @Before
    public void setUp() {
        // Orders, role records and registrations all go to this server, so it is started before
        // the first activity is built.
        AccountServer.start();
        LoginManager.getInstance().clearLoginState();
    }

    @Test
    public void initShowsTheAppIdAndLoginOrFailsWithoutAppIdOrSignKey() {
        // Both extras present: the success toast carries the app id and the login layout is shown.
        OwnActivity activity = launch("1001", "key");
        assertEquals("Demo:初始化成功！AppId: 1001", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ewan_supersdk_activity_login_btn_layout).getVisibility());
        // The failing cases are no extras at all and an app id without a sign key; each must toast
        // a failure with at least one character of reason after the prefix and hide the login
        // layout.
        for (String[] extras : new String[][] {{null, null}, {"1001", null}}) {
            activity = launch(extras[0], extras[1]);
            assertTrue(ShadowToast.getTextOfLatestToast().matches("Demo:初始化失败: .+"));
            assertEquals(View.GONE, activity.findViewById(R.id.ewan_supersdk_activity_login_btn_layout).getVisibility());
        }
    }

    @Test
    public void uuidIsKeptAcrossLaunchesAndOaidComesFromTheDevice() {
        // The maker is fixed before launch, so the activity and the IdProviderImpl below read the
        // OAID under the same device setup.
        ShadowBuild.setManufacturer("XIAOMI");
        // The view with id fill_vertical shows the UUID in a dialog; a second launch must show the
        // same text, so the value outlives the activity.
        String uuid = dialogMessage(launch("1001", "key"), R.id.fill_vertical);
        assertTrue(uuid.length() > 0);
        OwnActivity activity = launch("1001", "key");
        assertEquals(uuid, dialogMessage(activity, R.id.fill_vertical));
        assertEquals(new IdProviderImpl().getOAID(activity), dialogMessage(activity, R.id.ewan_supersdk_activity_login_center_btn));
    }

    @Test
    public void backAndExitButtonPopTheGamesDialogAndConfirmEndsTheGame() {
        OwnActivity activity = launch("1001", "key");
        login(activity);
        // Back opens the game's own exit dialog; its negative button only closes it and leaves the
        // activity running.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏自带退出框", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissal and any finish are posted to the main looper, so it is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // The end view opens another dialog whose positive button finishes the activity, kills
        // this process (recorded by ShadowProcess) and clears the logged-in user.
        activity.findViewById(com.ew.rpt.R.id.end).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(LoginManager.getInstance().getUser());
    }

    @Test
    public void payChecksTheAmountAndLoginThenTheServerDecidesPaid() {
        OwnActivity activity = launch("1001", "key");
        // Orders already on the server are counted, so this test's first order is found at index
        // sent.
        int sent = AccountServer.orders().size();
        // An empty or zero price is refused locally with the amount prompt.
        for (String price : new String[] {"", "0"}) {
            pay(activity, price);
            assertEquals("支付金额", ShadowToast.getTextOfLatestToast());
        }
        // A valid price before login fails at once and no order reaches the server.
        pay(activity, "6");
        assertEquals("Demo:支付失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, AccountServer.orders().size());

        login(activity);
        pay(activity, "6");
        // After login the order goes over the network, so the toast is awaited; the server has not
        // marked it paid, so the client still reports failure.
        awaitToast("Demo:支付失败！");
        Map<String, String> order = AccountServer.orders().get(sent);
        assertEquals("6", order.get("price"));
        assertEquals("60", order.get("productNumber"));
        assertEquals("元宝", order.get("productName"));
        assertEquals(SuperPlatform.getInstance().getTpUid(), order.get("uid"));
        assertEquals("1001", order.get("appId"));
        // The server reports the next order as paid, so the same price now ends with the success
        // toast.
        AccountServer.markNextOrderPaid();
        pay(activity, "6");
        awaitToast("Demo:支付完成！");
    }

    @Test
    public void theFourRoleButtonsSendTheirRecords() {
        OwnActivity activity = launch("1001", "key");
        login(activity);
        // Views and expected record types pair by index: the first sends type 2, the second 1, the
        // third 3, the fourth 4; only the third (i == 2) carries lvuptime.
        int[] buttons = {R.id.chains, com.ew.rpt.R.id.chronometer, R.id.clip_vertical, R.id.clip_horizontal};
        String[] types = {"2", "1", "3", "4"};
        for (int i = 0; i < buttons.length; i++) {
            // Counted before each click, so the new record sits at index sent once the size has
            // grown by one.
            int sent = AccountServer.roleRecords().size();
            activity.findViewById(buttons[i]).performClick();
            await(() -> AccountServer.roleRecords().size() == sent + 1);
            Map<String, String> record = AccountServer.roleRecords().get(sent);
            assertEquals(types[i], record.get("type"));
            assertEquals(i == 2, record.containsKey("lvuptime"));
            assertEquals(SuperPlatform.getInstance().getTpUid(), record.get("uid"));
        }
    }

    @Test
    public void userCentreOpensTheWebPage() {
        OwnActivity activity = launch("1001", "key");
        // No login is needed here; the started intent is read from the activity's queue of started
        // activities.
        activity.findViewById(R.id.fill_horizontal).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/user_center", intent.getStringExtra(CommonWebActivity.KEY_URL));
    }

    @Test
    public void rewardChecksFailBeforeLoginAndCompleteAfter() {
        OwnActivity activity = launch("1001", "key");
        // Before login both checks fail at once with a toast carrying a reason; after login they
        // go to the server and their toasts are awaited.
        activity.findViewById(R.id.center_vertical).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("绑定失败: .+"));
        activity.findViewById(com.ew.rpt.R.id.forever).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("认证失败: .+"));
        login(activity);
        activity.findViewById(R.id.center_vertical).performClick();
        awaitToast("绑定完成: 具体结果请以服务端通知为准");
        activity.findViewById(com.ew.rpt.R.id.forever).performClick();
        awaitToast("认证完成: 具体结果请以服务端通知为准");
    }

    private OwnActivity launch(String appId, String signKey) {
        // KEY_DEBUG_MODE goes in as an int, the rest as strings; a null argument is stored as a
        // null extra, which the init-failure cases rely on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnActivity.class)
                .putExtra(OwnActivity.KEY_APP_ID, appId).putExtra(OwnActivity.KEY_SIGN_KEY, signKey)
                .putExtra(OwnActivity.KEY_PACKET_ID, "1").putExtra(OwnActivity.KEY_DEBUG_MODE, 1);
        // setup() takes the activity through create, start, resume and visible, so the init toast
        // is already shown on return.
        return Robolectric.buildActivity(OwnActivity.class, intent).setup().get();
    }

    /** Logs a new account in as the login pages do, the demo's listener set by its login button. */
    private void login(OwnActivity activity) {
        // The username takes the last eight decimal digits of nanoTime, so repeated registrations
        // on the same server rarely collide.
        activity.findViewById(R.id.ewan_supersdk_activity_login_btn_layout).performClick();
        final boolean[] done = {false};
        AccountApi.accountRegister(activity, "demo" + System.nanoTime() % 100000000, "abc12345", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(() -> done[0]);
        // With the account registered, the login manager is told of a success directly and the
        // main looper drained so the listener's work has run before the test goes on.
        LoginManager.getInstance().onLoginSuccess(activity, true, false, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(OwnActivity activity, String price) {
        ((EditText) activity.findViewById(R.id.ewan_supersdk_activity_login_username_et)).setText(price);
        // The price is typed into the field with id ewan_supersdk_activity_login_username_et; the
        // tip layout acts as the pay button.
        activity.findViewById(R.id.ewan_supersdk_activity_login_tip_layout).performClick();
    }

    private String dialogMessage(OwnActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Reads the most recent alert dialog, which the click is expected to have just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void await(BooleanSupplier done) {
        // Up to 250 rounds of 20 ms, about five seconds, draining the main looper after each sleep
        // so callbacks posted back from worker threads run; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
