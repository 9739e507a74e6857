/*
 * Runs the quick register page. It checks the account and password fields and calls
 * AccountApi.accountRegister. On success the shared login callback ends the pages just as a login
 * does. Back returns to the account login page rather than closing.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.SmallTitleBar;

/**
 * Quick register: an account and password, registered and logged in at once.
 */
public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener, SmallTitleBar.Listener {

    public static final String LOG_TAG = "AccountRegisterFragment";

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    public String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_register_by_account";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        SmallTitleBar titleBar = (SmallTitleBar) findView(contentView, "my_title_bar");
        titleBar.init(context, this);
        // The title bar is configured in one chain and applied with apply; its back button goes to
        // this fragment as the SmallTitleBar.Listener.
        titleBar.setBackVisible(true).setBackIcon("my_title_back").setTitle(getString("my_quick_register")).apply();
        accountEdit = (EditText) findView(contentView, "my_account_et");
        passwordEdit = (EditText) findView(contentView, "my_password_et");
        findView(contentView, "my_submit_btn").setOnClickListener(this);
    }

    @Override
    protected void onBindData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Any non-fast tap on this page submits, because only the submit button has this fragment
        // as its listener.
        String account = getInput(accountEdit, "my_input_account");
        String password = account == null ? null : getInput(passwordEdit, "my_input_password");
        if (password == null) {
            return;
        }
        showLoading();
        // isRegister is true, so LoginManager is told this login came from a new account.
        AccountApi.accountRegister(context, account, password, loginCallback(true, false, 3));
    }

    @Override
    public void onBack() {
        switchFragment(AccountLoginFragment.LOG_TAG);
    }
}
