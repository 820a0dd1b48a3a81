/*
 * Hosts the journal entry list and opens one entry when it is picked. The list fragment calls back
 * through onItemSelected, which stores the JournalRecord in the activity-scoped ContentViewModel
 * and then replaces the list with a JournalEntryFragment, keeping the list on the back stack.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.JournalRecord;
import com.zalnolia.divorceddadvocate.ui.fragments.JournalEntryFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.JournalEntryListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying the journal entry items of a requested journal.
 */

public final class JournalEntriesActivity extends BaseActivity implements JournalEntryListFragment.Callbacks {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, JournalEntriesActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // show fragment container with navigation drawer pull out control
        setFragmentVisibility();
        if (bundle == null) {
            // The list fragment takes no arguments here; the intent's extras are not forwarded to
            // it.
            Fragment fragment = JournalEntryListFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onItemSelected(JournalRecord journalRecord) {
        // The record is stored before the commit; the entry fragment is built without arguments,
        // so nothing about the record is passed to it directly.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(journalRecord);
        Fragment fragment = JournalEntryFragment.Companion.newInstance();
        // Each selection replaces the current fragment and pushes one back-stack entry, so Back
        // returns to the list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
