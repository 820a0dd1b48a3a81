/*
 * Hosts the account screens in one container, starting with the register fragment added in
 * onCreate. showLogin and showForgot are public, so code holding this activity can switch screens.
 * Each calls hideKeyboard, then replaces the current fragment with the login or forgot-password
 * fragment, passing the caller's bundle as its arguments. Every switch is added to the back stack,
 * so Back steps back through the screens in the reverse of the order they were shown.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.ForgotPasswordFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.LoginFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.RegisterFragment;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;

public final class RegisterActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        // Added only on first creation, and a recreated activity keeps the restored fragment.
        // Missing extras become an empty bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            RegisterFragment fragment = RegisterFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * The bundle goes unchanged to the forgot-password fragment's factory. The keyboard call comes
     * before the transaction.
     */
    public final void showForgot(Bundle bundle) {
        ExtensionKt.hideKeyboard(this);

        ForgotPasswordFragment fragment = ForgotPasswordFragment.Companion.newInstance(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Takes the same steps as showForgot with the login fragment. Calling both in turn stacks two
     * entries, so Back undoes them one at a time.
     */
    public final void showLogin(Bundle bundle) {
        ExtensionKt.hideKeyboard(this);

        LoginFragment fragment = LoginFragment.Companion.newInstance(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, RegisterActivity.class);
        }
    }
}
