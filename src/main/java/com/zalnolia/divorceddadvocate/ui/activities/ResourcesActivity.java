/*
 * Lists resources and opens one in place. onCreate adds the list fragment with the intent extras,
 * or an empty bundle when there are none. The list reports a pick through
 * ResourceListFragment.Callbacks, and onItemSelected stores that resource in the activity-scoped
 * ContentViewModel before replacing the list with the resource fragment. The resource fragment
 * gets the same intent extras as the list, while the chosen resource itself travels only through
 * the view model.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Resource;
import com.zalnolia.divorceddadvocate.ui.fragments.ResourceFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.ResourceListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class ResourcesActivity extends BaseActivity implements ResourceListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        // Only the first creation adds the list, since a recreated activity already has its
        // fragments restored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            ResourceListFragment fragment = ResourceListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onItemSelected(Resource resource) {
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        // Must be set before the replace, so the resource fragment can read the selection from the
        // shared view model.
        viewModel.setContent(resource);

        Bundle extras = getIntent().getExtras();
        // The extras are read again from the launching intent, with an empty bundle when it has
        // none.
        ResourceFragment fragment = ResourceFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
        // Added to the back stack, so Back returns from the resource to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, ResourcesActivity.class);
        }
    }
}
