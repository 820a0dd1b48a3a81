package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackMyListFragment;

public final class TrackMyListActivity extends BaseActivity implements TrackMyListFragment.Callbacks {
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
            // Null extras become an empty Bundle, so the fragment always gets arguments.
            TrackMyListFragment fragment = TrackMyListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Callback function that starts a new activity based on passed item id.
     *
     * @param itemId The item reference.
     */
    @Override
    public void onItemSelected(String itemId) {
        // The id goes under "intent_item_track_id", which TrackNowActivity checks to open the
        // track list instead of the Track Now screen. A null id is read there as an empty string.
        Intent intent = TrackNowActivity.Companion.newIntent(this);
        intent.putExtra("intent_item_track_id", itemId);
        startActivity(intent);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the TrackMyListActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the TrackMyListActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, TrackMyListActivity.class);
        }
    }
}
