/*
 * Runs the summit screens inside one fragment container. It starts with the summit list, then
 * swaps in the info, content or speaker screen as each is chosen. Info and content screens get
 * their summit through the ContentViewModel, which is scoped to this activity. The speaker screen
 * gets its data as Parcelables in its arguments bundle. Every swap after the first is a replace
 * added to the back stack, so Back walks the user through earlier screens in reverse.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Summit;
import com.zalnolia.divorceddadvocate.data.SummitSpeakerContent;
import com.zalnolia.divorceddadvocate.ui.fragments.SummitContentFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.SummitInfoFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.SummitListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.SummitSpeakerContentFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class SummitsActivity extends BaseActivity implements SummitListFragment.Callbacks,
        SummitContentFragment.Callbacks {
    /**
     * Holds the intent factory, and the static newIntent below delegates to it, so callers can use
     * either form.
     */
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        // Only the first creation adds the list; after recreation the fragment manager restores
        // the container, and adding again would stack a second list on top.
        if (savedInstanceState == null) {
            SummitListFragment fragment = SummitListFragment.Companion.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    //    Shows SummitInfoFragment with selected Summit details.
    @Override
    public void onSummitSelected(Summit summit) {
        // The summit is stored before the transaction, so it is already in the shared ViewModel
        // when the info fragment is created, and it survives configuration changes with the
        // activity.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(summit);
        SummitInfoFragment fragment = SummitInfoFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    //    Shows SummitContentFragment for the given Summit.
    public final void showSummitContent(Summit summit) {
        // Not part of either Callbacks interface, so callers must reach this method on the
        // activity itself; it shares the same ViewModel slot as onSummitSelected, and each call
        // overwrites whichever summit was stored last.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(summit);
        SummitContentFragment fragment = SummitContentFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    //    Shows SummitSpeakerContentFragment for the selected speaker content.
    @Override
    public void onSpeakerSelected(SummitSpeakerContent speakerContent, Summit summit) {
        // Unlike the other screens, these two objects travel in the fragment's arguments rather
        // than the ViewModel. The fragment reads them back under these exact key strings.
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_summit_speaker_content", speakerContent);
        bundle.putParcelable("intent_summit", summit);
        SummitSpeakerContentFragment fragment = SummitSpeakerContentFragment.Companion.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the SummitsActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the SummitsActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, SummitsActivity.class);
        }
    }

}
