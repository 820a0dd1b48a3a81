/*
 * Lists journals and, on a pick, shows the chosen journal in place of the list. Intent extras, or
 * an empty Bundle when there are none, become the list fragment's arguments; the selected Journal
 * is put in the activity-scoped ContentViewModel, and a JournalFragment with empty arguments
 * replaces the list, which stays on the back stack.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Journal;
import com.zalnolia.divorceddadvocate.ui.fragments.JournalFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.JournalListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying the ability to navigate to journal
 * entries in a specified journal.
 */

public final class JournalsActivity extends BaseActivity implements JournalListFragment.Callbacks {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, JournalsActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentVisibility();
        // Only on first creation; after recreation the fragment manager brings back the fragment
        // it held.
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = JournalListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onItemSelected(Journal journal) {
        // The journal is handed over through the view model, not the fragment arguments, which are
        // left empty.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(journal);
        Fragment fragment = JournalFragment.Companion.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
