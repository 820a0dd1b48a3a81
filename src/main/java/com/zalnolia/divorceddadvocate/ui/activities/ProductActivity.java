/*
 * Hosts a ProductFragment built from the launch intent's extras. It is added to fragment_container
 * only on first creation, so a recreated activity keeps the restored fragment. An intent from
 * newIntent alone has no extras, so newInstance then receives null; the notification redirect adds
 * intent_options.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.ProductFragment;

import java.util.Objects;

/**
 * The product activity.
 *
 */
public final class ProductActivity extends BaseActivity {

    /** Companion. */
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            ProductFragment productFragment = ProductFragment.Companion.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, productFragment)
                    .commit();
        }
    }

    /** The Companion. */
    public static final class Companion {
        private Companion() {}

        /**
         * Returns an explicit intent with no extras; callers add intent_options themselves when
         * they need it.
         */
        public final Intent newIntent(Context context) {
            Objects.requireNonNull(context, "context");
            return new Intent(context, ProductActivity.class);
        }
    }
}
