package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Event;
import com.zalnolia.divorceddadvocate.ui.fragments.EventFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying an event.
 */

public final class EventActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, EventActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // show fragment container with navigation drawer pull out control
        setFragmentVisibility();


        // get the event from the intent extras, or an empty event if there is none
        Event parcelableExtra = getIntent().getParcelableExtra("intent_event");
        // Substitute an Event so the view model never receives null when the extra is missing.
        if (parcelableExtra == null) {
            parcelableExtra = new Event(null, null, null, null, null, null, null, 0, null, null, null, null, null, 8191, null);
        }
        // The view model is scoped to this activity and outlives configuration changes; content is
        // still set again on every onCreate, including recreation.
        ViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        ((ContentViewModel) viewModel).setContent(parcelableExtra);
        if (bundle == null) {
            // The fragment gets an empty bundle; the event travels only through the view model.
            Fragment newInstance = EventFragment.Companion.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newInstance).commit();
        }
    }
}
