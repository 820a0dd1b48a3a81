/*
 * Hosts a directory list and, when a directory is picked, swaps in the topic list for that
 * directory. The list fragment reports picks through the Callbacks interface this activity
 * implements. onDirectorySelected packs the directory name and listing options into the new
 * fragment's arguments and replaces the container's fragment, keeping the list on the back stack
 * so Back returns to it.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Directory;
import com.zalnolia.divorceddadvocate.ui.fragments.DirectoryListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.DirectoryTopicListFragment;
import com.zalnolia.divorceddadvocate.utilities.Constants;

import java.util.HashMap;

/**
 * Activity class containing a single fragment for
 * displaying the available directories of topics.
 */

public final class DirectoriesActivity extends BaseActivity implements DirectoryListFragment.Callbacks {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, DirectoriesActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentVisibility();
        // Skipped when there is saved state, since a recreated activity already gets its fragment
        // and any back stack restored.
        if (bundle == null) {
            Fragment fragment = DirectoryListFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onDirectorySelected(Directory directory) {

        // define intent options HashMap
        HashMap options = new HashMap();
        // The options map travels as a Serializable extra; "listing" holds the string "true", not
        // a Boolean.
        options.put("directory", directory.getName());
        options.put("listing", "true");
        // define bundle
        Bundle extras = new Bundle();
        // The list type and directory name sit at the top level of the arguments as well as, for
        // the name, inside the options map.
        extras.putInt("intent_list_type", Constants.TYPE_LIST_ARCHIVE);
        extras.putString("directory", directory.getName());
        extras.putSerializable("intent_options", options);
        // instantiate topic list fragment and replace the fragment container
        Fragment fragment = DirectoryTopicListFragment.Companion.newInstance(extras);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment);
        // With addToBackStack, Back (once the base activity has closed an open drawer) pops this
        // transaction and shows the directory list again.
        transaction.addToBackStack(null).commit();
    }
}
