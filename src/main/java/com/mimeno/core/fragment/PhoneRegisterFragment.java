/*
 * Runs a register-by-phone screen: a phone number, an SMS code and an agreement checkbox, plus
 * entries for phone login, account registration and a tourist page. As on the login page, the text
 * watchers and the agreement toggle feed checkInput to enable the code and submit buttons. The
 * same check with errors shown guards the SMS and register requests. initData reads the global
 * config once to decide the agreement default, the register title, and whether back goes to
 * account registration or exits. A successful registration opens SetPswActivity with the returned
 * token and username and closes this page. The resend countdown is shared through the
 * CountDownManager singleton.
 */
package com.mimeno.core.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimeno.core.activity.CommonWebActivity;
import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.activity.SetPswActivity;
import com.mimeno.core.bean.RegisterData;
import com.mimeno.core.bean.SmsCodeData;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.ConfigManager;
import com.mimeno.core.manager.EventReporter;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.CountDownTimer;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ViewUtils;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, CountDownTimer.Callback {

    public static final String LOG_TAG = "PhoneRegisterFragment";

    /**
     * Bundle keys for the phone and code fields across recreation.
     */
    private static final String SAVE_PHONE_KEY = "save_phone";
    private static final String SAVE_CODE_KEY = "save_code";

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private Button submitButton;
    private TextView accountRegisterButton;
    private ImageView accountRegisterIcon;

    /**
     * Written only by requestCode, doRegister and restored state. doRegister sends this stored
     * number, not a fresh read of the phone box.
     */
    private String phone;
    private String code;

    private boolean agreed;

    private TextView userAgreementView;
    private ImageView agreeCheckBox;
    private View uaBar;
    private ImageView logoView;

    private TextView gotoLoginButton;

    private ImageView gotoLoginIcon;

    private TextView touristButton;
    private ImageView touristIcon;

    /**
     * True only when the configured quick register type equals 1. It changes onBack from exiting
     * to opening account registration.
     */
    private boolean quickRegister;
    /**
     * Label for the account register entry, taken from config or, when that is empty, from the
     * quick register string.
     */
    private String registerTitle;

    private TextView sdkVersionText;

    @Override
    public String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_register_by_phone";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One GlobalData lookup supplies all three config values read below.
        GlobalData data = ActivityStack.getInstance().getGlobalData(context);
        agreed = data.getConfig().isAgreeByDefault();
        quickRegister = data.getConfig().getQuickRegisterType() == 1;

        registerTitle = data.getConfig().getRegisterTitle();
        // TextUtils.isEmpty treats null as empty too, so a missing config title also falls back to
        // the resource string.
        if (TextUtils.isEmpty(registerTitle)) {
            registerTitle = getString("my_quick_register");
        }

        if (savedInstanceState != null) {
            // Missing keys restore as "", so onBindData never sets null text.
            phone = savedInstanceState.getString(SAVE_PHONE_KEY, "");
            code = savedInstanceState.getString(SAVE_CODE_KEY, "");
        } else {
            phone = "";
            code = "";
        }
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        sdkVersionText = (TextView) findView(contentView, "my_sdk_version_tv");
        uaBar = findView(contentView, "my_ua_bar");
        userAgreementView = (TextView) findView(contentView, "my_ua_tv");
        userAgreementView.setOnClickListener(this);
        userAgreementView.setHighlightColor(getColor("my_translucent"));
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement text carries its own clickable links. LinkMovementMethod routes taps to
        // them, and the translucent highlight hides the pressed-link background.
        userAgreementView.setText(buildAgreementText());
        agreeCheckBox = (ImageView) findView(contentView, "my_ua_iv");
        agreeCheckBox.setOnClickListener(this);

        gotoLoginButton = (TextView) findView(contentView, "my_goto_login_btn");
        gotoLoginButton.setOnClickListener(this);

        gotoLoginIcon = (ImageView) findView(contentView, "my_goto_login_iv");
        gotoLoginIcon.setOnClickListener(this);

        accountRegisterButton = (TextView) findView(contentView, "my_account_register_btn");
        accountRegisterButton.setOnClickListener(this);

        accountRegisterIcon = (ImageView) findView(contentView, "my_account_register_iv");
        accountRegisterIcon.setOnClickListener(this);

        touristButton = (TextView) findView(contentView, "my_goto_tourist_btn");
        touristButton.setOnClickListener(this);

        touristIcon = (ImageView) findView(contentView, "my_goto_tourist_iv");
        touristIcon.setOnClickListener(this);

        codeButton = (Button) findView(contentView, "my_code_btn");
        codeButton.setOnClickListener(this);

        submitButton = (Button) findView(contentView, "my_submit_btn");
        submitButton.setOnClickListener(this);

        // Looked up with findGlobalView rather than within contentView, unlike every other view
        // here.
        logoView = (ImageView) findGlobalView("my_logo_iv");

        phoneEdit = (EditText) findView(contentView, "my_phone_et");
        // Phone edits re-check only the code button. Code edits below re-check only the submit
        // button.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit = (EditText) findView(contentView, "my_code_et");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void updateCodeButton() {
        // Returns early until onInitView has found the views.
        if (phoneEdit == null) {
            return;
        }

        if (checkInput(false, false)) {
            setViewEnabled(codeButton, true);
        } else {
            setViewEnabled(codeButton, false);
        }
    }

    private void updateSubmitButton() {
        if (phoneEdit == null || codeEdit == null || submitButton == null) {
            return;
        }
        if (checkInput(true, false)) {
            setViewEnabled(submitButton, true);
        } else {
            setViewEnabled(submitButton, false);
        }
    }

    /**
     * 校验输入和协议勾选
     *
     * @param checkCode true:校验验证码和协议； false:校验手机号和协议
     */
    private boolean checkInput(boolean checkCode, boolean showError) {
        // Local variable that shadows the field, so validation leaves the stored phone alone.
        String phone;
        // Without checkCode, the phone must be non-empty, exactly 11 characters and start with
        // "1". "13912345678" passes, while "139 1234567" passes the length test but "1391234567"
        // fails. The value is not trimmed.
        if (!checkCode) {
            phone = phoneEdit.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                if (showError) {
                    showInputError(phoneEdit, getString("my_input_error_phone_empty"));
                }
                return false;
            } else if (phone.length() != 11 || !phone.startsWith("1")) {
                if (showError) {
                    showInputError(phoneEdit, getString("my_input_error_phone_format_wrong"));
                }
                return false;
            }
        } else {
            // With checkCode, only the trimmed code is checked. Rejection happens when it is empty
            // or when checkCodeFormat returns true.
            String code = codeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                if (showError) {
                    showInputError(codeEdit, getString("my_input_error_code_empty"));
                }
                return false;
            }
            if (checkCodeFormat()) {
                return false;
            }
        }
        // Agreement is checked after the fields, so a form with a bad phone shows the field error
        // and not the agreement hint.
        if (!agreed) {
            if (showError) {
                showAgreementHint();
                // Uses a different tip string from the login page's agreement toast.
                showToast(getString("my_user_agreement_tip"));
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onBindData(Bundle savedInstanceState) {
        EventReporter.getInstance().report(546);
        // Applies the title resolved in initData and the SDK version text before the inputs are
        // refilled.
        accountRegisterButton.setText(registerTitle);
        sdkVersionText.setText(ContextUtils.getSdkVersion(context));
        // Refilling triggers the watchers, and the explicit updates that follow sync the buttons
        // with the restored text and agreement state.
        phoneEdit.setText(phone);
        codeEdit.setText(code);
        updateCheckBox();
        updateCodeButton();
        updateSubmitButton();

        // Re-registers this fragment as the countdown callback once the views exist.
        bindCountDown();

        if (isTouristEnabled()) {
            setViewEnabled(touristButton, true);
            setViewEnabled(touristIcon, true);
        } else {
            disableView(touristButton);
            disableView(touristIcon);
        }

        // When the config manager reports the SDK version as hidden, both the logo and the version
        // label are passed to setViewEnabled(false).
        if (ConfigManager.getInstance().isSdkVersionHidden()) {
            setViewEnabled(logoView, false);
            setViewEnabled(sdkVersionText, false);
        }
    }

    private void toggleAgreement() {
        // Flipping agreement changes checkInput's result, so both buttons are recomputed.
        agreed = !agreed;
        updateCheckBox();
        updateCodeButton();
        updateSubmitButton();
    }

    private void updateCheckBox() {
        agreeCheckBox.setImageResource(getResId(agreed ? "my_checkbox_checked" : "my_checkbox_unchecked"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Repeats the page event from onBindData whenever the fragment becomes visible again.
            EventReporter.getInstance().report(546);
        }
    }

    @Override
    public void onBack() {
        // In quick register mode, back goes to the account register page. Otherwise it clears the
        // login state and exits.
        if (quickRegister) {
            openAccountRegister();
        } else {
            LoginManager.getInstance().clearLoginState();
            exit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(SAVE_PHONE_KEY, phone);
        outState.putString(SAVE_CODE_KEY, code);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Each entry has a text and an icon view that share one branch and one event number.
        if (v.equals(gotoLoginButton) || v.equals(gotoLoginIcon)) {
            EventReporter.getInstance().report(553);
            goLogin();
        } else if (v.equals(accountRegisterButton) || v.equals(accountRegisterIcon)) {
            EventReporter.getInstance().report(550);
            openAccountRegister();
        } else if (v.equals(codeButton)) {
            EventReporter.getInstance().report(547);
            requestCode();
        } else if (v.equals(submitButton)) {
            EventReporter.getInstance().report(548);
            doRegister();
        } else if (v.equals(userAgreementView) || v.equals(agreeCheckBox)) {
            toggleAgreement();
        } else if (v.equals(touristButton) || v.equals(touristIcon)) {
            EventReporter.getInstance().report(549);
            openTourist();
        }
    }

    private boolean isTouristEnabled() {
        return false;
    }

    private void openTourist() {
        switchFragment("TouristFragment");
    }

    private void openAccountRegister() {
        switchFragment("AccountRegisterFragment");
    }

    private void requestCode() {
        // 检查手机号
        if (!checkInput(false, true)) {
            return;
        }
        // Keeps the validated number for doRegister and for saved state.
        phone = phoneEdit.getText().toString();
        showLoading();
        AccountApi.sendSmsCode(context, 0L, "", "", phone, 5, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onCodeSent((SmsCodeData) data);
            }

            void onCodeSent(SmsCodeData data) {
                hideLoading();
                // 短信发送成功
                showToast(getFormattedString("my_get_code_success", StringUtils.hideMiddle(phone, 4, 4)));
                // Starts the 60-step countdown only after a successful send. The error path leaves
                // the button usable for another try.
                startCountDown();
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }
        });
    }

    private void startCountDown() {
        CountDownManager.getInstance().start(60, this);
    }

    private void bindCountDown() {
        CountDownManager.getInstance().bind(this);
    }

    private void stopCountDown() {
        CountDownManager.getInstance().stop();
    }

    private void doRegister() {
        if (!checkInput(true, true)) {
            return;
        }
        // Trimmed to match what checkInput validated. Unlike the login page, only the loading
        // indicator is shown while the request runs.
        code = codeEdit.getText().toString().trim();
        showLoading();
        AccountApi.registerByPhone(context, phone, code, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onRegisterSuccess((RegisterData) data);
            }

            void onRegisterSuccess(RegisterData data) {
                // Stops the shared countdown before leaving the page on success.
                stopCountDown();
                hideLoading();
                PhoneRegisterFragment.this.onRegisterSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
                resetView(submitButton);
            }
        });
    }

    private void onRegisterSuccess(RegisterData data) {
        // Hands the token and username from the register response to the set-password screen, then
        // closes this one.
        SetPswActivity.open(context, data.getToken(), data.getUsername());
        closeAndFinish();
    }

    private void goLogin() {
        // Starts the login activity and then exits this page.
        LoginActivity.start(context);
        exit();
    }

    @Override
    public void onPrepare() {
        // Locks the code button ahead of the first tick.
        codeButton.setClickable(false);
        setViewEnabled(codeButton, false);
    }

    @Override
    public void onTick(int secondsLeft) {
        // Each tick disables the button again, because typing a valid phone runs updateCodeButton,
        // which would otherwise re-enable it.
        setViewEnabled(codeButton, false);
        codeButton.setClickable(false);
        codeButton.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(secondsLeft)));
    }

    @Override
    public void onFinish() {
        // Unlocks the button and switches to the resend label whatever the current input.
        // requestCode re-validates on tap.
        setViewEnabled(codeButton, true);
        codeButton.setClickable(true);
        codeButton.setText(getString("my_get_code_resend"));
    }

    /**
     * Both names must appear verbatim in the formatted string, since indexOf returns -1 otherwise
     * and setSpan rejects negative offsets. Only the first occurrence of each is linked and
     * coloured, with no underline.
     */
    private Spannable buildAgreementText() {
        String ua = getString("my_user_agreement");
        String pp = getString("my_privacy_policy");
        String text = getFormattedString("my_agree_to_register", ua, pp);
        Spannable uaSpan = new SpannableString(text);

        int uaIndex = text.indexOf(ua);
        int ppIndex = text.indexOf(pp);

        uaSpan.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                openUserAgreement();
            }
        }, uaIndex, uaIndex + ua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        uaSpan.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        }, ppIndex, ppIndex + pp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        uaSpan.setSpan(new ForegroundColorSpan(getColor("my_color_main")), uaIndex, uaIndex + ua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uaSpan.setSpan(new ForegroundColorSpan(getColor("my_color_main")), ppIndex, ppIndex + pp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return uaSpan;
    }

    private void openUserAgreement() {
        // Opens the user agreement in the in-app web page, using the URL from the server config.
        CommonWebActivity.open(context, getString("my_user_agreement"), ActivityStack.getInstance().getServerConfig(context).getUserAgreementUrl(), false);
    }

    private void openPrivacyPolicy() {
        CommonWebActivity.open(context, getString("my_privacy_policy"), ActivityStack.getInstance().getServerConfig(context).getPrivacyPolicyUrl(), false);
    }

    private void showAgreementHint() {
        // Animates the background alpha 0 to 70 and back in 200 ms passes. Nine reversing repeats
        // make 10 passes, about 2 seconds, ending at 0, and the end listener forces 0 again.
        Drawable drawable = getDrawable("my_shape_bg_ua");
        drawable.setAlpha(0);
        ViewUtils.setBackground(uaBar, drawable);
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(drawable, "alpha", 0, 70);
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(9);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                drawable.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }
}
