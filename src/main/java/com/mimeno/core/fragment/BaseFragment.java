/*
 * Is the base of every LoginActivity page. onCreateView sets context, calls initData, inflates the
 * layout named by getLayoutResName, then calls onInitView. onViewCreated later calls onBindData.
 * It also holds the lazily built loading dialog and closes it when the view goes away.
 * loginCallback is the shared end of every login: it hides the dialog, tells LoginManager, and
 * finishes the activity.
 */
package com.mimeno.core.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mimeno.core.activity.LoginActivity;
import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ResUtils;
import com.mimeno.core.util.ToastUtils;
import com.mimeno.core.view.LoadingDialog;

/**
 * A page of LoginActivity. The page hooks run in this order: initData, onInitView, onBindData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set from getActivity in onCreateView, before any hook runs; it is null until then.
     */
    protected Context context;

    /**
     * Built on first showLoading and dropped on hideLoading, so each show after a hide builds a
     * fresh dialog.
     */
    private LoadingDialog loadingDialog;

    /** The page's name, the one switchFragment takes: its class name. */
    public abstract String getPageName();

    protected abstract String getLayoutResName();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void onInitView(View contentView, Bundle savedInstanceState);

    protected abstract void onBindData(Bundle savedInstanceState);

    /** The page's back action. */
    public abstract void onBack();

    /** Not called: LoginActivity makes each page anew when it is shown. */
    public void onReset() {
    }

    /** A cancelled code countdown. */
    public void onCancel() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set first because initData and the resource lookups below use it.
        context = getActivity();
        initData(savedInstanceState);
        View contentView = ResUtils.inflate(context, getLayoutResName(), container);
        onInitView(contentView, savedInstanceState);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onBindData runs after onCreateView has returned the view, so the view tree from
        // onInitView already exists.
        onBindData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // A visible dialog is dismissed before the view is torn down, so no dialog outlives the
        // page.
        hideLoading();
        super.onDestroyView();
    }

    protected View findView(View contentView, String name) {
        return ResUtils.findViewIn(contentView, name);
    }

    protected View findGlobalView(String name) {
        return ResUtils.findView(getActivity(), name);
    }

    protected String getString(String name) {
        return ResUtils.getString(context, name);
    }

    protected String getFormattedString(String name, Object... args) {
        return ResUtils.getFormattedString(context, name, args);
    }

    protected int getColor(String name) {
        return ResUtils.getColor(context, name);
    }

    protected int getResId(String name) {
        return ResUtils.getDrawableId(context, name);
    }

    protected Drawable getDrawable(String name) {
        return ResUtils.getDrawable(context, name);
    }

    /**
     * Shows the view as enabled or not, as BaseActivity's button state does: a button swaps its
     * background, another view fades. Taps still reach it, so its click checks the input and says
     * what is wrong; a page stops taps itself with setClickable.
     */
    protected void setViewEnabled(View view, boolean enabled) {
        if (view instanceof Button) {
            // A Button swaps between two background drawables, and any other view fades to 0.4
            // alpha. A null view is ignored.
            view.setBackgroundResource(getResId(enabled ? "my_selector_btn" : "my_shape_btn_forbidden"));
        } else if (view != null) {
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    protected void disableView(View view) {
        setViewEnabled(view, false);
    }

    protected void showInputError(EditText editText, String message) {
        editText.requestFocus();
        editText.setError(message);
    }

    /**
     * The field's trimmed text, or null after showing the named error when it is empty.
     */
    protected String getInput(EditText editText, String errorName) {
        // Surrounding spaces are trimmed, so "  abc " gives "abc" and "   " counts as empty, which
        // focuses the field and shows the error.
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            showInputError(editText, getString(errorName));
            return null;
        }
        return text;
    }

    /**
     * The answer of a login request: the game gets the user and the pages close, or the error is
     * toasted.
     */
    protected RequestCallback loginCallback(final boolean isRegister, final boolean isGuest, final int source) {
        // Both methods run on the main thread, as AccountApi posts them, and each one hides the
        // loading dialog first.
        return new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // The data bean is ignored. LoginManager gets the application context and the
                // three flags, and the pages close only after that call returns.
                LoginManager.getInstance().onLoginSuccess(context.getApplicationContext(), isRegister, isGuest, source);
                closeAndFinish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showToast(errorMsg);
            }
        };
    }

    /**
     * True when the page's code field holds something that is not all digits.
     */
    protected boolean checkCodeFormat() {
        // The page's layout must contain my_code_et and its view must exist, or this cast and
        // lookup fail.
        EditText codeEdit = (EditText) findView(getView(), "my_code_et");
        String code = codeEdit.getText().toString().trim();
        // For example, "12a4" gives true and "1234" gives false. An empty field also gives false,
        // because TextUtils.isDigitsOnly is true for "".
        return !TextUtils.isDigitsOnly(code);
    }

    protected void showLoading() {
        Activity activity = getActivity();
        // No dialog is shown for a missing or finishing activity, and a later hideLoading then
        // does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(activity).build();
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next show builds
        // anew.
        loadingDialog = null;
    }

    protected void showToast(String content) {
        ToastUtils.show(context.getApplicationContext(), content);
    }

    protected void resetView(View view) {
        ResUtils.reset(view);
    }

    /**
     * The host activity must be a LoginActivity, or this cast throws ClassCastException.
     */
    protected void switchFragment(String name) {
        ((LoginActivity) getActivity()).switchFragment(name);
    }

    /** Ends the login pages after a login. */
    protected void closeAndFinish() {
        exit();
    }

    /** Leaves the login pages. */
    protected void exit() {
        hideLoading();
        // The activity is null once the fragment is detached, and then nothing is finished.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
