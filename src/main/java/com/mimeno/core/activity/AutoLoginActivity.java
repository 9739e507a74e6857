/*
 * Signs in silently with a remembered credential (account and password, phone and token, or
 * tourist) while showing which account is being used. The flow runs start, then onCreate (reading
 * the extras or saved state), bindViews and startLogin, which issues one AccountApi request. A
 * success goes through handleLoginResult. That method finishes at once if
 * AUTO_LOGIN_MIN_DURATION_MS has passed since startTime, or else waits out the remainder on
 * loginDelayTimer before finishLogin reports to LoginManager. Errors open LoginActivity, and the
 * switch button cancels the wait and raises switchingAccount so a late success is dropped.
 */
package com.mimeno.core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.bean.AccountInfo;
import com.mimeno.core.bean.TouristAccount;
import com.mimeno.core.bean.LoginResult;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.manager.EventReporter;
import com.mimeno.core.manager.ConfigManager;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.helper.AccountRecordStore;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.helper.SharedPrefs;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.ResUtils;
import com.mimeno.core.view.CustomDialog;

public class AutoLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selects the AccountApi call in startLogin and the numeric source returned by getLoginSource.
     */
    public static final int LOGIN_TYPE_ACCOUNT = 0;
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_TOURIST = 2;

    /**
     * The same keys serve the launch Intent extras and the saved-state Bundle, so readArguments
     * reads either source identically.
     */
    private static final String KEY_ACCOUNT_OR_PHONE = "account_or_phone";
    private static final String KEY_PASSWORD_OR_TOKEN = "password_or_token";
    private static final String KEY_LOGIN_TYPE = "login_type";

    /**
     * Minimum span from startLogin to finishLogin; a faster response waits out the difference.
     */
    private static final long AUTO_LOGIN_MIN_DURATION_MS = 2000L;

    private TextView accountTextView;
    private Button switchAccountButton;
    private View progressBackground;

    private String account;
    private String passwordOrToken;
    private int loginType;

    private long startTime;
    private CountDownTimer loginDelayTimer;
    /**
     * Set by switchAccount and read by handleLoginResult and finishLogin; volatile so the write is
     * visible to whichever thread delivers the request callback.
     */
    private volatile boolean switchingAccount;

    /**
     * For the tourist type, accountOrPhone is the value checked by TouristAccount.exists; if that
     * check fails, the same pair is retried as an account login.
     */
    public static void start(Context context, String accountOrPhone, String passwordOrToken, int loginType) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        intent.putExtra(KEY_ACCOUNT_OR_PHONE, accountOrPhone);
        intent.putExtra(KEY_PASSWORD_OR_TOKEN, passwordOrToken);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        ContextUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("my_activity_auto_login"));
        // Must precede startLogin, which reads account and loginType. After recreation, onCreate
        // runs startLogin again and issues a new request.
        readArguments(savedInstanceState);

        bindViews();
        startLogin();
    }

    private void readArguments(Bundle savedInstanceState) {
        // Saved state takes precedence after recreation. A missing type reads as 0 from either
        // source, which is LOGIN_TYPE_ACCOUNT.
        if (savedInstanceState != null) {
            account = savedInstanceState.getString(KEY_ACCOUNT_OR_PHONE);
            passwordOrToken = savedInstanceState.getString(KEY_PASSWORD_OR_TOKEN);
            loginType = savedInstanceState.getInt(KEY_LOGIN_TYPE);
        } else {
            account = getIntent().getStringExtra(KEY_ACCOUNT_OR_PHONE);
            passwordOrToken = getIntent().getStringExtra(KEY_PASSWORD_OR_TOKEN);
            loginType = getIntent().getIntExtra(KEY_LOGIN_TYPE, LOGIN_TYPE_ACCOUNT);
        }
        // Each creation starts cleared, so a result for the new request is not discarded.
        switchingAccount = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_ACCOUNT_OR_PHONE, account);
        outState.putString(KEY_PASSWORD_OR_TOKEN, passwordOrToken);
        outState.putInt(KEY_LOGIN_TYPE, loginType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back presses are swallowed; the screen closes through a login outcome, the guest-failure
     * dialog or the switch button.
     */
    @Override
    public void onBackPressed() {
        // Disable
    }

    private void bindViews() {
        accountTextView = findViewByName("my_account_tv");
        switchAccountButton = findViewByName("my_switch_account_btn");
        switchAccountButton.setOnClickListener(this);
        progressBackground = findViewByName("my_progress_bg");
    }

    private void startLogin() {
        EventReporter.getInstance().report(510);

        if (ConfigManager.getInstance().shouldHideProgress()) {
            setViewVisible(progressBackground, false);
        }
        // The tourist label takes no account text; the other types format the account into
        // "my_auto_login_account".
        if (loginType == LOGIN_TYPE_TOURIST) {
            accountTextView.setText(getString("my_welcome_back_tourist"));
        } else {
            accountTextView.setText(getFormattedString("my_auto_login_account", account));
        }

        // Taken just before the request is sent; handleLoginResult measures elapsed time from
        // here.
        startTime = System.currentTimeMillis();
        switch (loginType) {
            case LOGIN_TYPE_ACCOUNT:
                loginWithAccount();
                break;
            case LOGIN_TYPE_PHONE:
                loginWithPhone();
                break;
            case LOGIN_TYPE_TOURIST:
                loginAsTourist();

                break;
            // Any other type sends no request, so the screen stays until the switch button is
            // used.
            default:
                break;
        }
    }

    private void loginAsTourist() {
        // Falls back to an account login with the same account and passwordOrToken.
        if (!TouristAccount.exists(this, account)) {
            loginWithAccount();
            return;
        }

        final TouristAccount tourist = TouristAccount.load(this);

        AccountApi.touristLogin(this, tourist, true,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onLoginResult((LoginResult) response);
                    }

                    // A plain helper inside the anonymous callback, not an override; it forwards
                    // the user data and the guest flag.
                    public void onLoginResult(LoginResult response) {
                        handleLoginResult(response.getUserData(), response.isGuest());
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Errors that arrive after the activity has begun finishing are ignored,
                        // so no second LoginActivity is opened.
                        if (isFinishing()) return;

                        // This one code takes the dialog path in onGuestLoginFailed; every other
                        // error shows a toast and moves to LoginActivity.
                        if (errorCode == 1060) {
                            onGuestLoginFailed(tourist, errorMsg);
                        } else {
                            showToast(errorMsg);
                            LoginActivity.start(AutoLoginActivity.this);
                            finishSafely();
                        }
                    }
                });
    }

    private void onGuestLoginFailed(TouristAccount tourist, String errorMsg) {
        // 游客登录失败，记录游客账号，并提示前往登录页面
        SharedPrefs.getInstance(ContextUtils.getContext()).putString("username", tourist.getUsername());
        SharedPrefs.getInstance(ContextUtils.getContext()).putString("password", tourist.getPassword());
        SharedPrefs.getInstance(ContextUtils.getContext()).put("user_login_type", LOGIN_TYPE_ACCOUNT);
        new AccountRecordStore(ContextUtils.getContext()).save(new AccountInfo(tourist.getUsername(), tourist.getPassword(), "", 1));

        // A server message is shown as is; only an empty one is replaced by the local tip with the
        // username highlighted in "my_color_main".
        CharSequence message = errorMsg;
        if (TextUtils.isEmpty(errorMsg)) {
            message = StringUtils.highlight(ResUtils.getFormattedString(ContextUtils.getContext(), "my_guest_login_fail_tip", tourist.getUsername()), tourist.getUsername(),
                    getColorRes("my_color_main"));
        }
        // The dialog cannot be cancelled and onCancel is empty, so confirm is the only way to
        // reach LoginActivity from here.
        CustomDialog.create(this).setTitle(getString("my_tips")).setMessage(message).singleButton().setConfirmText(getString("my_go_now")).setCancelable(false).setListener(new CustomDialog.CustomDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                LoginActivity.start(AutoLoginActivity.this);
                finishSafely();
            }

            @Override
            public void onCancel(Dialog dialog) {
            }

            @Override
            public void onDismiss(Dialog dialog) {

            }
        }).showDialog();
    }

    private void loginWithAccount() {
        AccountApi.accountLogin(this, account, passwordOrToken, true, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast relies on AccountApi delivering UserData here; any other type throws
                // ClassCastException inside the callback.
                UserData userData = (UserData) response;
                handleLoginResult(userData, false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isFinishing()) return;

                showToast(errorMsg);
                LoginActivity.start(AutoLoginActivity.this);
                finishSafely();
            }
        });
    }

    private void loginWithPhone() {
        AccountApi.phoneLogin(this, account, passwordOrToken, true,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        UserData userData = (UserData) response;
                        handleLoginResult(userData, false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (isFinishing()) return;

                        showToast(errorMsg);
                        LoginActivity.start(AutoLoginActivity.this);
                        finishSafely();
                    }
                });
    }

    private void handleLoginResult(UserData userData, boolean isGuest) {
        // Drops results once finishing or after a switch. Example: a response 600 ms after
        // startTime gives elapsed 600 < 2000, so a 1400 ms timer is started; a response at 2300 ms
        // finishes immediately.
        if (isFinishing() || switchingAccount) return;

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= AUTO_LOGIN_MIN_DURATION_MS) {
            finishLogin(userData, isGuest);
        } else {
            scheduleLoginResult(userData, isGuest, elapsed);
        }
    }

    private void scheduleLoginResult(final UserData userData, final boolean isGuest, long elapsed) {
        // The 500 ms tick interval is irrelevant because onTick is empty; only onFinish acts.
        loginDelayTimer = new CountDownTimer(AUTO_LOGIN_MIN_DURATION_MS - elapsed, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finishLogin(userData, isGuest);
            }
        };
        loginDelayTimer.start();
    }

    private void finishLogin(UserData userData, boolean isGuest) {
        // Checked again because the user may press switch during the wait; switchAccount also
        // cancels this timer.
        if (isFinishing() || switchingAccount) return;
        // Blocks a switch click from opening LoginActivity after the login has been completed.
        switchAccountButton.setClickable(false);

        LoginManager.getInstance().onLoginSuccess(getApplicationContext(), false, isGuest, getLoginSource());

        finishSafely();
    }

    /**
     * Unknown types fall through to the same code as account login.
     */
    private int getLoginSource() {
        switch (loginType) {
            case LOGIN_TYPE_PHONE:
                return 4;
            case LOGIN_TYPE_TOURIST:
                return 6;
            case LOGIN_TYPE_ACCOUNT:
            default:
                return 3;
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return; // 防重复点击
        }

        if (view.equals(switchAccountButton)) {
            // 切换账号
            EventReporter.getInstance().report(511);
            switchAccount();
        }
    }

    private void switchAccount() {
        // The flag is set and the timer cancelled before LoginActivity starts, so a pending or
        // in-flight result cannot complete this login afterwards.
        AccountApi.setSwitchAccount(true);
        switchingAccount = true;
        if (loginDelayTimer != null) {
            loginDelayTimer.cancel();
        }
        // Undoes the ActivityStack.add made in BaseActivity.initDefaults, which BaseActivity
        // itself never reverses.
        ActivityStack.getInstance().remove(this);
        LoginActivity.start(this);
        finishSafely();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // BaseActivity.onDestroy cancels only countDownTimer, so this timer is cancelled here
            // to keep onFinish from firing on a destroyed activity.
            if (loginDelayTimer != null) {
                loginDelayTimer.cancel();
                loginDelayTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
