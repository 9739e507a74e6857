/*
 * Base for the SDK's screens. On create it registers the activity in ActivityStack, optionally
 * goes fullscreen, and caches the two button backgrounds. It reapplies window styling on start,
 * resume and focus gain. Resources, views and strings are looked up by name through ResUtils. It
 * owns one loading dialog, one anchored popup and one button countdown that shows a "(n)" suffix
 * while the button is disabled, then restores it. onDestroy tears all three down. Subclasses opt
 * in through isFullscreen and needsWindowStyle, which both default to false.
 */
package com.mimeno.core.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.data.ActivityStack;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.core.util.WindowStyleUtils;
import com.mimeno.core.util.ResUtils;
import com.mimeno.core.util.ScreenUtils;
import com.mimeno.core.view.AnchorPopup;
import com.mimeno.core.view.LoadingDialog;
import com.mimeno.core.view.SDKDialog;

public abstract class BaseActivity extends Activity {

    // 倒数秒数
    protected static int COUNTDOWN_SECONDS = 3;
    // 选中
    protected int selectorBackgroundRes;
    // 禁用
    protected int forbiddenBackgroundRes;

    /**
     * True from startButtonCountdown until the timer's onFinish; isCountingDown exposes it.
     */
    protected boolean countingDown;

    /**
     * Holds only the most recently created countdown; onDestroy cancels that one.
     */
    protected CountDownTimer countDownTimer;

    private LoadingDialog loadingDialog;

    private AnchorPopup popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupWindow runs before any subclass setContentView, as Android requires for
        // requestWindowFeature.
        setupWindow();
        initDefaults();
    }

    private void initDefaults() {
        // Never removed in this class; AutoLoginActivity removes itself in switchAccount.
        ActivityStack.getInstance().add(this);

        selectorBackgroundRes = ResUtils.getDrawableId(this, "my_selector_btn");
        forbiddenBackgroundRes = ResUtils.getDrawableId(this, "my_shape_btn_forbidden");
        countingDown = false;
    }

    protected void setupWindow() {
        if (!isFullscreen()) return;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The styling is reapplied here, in onResume and on focus gain; each call is a no-op
        // unless needsWindowStyle returns true.
        applyWindowStyle();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyWindowStyle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup whenever the screen pauses, so it is never left anchored to a hidden
        // view.
        dismissPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPopup();
        // The dialog is dismissed but the field is not cleared, which is harmless during
        // destruction.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyWindowStyle();
        }
    }

    protected void showToast(String content) {
        ToastUtils.show(getApplicationContext(), content);
    }

    protected void showToastWithDuration(String content, boolean longDuration) {
        ToastUtils.showWithDuration(getApplicationContext(), content, longDuration);
    }

    /**
     * The view type is inferred from the assignment target, so a mismatched name or type surfaces
     * as a ClassCastException at the call site.
     */
    protected <T extends View> T findViewByName(String name) {
        return ResUtils.findView(this, name);
    }

    protected <T extends View> T findViewIn(View root, String name) {
        return ResUtils.findViewIn(root, name);
    }

    protected View inflateView(String name, ViewGroup parent) {
        return ResUtils.inflate(this, name, parent);
    }

    protected int getLayoutRes(String name) {
        return ResUtils.getLayoutId(this, name);
    }

    protected Drawable getDrawable(String name) {
        return ResUtils.getDrawable(this, name);
    }

    protected int getDrawableRes(String name) {
        return ResUtils.getDrawableId(this, name);
    }

    protected String getString(String key) {
        return ResUtils.getString(this, key);
    }

    protected String getFormattedString(String key, Object... args) {
        return ResUtils.getFormattedString(this, key, args);
    }

    protected int getStyleRes(String name) {
        return ResUtils.getStyleId(this, name);
    }

    protected int getDimenRes(String name) {
        return ResUtils.getDimenId(this, name);
    }

    protected int getColorRes(String name) {
        return ResUtils.getColor(this, name);
    }

    protected ColorStateList getColorStateListRes(String name) {
        return ResUtils.getColorStateList(this, name);
    }

    protected int getIntegerRes(String name) {
        return ResUtils.getIntegerId(this, name);
    }

    protected int getAnimRes(String name) {
        return ResUtils.getAnimId(this, name);
    }

    protected int getIdRes(String name) {
        return ResUtils.getIdentifier(this, name, "id");
    }

    protected void resetView(View textView) {
        ResUtils.reset(textView);
    }

    protected void setViewVisible(View view, boolean visible) {
        ResUtils.setVisible(view, visible);
    }

    /**
     * 获取输入框里文本框信息
     */
    protected String getInputText(EditText editText) {
        // A null field reads as an empty string rather than throwing.
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    protected boolean isPortrait() {
        return ScreenUtils.isPortrait(this);
    }

    /**
     * 结束当前Activity, 安全(可以用于在其他线程中结束当前Activity)
     */
    protected void finishSafely() {
        // Does nothing once finishing; otherwise finish is run through runOnUiThread, which runs
        // it at once on the UI thread or posts it from any other thread.
        if (this.isFinishing()) return;
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    /**
     * 设置返回结果并且结束Activity
     */
    public void finishWithResult(int resultCode, Intent data) {
        // The result is set before finishing so it travels with this activity's finish.
        setResult(resultCode, data);
        finishSafely();
    }

    /**
     * 显示确认弹窗
     *
     * @param confirmListener 回调监听
     */
    protected void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener confirmListener) {
        // Every dialog helper ends in showCustomDialog or showFullDialog, with "my_sure" and
        // "my_cancel" as default button texts.
        showCustomDialog(null, message, getString("my_sure"), confirmListener);
    }

    protected void showTitledDialog(String title, CharSequence message, DialogInterface.OnClickListener confirmListener) {
        showCustomDialog(title, message, getString("my_sure"), confirmListener);
    }

    /**
     * 显示自定义按钮文案的弹窗
     */
    protected void showDialogWithButton(CharSequence message,
                                        String positiveText, DialogInterface.OnClickListener confirmListener) {
        showCustomDialog(null, message, positiveText, confirmListener);
    }

    protected void showMessageDialog(CharSequence message) {
        // The default listener only dismisses, so the activity stays open.
        showCustomDialog(null, message, getString("my_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void showMessageDialogAndFinish(CharSequence message) {
        showCustomDialog(null, message, getString("my_sure"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishSafely();
            }
        });
    }

    protected void showMessageDialogWithButton(CharSequence message, String positiveText) {
        showCustomDialog(null, message, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    protected void showCustomDialog(String title, CharSequence message,
                                    String positiveText, DialogInterface.OnClickListener confirmListener) {
        SDKDialog.showAlert(this, title, message, positiveText, confirmListener);
    }

    /**
     * 显示确认或取消
     */
    protected void showConfirmCancelDialog(CharSequence message,
                                           DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
        showTwoButtonDialog(message, getString("my_cancel"), cancelListener, getString("my_sure"), confirmListener);
    }

    protected void showTwoButtonDialog(CharSequence message,
                                       String negativeText, DialogInterface.OnClickListener cancelListener, String positiveText,
                                       DialogInterface.OnClickListener confirmListener) {
        showFullDialog(null, message, negativeText, cancelListener, positiveText, confirmListener);
    }

    protected void showFullDialog(String title, CharSequence message,
                                  String negativeText, DialogInterface.OnClickListener cancelListener, String positiveText,
                                  DialogInterface.OnClickListener confirmListener) {
        SDKDialog.showConfirm(this, title, message, negativeText, cancelListener, positiveText, confirmListener);
    }

    /**
     * 展示正在加载的提示
     */
    protected void showLoading() {
        showLoadingWithMessage(null);
    }

    /**
     * 展示正在加载的提示，自定义提示文案
     */
    protected void showLoadingWithMessage(String message) {
        if (!ContextUtils.isActivityValid(this)) return;

        // The message is applied only when the dialog is first built; later calls reshow the same
        // dialog with its original text until hideLoading clears it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setMessage(message).build();
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏正在加载的提示
     */
    protected void hideLoading() {
        if (!ContextUtils.isActivityValid(this)) return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingWithMessage builds a fresh dialog that uses its own
            // message.
            loadingDialog = null;
        }
    }

    /*
     * 弹出tips 气泡
     * */
    protected void showPopup(View anchor, String tipsText) {
        // Only one popup exists at a time; the previous one is closed first.
        dismissPopup();

        popupView = new AnchorPopup(getActivity(), anchor, tipsText, new AnchorPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the popup closes itself, the field is cleared so the next showPopup starts
                // clean.
                dismissPopup();
            }
        });

        popupView.show();
    }

    /**
     * 关闭Popup气泡
     */
    protected void dismissPopup() {
        if (popupView != null) {
            popupView.dismiss();
            popupView = null;
        }
    }

    protected void setButtonState(Button button, boolean enable) {
        applyButtonBackground(button, enable);
    }

    private void applyButtonBackground(Button btn, boolean selected) {
        if (btn == null) {
            return;
        }
        // An enabled button gets the selector background; a disabled one gets the forbidden shape.
        btn.setBackgroundResource(selected ? selectorBackgroundRes : forbiddenBackgroundRes);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // Does nothing when no view holds focus.
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取倒数计时器，并将按钮倒数，及最后点亮
     */
    protected CountDownTimer createButtonCountdown(final Button countdownButton) {
        // Call while the button shows its plain label: this text is prefixed to every "(n)" and
        // restored in onFinish.
        final String originalText = countdownButton.getText().toString();
        // Each start gets a timer of its own for this button and text; one from an earlier start
        // still runs out on its own button.
        countDownTimer = null;
        if (countDownTimer == null) {
            // Runs COUNTDOWN_SECONDS × 1000 ms with ticks one second apart, which is 3000 ms by
            // default.
            countDownTimer = new CountDownTimer(1000 * COUNTDOWN_SECONDS, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (!ContextUtils.isActivityValid(BaseActivity.this)) return;

                    if (countdownButton != null) {
                        // Ticks arrive a little early, so rounding recovers whole seconds: 2990 ms
                        // gives 3 and 1990 ms gives 2.
                        int secondsLeft = Math.round(millisUntilFinished / 1000.0F);
                        // Prevents "(0)": a late tick at 400 ms rounds to 0 and is shown as 1.
                        if (secondsLeft <= 0) secondsLeft = 1;
                        // 剩余2秒时，1秒后补显示(1)
                        if (secondsLeft == 2) {
                            countdownButton.setText(originalText + "(" + secondsLeft + ")");
                            // A tick near one second left may not arrive, so the "(2)" tick posts
                            // "(1)" one second later. The Handler is bound to the thread running
                            // onTick.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    countdownButton.setText(originalText + "(1)");
                                }
                            }, 1000);
                        } else {
                            countdownButton.setText(originalText + "(" + secondsLeft + ")");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared before the validity check, so the flag resets even when the activity
                    // is no longer usable.
                    countingDown = false;
                    if (!ContextUtils.isActivityValid(BaseActivity.this)) return;

                    // 点亮按钮
                    if (countdownButton != null) {
                        countdownButton.setText(originalText);
                        setButtonState(countdownButton, true);
                    }

                }
            };
        }
        return countDownTimer;
    }

    protected void startButtonCountdown(Button countdownButton) {
        if (countdownButton == null) return;
        // The flag is raised and the button disabled before the timer starts, so isCountingDown is
        // already true during the first tick.
        this.countingDown = true;
        setButtonState(countdownButton, false);
        createButtonCountdown(countdownButton).start();
    }

    protected boolean isCountingDown() {
        return this.countingDown;
    }

    protected void applyWindowStyle() {
        if (!needsWindowStyle()) return;
        WindowStyleUtils.apply(getWindow());
    }

    /**
     * Returns this; showPopup passes it to AnchorPopup.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Override with true to request a title-less fullscreen window in setupWindow.
     */
    protected boolean isFullscreen() {
        return false;
    }

    /**
     * Override with true so applyWindowStyle passes the window to WindowStyleUtils.
     */
    protected boolean needsWindowStyle() {
        return false;
    }
}
