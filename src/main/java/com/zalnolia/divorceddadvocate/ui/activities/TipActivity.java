/*
 * Shows a single tip screen by handing the launching intent's extras straight to TipFragment as
 * its arguments.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.TipFragment;

import java.util.Objects;

public final class TipActivity extends BaseActivity {
    /**
     * There is no static newIntent shortcut here, so callers go through
     * TipActivity.Companion.newIntent, which adds no extras.
     */
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            // requireNonNull throws NullPointerException when the intent has no extras, so a
            // launcher must put at least one extra on the intent from the factory.
            TipFragment fragment = TipFragment.Companion.newInstance(Objects.requireNonNull(getIntent().getExtras()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the TipActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the TipActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, TipActivity.class);
        }
    }
}
