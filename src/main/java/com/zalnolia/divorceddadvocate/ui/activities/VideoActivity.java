/*
 * Shows one video. It reads the video from the intent, stores it in the activity-scoped
 * ContentViewModel, and adds a VideoFragment with empty arguments on first creation only.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Video;
import com.zalnolia.divorceddadvocate.ui.fragments.VideoFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class VideoActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();

        // If the intent has no "intent_video" extra, it falls back to an empty Video, so the
        // ViewModel never receives null.
        Video extraVideo = getIntent().getParcelableExtra("intent_video");
        Video video = extraVideo == null ? new Video() : extraVideo;
        // This runs outside the savedInstanceState check, so every onCreate, including after
        // rotation, stores the intent's video again before the restored fragment reads it.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(video);

        if (savedInstanceState == null) {
            VideoFragment fragment = VideoFragment.Companion.newInstance(new Bundle());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();

        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the VideoActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the VideoActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, VideoActivity.class);
        }
    }
}
