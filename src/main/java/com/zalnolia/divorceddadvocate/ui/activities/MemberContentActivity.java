/*
 * Hosts a MemberContentFragment in fragment_container. The fragment is added only when
 * savedInstanceState is null, because after recreation the fragment manager restores the one
 * already added, and adding another would stack a duplicate.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.MemberContentFragment;

import java.util.Objects;

public final class MemberContentActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * Builds an explicit intent with no extras; onCreate reads none.
     */
    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, MemberContentFragment.Companion.newInstance()).commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            Objects.requireNonNull(context, "context");
            return new Intent(context, MemberContentActivity.class);
        }
    }
}
