/*
 * Shows a tip list and then a single tip in the same container. On first creation the list gets
 * the launching intent's extras as arguments. When a tip is picked, it goes into the
 * activity-scoped ContentViewModel and TipFragment replaces the list on the back stack. Back then
 * returns to the list.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Tip;
import com.zalnolia.divorceddadvocate.ui.fragments.TipFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TipListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class TipsActivity extends BaseActivity implements TipListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Missing extras become an empty Bundle, so the list fragment always gets non-null
            // arguments.
            TipListFragment fragment = TipListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    //    Shows TipFragment with selected Tip info.
    @Override
    public void onItemSelected(Tip tip) {
        // The tip goes through the shared ViewModel, which is why TipFragment below is given only
        // an empty Bundle. Storing it before the commit makes it available when the fragment is
        // created.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(tip);
        TipFragment fragment = TipFragment.Companion.newInstance(new Bundle());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the TipsActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the TipsActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, TipsActivity.class);
        }
    }
}
