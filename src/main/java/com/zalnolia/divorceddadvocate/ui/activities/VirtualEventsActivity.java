/*
 * Runs the virtual event screens in one container: the event list, then an event's info, then its
 * detail list. A chosen event goes into the activity-scoped ContentViewModel for the info screen.
 * Details are passed to their fragment as a Parcelable list in its arguments. Each step after the
 * list is a replace added to the back stack, so Back retraces the steps.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.VirtualEvent;
import com.zalnolia.divorceddadvocate.data.VirtualEventDetail;
import com.zalnolia.divorceddadvocate.ui.fragments.VirtualEventDetailListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.VirtualEventInfoFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.VirtualEventListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

import java.util.ArrayList;
import java.util.List;

public final class VirtualEventsActivity extends BaseActivity implements VirtualEventListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the container and its back stack, so the
            // list is added only on first creation.
            VirtualEventListFragment fragment = VirtualEventListFragment.Companion.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    //    Shows VirtualEventInfoFragment with selected VirtualEvent details.
    @Override
    public void onEventSelected(VirtualEvent event) {
        // Stored before the transaction so the info fragment can find the event in the ViewModel
        // once it is created.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(event);
        VirtualEventInfoFragment fragment = VirtualEventInfoFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    //    Shows VirtualEventDetailListFragment with the given details.
    public final void showDetails(List<VirtualEventDetail> detailList) {
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied into one. An empty list
        // gives an empty argument, and a null list makes the ArrayList constructor throw
        // NullPointerException.
        bundle.putParcelableArrayList("intent_virtual_event_details", new ArrayList<>(detailList));
        VirtualEventDetailListFragment fragment = VirtualEventDetailListFragment.Companion.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the VirtualEventsActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the VirtualEventsActivity.
         */
        public final Intent newIntent(Context context) {
            // The factory puts no extras on the intent; the list screen takes no arguments.
            return new Intent(context, VirtualEventsActivity.class);
        }
    }
}
