/*
 * Runs the account and password login page. A tap on submit checks both fields and shows a loading
 * dialog. It then calls AccountApi.accountLogin, and the shared login callback finishes the
 * activity on success or toasts the error. The other two buttons swap LoginActivity to the phone
 * pages, and back leaves the login pages entirely.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimeno.core.callback.RequestCallback;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.manager.LoginManager;
import com.mimeno.core.util.ClickUtils;

/**
 * Account and password login, the page LoginActivity opens on; links to the phone login and phone
 * register pages.
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also the page name, the key that switchFragment uses to find this page.
     */
    public static final String LOG_TAG = "AccountLoginFragment";

    private EditText accountEdit;
    private EditText passwordEdit;
    private View submitButton;
    private View phoneLoginButton;
    private View phoneRegisterButton;

    @Override
    public String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_login_by_account";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        accountEdit = (EditText) findView(contentView, "my_account_et");
        passwordEdit = (EditText) findView(contentView, "my_password_et");
        submitButton = findView(contentView, "my_submit_btn");
        submitButton.setOnClickListener(this);
        phoneLoginButton = findView(contentView, "my_goto_phone_login_btn");
        phoneLoginButton.setOnClickListener(this);
        phoneRegisterButton = findView(contentView, "my_goto_phone_register_btn");
        phoneRegisterButton.setOnClickListener(this);
    }

    @Override
    protected void onBindData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too fast are dropped, so a double tap cannot send two
        // logins.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(submitButton)) {
            doLogin();
        } else if (v.equals(phoneLoginButton)) {
            switchFragment(PhoneLoginFragment.LOG_TAG);
        } else if (v.equals(phoneRegisterButton)) {
            switchFragment(PhoneRegisterFragment.LOG_TAG);
        }
    }

    private void doLogin() {
        String account = getInput(accountEdit, "my_input_account");
        // The password is read only when the account is present, so just the first empty field
        // gets an error. For example, both empty marks only the account field.
        String password = account == null ? null : getInput(passwordEdit, "my_input_password");
        if (password == null) {
            return;
        }
        showLoading();
        // auto is false for a typed login; source 3 is handed unchanged to LoginManager on
        // success.
        AccountApi.accountLogin(context, account, password, false, loginCallback(false, false, 3));
    }

    @Override
    public void onBack() {
        exit();
    }
}
