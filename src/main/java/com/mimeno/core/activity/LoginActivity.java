/*
 * Hosts the login pages. start opens the activity, onCreate shows the first page, switchFragment
 * swaps pages by class name through reflection, and back presses go to the page on screen. When
 * the activity truly finishes, it tells the login manager the pages are closed.
 */
package com.mimeno.core.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mimeno.core.fragment.BaseFragment;
import com.mimeno.core.helper.ContextUtils;
import com.mimeno.core.manager.LoginManager;

/**
 * Hosts the login pages, one at a time in its container; opens on AccountLoginFragment.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Pages are looked up in BaseFragment's package, so "AccountLoginFragment" resolves to that
     * package name, a dot, and the name.
     */
    private static final String PAGE_PACKAGE = BaseFragment.class.getPackage().getName() + ".";

    public static void start(Context context) {
        ContextUtils.startActivity(context, new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes("my_activity_login"));
        // After recreation the fragment manager brings the shown page back itself.
        if (savedInstanceState == null) {
            switchFragment("AccountLoginFragment");
        }
    }

    /**
     * Shows the page of that name (the fragment's class name) in place of the shown one. The page is
     * made anew, so it binds a running code countdown; the switch runs at the next main loop turn,
     * so a page that switches and then finishes still has its activity.
     */
    public void switchFragment(String name) {
        Fragment page;
        try {
            // The page class needs a public no-argument constructor. A class that is not a
            // Fragment throws ClassCastException, which the catch below does not wrap.
            page = (Fragment) Class.forName(PAGE_PACKAGE + name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Unchecked, so a misspelt page name crashes the caller instead of doing nothing.
            throw new IllegalArgumentException("No login page " + name, e);
        }
        // The name also serves as the fragment's tag. Allowing state loss lets a switch after
        // onSaveInstanceState go through without throwing, though such a switch may not survive
        // recreation.
        getFragmentManager().beginTransaction().replace(getIdRes("my_fragment_container"), page, name)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment page = getFragmentManager().findFragmentById(getIdRes("my_fragment_container"));
        // A BaseFragment page decides what back does. Any other content gets the default, which
        // finishes the activity.
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation is no leaving.
        if (isFinishing()) {
            LoginManager.getInstance().onLoginPageClosed();
        }
    }
}
