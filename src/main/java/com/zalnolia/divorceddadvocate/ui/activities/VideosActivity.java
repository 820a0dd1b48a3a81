/*
 * Shows a video list and then a single video in one container. The list gets the launching
 * intent's extras as arguments, or an empty Bundle if there are none. When a video is picked, it
 * goes into the activity-scoped ContentViewModel and VideoFragment replaces the list on the back
 * stack, so Back returns to the list. VideoActivity shows the same VideoFragment by the same
 * ViewModel route.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Video;
import com.zalnolia.divorceddadvocate.ui.fragments.VideoFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.VideoListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class VideosActivity extends BaseActivity implements VideoListFragment.Callbacks {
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
            // The null check lets a plain intent from the factory, with no extras, still open the
            // list.
            VideoListFragment fragment = VideoListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Callback function that shows the VideoFragment for the passed Video.
     *
     * @param video The Video to show.
     */
    @Override
    public void onItemSelected(Video video) {
        // The ViewModel is written before the fragment is created; VideoFragment gets an empty
        // Bundle because the chosen video is carried only by the ViewModel.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(video);
        VideoFragment fragment = VideoFragment.Companion.newInstance(new Bundle());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the VideosActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the VideosActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, VideosActivity.class);
        }
    }
}
