package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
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
        Event event = getIntent().getParcelableExtra("intent_event");
        // Substitute an Event so the view model never receives null when the extra is missing.
        if (event == null) {
            event = new Event();
        }
        // The view model is scoped to this activity and outlives configuration changes; content is
        // still set again on every onCreate, including recreation.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(event);
        if (bundle == null) {
            // The fragment gets an empty bundle; the event travels only through the view model.
            Fragment fragment = EventFragment.Companion.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
