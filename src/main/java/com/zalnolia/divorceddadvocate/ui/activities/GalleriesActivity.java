/*
 * Hosts a gallery list and, when one is picked, shows that gallery in place of the list. The
 * chosen Gallery is stored in the activity-scoped ContentViewModel before a GalleryFragment is
 * created with empty arguments, so the selection is handed over through the view model rather than
 * through fragment arguments.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Gallery;
import com.zalnolia.divorceddadvocate.ui.fragments.GalleryFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.GalleryListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying the available galleries.
 */

public final class GalleriesActivity extends BaseActivity implements GalleryListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, GalleriesActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentVisibility();
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            // Intent extras become the list fragment's arguments; with no extras an empty Bundle
            // is passed instead of null.
            Fragment fragment = GalleryListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onItemSelected(Gallery gallery) {
        // ViewModelProvider scoped to this activity returns the same instance on each lookup and
        // across configuration changes, so content set here is seen by later lookups scoped to
        // this activity.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(gallery);
        Fragment fragment = GalleryFragment.Companion.newInstance(new Bundle());
        // Back pops this transaction and the gallery list returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
