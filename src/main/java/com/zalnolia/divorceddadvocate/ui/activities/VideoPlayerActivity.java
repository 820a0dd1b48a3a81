package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.VideoPlayerFragment;

import java.util.Objects;

/**
 * Extends AppCompatActivity directly and sets its own layout, which has to contain
 * fragment_container.
 */
public final class VideoPlayerActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context, Uri videoUri) {
        return Companion.newIntent(context, videoUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        if (savedInstanceState == null) {
            // The video Uri comes from the intent data set by newIntent. Starting without data
            // throws here.
            VideoPlayerFragment fragment = VideoPlayerFragment.Companion.newInstance(Objects.requireNonNull(getIntent().getData()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates a new intent for the VideoPlayer.
         *
         * @param context The context necessary to create the intent.
         * @param videoUri The {@link Uri} to use to play the video.
         * @return The new intent to run the VideoPlayerActivity.
         */
        public final Intent newIntent(Context context, Uri videoUri) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.setData(videoUri);
            return intent;
        }
    }

}
