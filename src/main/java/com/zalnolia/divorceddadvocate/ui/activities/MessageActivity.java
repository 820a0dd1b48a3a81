package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.MessageSectionListFragment;

import java.util.Objects;

public final class MessageActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * Launching intent must carry extras, since a null bundle fails requireNonNull and crashes.
     * newIntent adds none, so callers supply them, as the "message" notification redirect does
     * with intent_options.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            Bundle extras = this.getIntent().getExtras();
            Objects.requireNonNull(extras);
            MessageSectionListFragment messageFragment = MessageSectionListFragment.Companion.newInstance(extras);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageFragment).commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            Objects.requireNonNull(context, "context");
            return new Intent(context, MessageActivity.class);
        }
    }
}
