/*
 * Runs the guest page. One button creates a new random guest and sends it to
 * AccountApi.touristLogin. The shared login callback finishes the pages on success or toasts the
 * error. Back returns to the account login page.
 */
package com.mimeno.core.fragment;

import android.os.Bundle;
import android.view.View;

import com.mimeno.core.bean.TouristAccount;
import com.mimeno.core.manager.AccountApi;
import com.mimeno.core.util.ClickUtils;
import com.mimeno.core.view.SmallTitleBar;

/**
 * Play as a guest: a new guest account of this device is made and logged in (AccountApi keeps it
 * on this device once the server takes it).
 */
public class TouristFragment extends BaseFragment implements View.OnClickListener, SmallTitleBar.Listener {

    public static final String LOG_TAG = "TouristFragment";

    @Override
    public String getPageName() {
        return LOG_TAG;
    }

    @Override
    protected String getLayoutResName() {
        return "my_fragment_tourist";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        SmallTitleBar titleBar = (SmallTitleBar) findView(contentView, "my_title_bar");
        titleBar.init(context, this);
        titleBar.setBackVisible(true).setBackIcon("my_title_back").setTitle(getString("my_tourist_title")).apply();
        findView(contentView, "my_submit_btn").setOnClickListener(this);
    }

    @Override
    protected void onBindData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped, which stops one tap from creating two guests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        showLoading();
        // A fresh random guest is made on every tap rather than loaded. It becomes the device's
        // saved guest only if the server accepts it, and isGuest true with source 6 goes to
        // LoginManager.
        AccountApi.touristLogin(context, TouristAccount.create(), false, loginCallback(false, true, 6));
    }

    @Override
    public void onBack() {
        switchFragment(AccountLoginFragment.LOG_TAG);
    }
}
