/*
 * Lists messages, then shows the sections of the one the user picks. onCreate adds a
 * MessageListFragment built from the launch extras. That fragment reports a chosen message through
 * the Callbacks interface to onItemSelected, which stores it in the activity-scoped
 * ContentViewModel and swaps in a MessageSectionListFragment on the back stack.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Message;
import com.zalnolia.divorceddadvocate.ui.fragments.MessageListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.MessageSectionListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

import java.util.Objects;

public final class MessagesActivity extends BaseActivity implements MessageListFragment.Callbacks {

    /** The Companion. */
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if(savedInstanceState == null) {
            Bundle intentExtras = getIntent().getExtras();
            // An intent from newIntent carries no extras, so an empty bundle is passed instead of
            // null.
            if (intentExtras == null) {
                intentExtras = new Bundle();
            }

            MessageListFragment messageListFragment = MessageListFragment.Companion.newInstance(intentExtras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, messageListFragment).commit();
        }
    }

    /** {@inheritDoc} */
    public void onItemSelected(Message message) {
        Objects.requireNonNull(message, "message");
        // ViewModelProvider(this) returns the same ContentViewModel for this activity across
        // configuration changes, so the message is held at activity scope. The new fragment's own
        // arguments are an empty bundle.
        ContentViewModel contentViewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        contentViewModel.setContent(message);
        MessageSectionListFragment messageSectionListFragment = MessageSectionListFragment.Companion.newInstance(new Bundle());
        // Using replace together with addToBackStack lets Back pop the section list and bring the
        // message list back.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, messageSectionListFragment).addToBackStack(null).commit();
    }

    /** The Companion. */
    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            Objects.requireNonNull(context, "context");
            return new Intent(context, MessagesActivity.class);
        }
    }
}
