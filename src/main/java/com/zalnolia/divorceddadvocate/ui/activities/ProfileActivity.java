/*
 * Shows one profile by adding the profile fragment to the container, using the launching intent's
 * extras as its arguments. The extras are mandatory: requireNonNull throws a NullPointerException
 * when the intent has none, so the bare intent from newIntent needs extras added before it is
 * started.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.ProfileFragment;

import java.util.Objects;

public final class ProfileActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    /**
     * Delegates to the companion's factory. The returned intent names this activity and carries
     * nothing else.
     */
    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        // On recreation this is skipped, and the fragment manager restores the fragment it already
        // holds.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Objects.requireNonNull(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ProfileFragment.Companion.newInstance(extras))
                    .commit();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, ProfileActivity.class);
        }
    }
}
