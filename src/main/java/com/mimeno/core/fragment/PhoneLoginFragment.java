/*
 * Runs a login-by-phone screen where the user enters a phone number, requests an SMS code, enters
 * the code and submits it while the agreement checkbox is ticked. Both text watchers and the
 * agreement toggle go through checkInput to enable or disable the code and submit buttons. The
 * same check with error display turned on guards the actual network requests. The phone and code
 * fields are written to the instance state and put back into the inputs by onBindData. The resend
 * countdown runs through the CountDownManager singleton: requestCode starts it, onBindData rebinds
 * to it, and a successful login stops it. This fragment receives its onPrepare, onTick, onFinish
 * and onCancel callbacks.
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
import com.mimeno.core.bean.SmsCodeData;
import com.mimeno.core.bean.UserData;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.EventReporter;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.util.CountDownManager;
import com.mimeno.core.util.CountDownTimer;
import com.mimeno.core.util.LogUtils;
import com.mimeno.core.util.StringUtils;
import com.mimeno.core.util.ViewUtils;
import com.mimeno.core.view.SmallTitleBar;

/**
 * Acts as the click listener for its own buttons, as the countdown callback for the code button,
 * and as the title bar listener for back handling.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, CountDownTimer.Callback, SmallTitleBar.Listener {

    public static final String LOG_TAG = "PhoneLoginFragment";
    private static final String TAG = LogUtils.getTag(LOG_TAG);

    /**
     * Bundle keys under which onSaveInstanceState stores the phone and code fields and initData
     * reads them back.
     */
    private static final String PHONE_KEY = "phone";
    private static final String CODE_KEY = "code";

    private SmallTitleBar titleBar;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button codeButton;
    private TextView userAgreementView;
    private ImageView agreeCheckBox;
    private Button submitButton;

    /**
     * Only requestCode, doLogin and restored state write these fields, not the text watchers.
     * doLogin therefore sends the number that requested the code, even if the phone box was edited
     * afterwards.
     */
    private String phone;
    private String code;
    /**
     * Starts from the configured default and is flipped only by toggleAgreement. Every outcome of
     * checkInput requires it to be true.
     */
    private boolean agreed;

    /**
     * Container whose background is swapped for a fading drawable by showAgreementHint.
     */
    private View uaBar;

    @Override
    public String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_phone";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A restored instance falls back to "" for a missing key, so phone and code are never null
        // when onBindData calls setText.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString(PHONE_KEY, "");
            code = savedInstanceState.getString(CODE_KEY, "");
        } else {
            phone = "";
            code = "";
        }
        agreed = ActivityStack.getInstance().getGlobalData(context).getConfig().isAgreeByDefault();

    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        titleBar = (SmallTitleBar) findView(contentView, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setBackVisible(true)
                .setBackIcon("my_title_back")
                .setTitle(getString("my_login_by_phone_title"))
                .setCloseVisible(false)
                .apply();


        phoneEdit = (EditText) findView(contentView, "my_phone_et");
        // A phone edit re-evaluates only the code button, and a code edit (below) only the submit
        // button, because each button's check looks at one field.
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

        codeButton = (Button) findView(contentView, "my_code_btn");
        codeButton.setOnClickListener(this);

        submitButton = (Button) findView(contentView, "my_submit_btn");
        submitButton.setOnClickListener(this);

        uaBar = findView(contentView, "my_ua_bar");

        userAgreementView = (TextView) findView(contentView, "my_ua_tv");
        userAgreementView.setOnClickListener(this);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The translucent
        // highlight colour keeps a pressed link from being painted with a visible background.
        userAgreementView.setHighlightColor(getColor("my_translucent"));
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        userAgreementView.setText(buildAgreementText());
        agreeCheckBox = (ImageView) findView(contentView, "my_ua_iv");
        agreeCheckBox.setOnClickListener(this);
    }

    /**
     * 构建用户协议&隐私政策文本
     */
    private Spannable buildAgreementText() {
        // The formatted text must contain both names verbatim. indexOf returns -1 otherwise, and
        // setSpan rejects a negative start. For example, "Agree to Terms and Privacy" with ua
        // "Terms" gives uaIndex 9, so the span covers 9 to 14. Only the first occurrence of each
        // name is linked.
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
                // Drops the default link underline so the links stand out only through the colour
                // spans added below.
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

        // Colours the same ranges as the clickable spans with the main theme colour.
        uaSpan.setSpan(new ForegroundColorSpan(getColor("my_color_main")), uaIndex, uaIndex + ua.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        uaSpan.setSpan(new ForegroundColorSpan(getColor("my_color_main")), ppIndex, ppIndex + pp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return uaSpan;
    }

    private void openUserAgreement() {
        // Opens an in-app web page titled with the same string that is linked in the text, using
        // the URL from the server config.
        CommonWebActivity.open(context, getString("my_user_agreement"), ActivityStack.getInstance().getServerConfig(context).getUserAgreementUrl(), false);
    }

    private void openPrivacyPolicy() {
        CommonWebActivity.open(context, getString("my_privacy_policy"), ActivityStack.getInstance().getServerConfig(context).getPrivacyPolicyUrl(), false);
    }

    @Override
    protected void onBindData(Bundle savedInstanceState) {
        // Reports the same event number that onHiddenChanged reports when the page becomes visible
        // again.
        EventReporter.getInstance().report(516);
        // Refills the inputs before the update calls, so the buttons reflect the restored text.
        // The setText calls also fire the watchers.
        phoneEdit.setText(phone);
        codeEdit.setText(code);
        updateCheckBox();
        updateCodeButton();
        updateSubmitButton();

        // Hands this fragment to CountDownManager as the callback again after the views are built,
        // so countdown ticks reach the new codeButton.
        bindCountDown();
    }

    private void updateCheckBox() {
        agreeCheckBox.setImageResource(getResId(agreed ? "my_checkbox_checked" : "my_checkbox_unchecked"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventReporter.getInstance().report(516);
        }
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
        // This local shadows the phone field, so validation never changes the stored number.
        String phone;
        // Phone mode rejects an empty value first, then anything that is not exactly 11 characters
        // starting with "1". "13800000000" passes, while "1380000000" (10 characters) and
        // "23800000000" fail. The phone is not trimmed, so a trailing space makes it 12
        // characters.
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
            // Code mode checks only the code, trimmed, and does not look at the phone. A true
            // result from checkCodeFormat counts as a rejection.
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
        // The agreement is checked last, so its hint and toast appear only once the field checks
        // have passed.
        if (!agreed) {
            if (showError) {
                showAgreementHint();
                showToast(getString("my_user_agreement_login_tip"));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The fast-click filter runs before dispatch, so a rapid second tap on any handled view is
        // dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(codeButton)) {
            EventReporter.getInstance().report(517);
            requestCode();
        } else if (v.equals(submitButton)) {
            EventReporter.getInstance().report(518);
            doLogin();
        } else if (v.equals(userAgreementView) || v.equals(agreeCheckBox)) {
            toggleAgreement();
        }
    }

    private void toggleAgreement() {
        // Agreement feeds checkInput, so both buttons are re-evaluated after the flip.
        agreed = !agreed;
        updateCheckBox();
        updateCodeButton();
        updateSubmitButton();
    }

    /**
     * 发送验证码
     */
    private void requestCode() {
        // 检查手机号
        if (!checkInput(false, true)) {
            return;
        }
        // Stores the validated number that doLogin will send and onSaveInstanceState will save.
        phone = phoneEdit.getText().toString();
        showLoading();
        AccountApi.sendSmsCode(context, 0L, "", "", phone, 6, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onCodeSent((SmsCodeData) data);
            }

            void onCodeSent(SmsCodeData data) {
                hideLoading();
                // 短信发送成功
                showToast(getFormattedString("my_get_code_success", StringUtils.hideMiddle(phone, 4, 4)));
                // The countdown starts only after the server accepts the request. On error (below)
                // the button stays enabled for a retry.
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

    private void doLogin() {
        if (!checkInput(true, true)) {
            return;
        }

        // The code is trimmed the same way checkInput trimmed it, so a value that passed
        // validation is the one sent.
        code = codeEdit.getText().toString().trim();

        showLoading();
        // setLoading(true) locks the submit button and shows the logging-in label. Both callbacks
        // call setLoading(false) to undo it.
        setLoading(true);
        AccountApi.loginByPhone(context, phone, code, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                onLoginSuccess((UserData) data);
            }

            void onLoginSuccess(UserData data) {
                // Stops the countdown on success so it does not keep ticking for a page that is
                // closing.
                stopCountDown();
                hideLoading();
                setLoading(false);
                PhoneLoginFragment.this.onLoginSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                hideLoading();
                setLoading(false);
                showToast(errMsg);
                resetView(submitButton);
            }
        });
    }

    private void setLoading(boolean loading) {
        // Clickable and enabled are both switched so taps are ignored and the button looks
        // inactive during the request.
        submitButton.setClickable(!loading);
        submitButton.setText(getString(loading ? "my_logging_in" : "my_login"));
        setViewEnabled(submitButton, !loading);
    }

    private void onLoginSuccess(UserData data) {
        // Passes the application context rather than the fragment's context, and then closes this
        // page.
        LoginManager.getInstance().onLoginSuccess(context.getApplicationContext(), false, false, 5);
        closeAndFinish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the stored fields rather than the edit boxes, so text typed but not yet used by
        // requestCode or doLogin is not part of the saved state.
        outState.putString(PHONE_KEY, phone);
        outState.putString(CODE_KEY, code);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBack() {
        // Back from the title bar returns to AccountLoginFragment. onCancel reuses this.
        switchFragment("AccountLoginFragment");
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPrepare() {
        // Locks the code button before the first tick arrives.
        codeButton.setClickable(false);
        setViewEnabled(codeButton, false);
    }

    @Override
    public void onTick(int secondsLeft) {
        // Re-disables on every tick because a phone edit calls updateCodeButton, which can
        // re-enable the button mid-countdown.
        setViewEnabled(codeButton, false);
        codeButton.setClickable(false);
        codeButton.setText(getFormattedString("my_get_code_count_down_text", String.valueOf(secondsLeft)));
    }

    @Override
    public void onFinish() {
        // Re-enables the button without consulting checkInput, so it becomes tappable even if the
        // phone is currently invalid. requestCode still validates before sending.
        setViewEnabled(codeButton, true);
        codeButton.setClickable(true);
        codeButton.setText(getString("my_get_code_resend"));
    }

    @Override
    public void onCancel() {
        onBack();
    }

    private void showAgreementHint() {
        // Fades the bar's background alpha from 0 to 70 over 200 ms. A repeat count of 9 in
        // REVERSE mode gives 10 passes, about 2 seconds, alternating up and down and finishing at
        // 0. The end listener resets the alpha to 0 in any case.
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
