/*
 * Shows a single gallery in a GalleryFragment, giving the fragment the launching intent's extras
 * as its arguments.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.GalleryFragment;

/**
 * Activity class containing a single fragment for
 * displaying a gallery.
 */

public final class GalleryActivity extends BaseActivity {

    /**
     * The only intent factory; the class has no static newIntent, so callers go through
     * Companion.newIntent, whose intent carries no extras.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, GalleryActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentVisibility();
        // Skipped on recreation, when the restored fragment keeps its original arguments.
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = GalleryFragment.Companion.newInstance(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
