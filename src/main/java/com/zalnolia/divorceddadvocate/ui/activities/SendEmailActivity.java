/*
 * Hosts the email-sending screen. On first creation it adds the send email fragment, passing the
 * launching intent's extras as its arguments, or an empty bundle when there are none. A recreated
 * activity keeps the fragment the fragment manager restored and does not add a second one.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.SendEmailFragment;

public final class SendEmailActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    /**
     * Delegates to the companion. The intent names this activity and carries no extras, which
     * onCreate turns into an empty bundle.
     */
    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            SendEmailFragment fragment = SendEmailFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, SendEmailActivity.class);
        }
    }
}
