/*
 * Shows the sections of one lesson. When the intent carries an "intent_lesson" extra, that lesson
 * is stored in the activity-scoped ContentViewModel, and a LessonSectionListFragment is created
 * with the intent's extras as its arguments.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Lesson;
import com.zalnolia.divorceddadvocate.ui.fragments.LessonSectionListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying lesson content.
 */

public final class LessonActivity extends BaseActivity {

    /**
     * The only intent factory; there is no static newIntent, and the intent built here carries no
     * lesson extra.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, LessonActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // show fragment container with navigation drawer pull out control
        setFragmentVisibility();

        // set the lesson passed in the intent extras as the shared content
        if (getIntent().hasExtra("intent_lesson")) {
            // A present key whose value is null yields an empty Lesson, so the view model still
            // gets content; with no key at all the view model is left unchanged.
            Lesson lesson = getIntent().getParcelableExtra("intent_lesson");
            if (lesson == null) {
                lesson = new Lesson();
            }
            // Runs on every creation, including recreation, so the shared content is reset to the
            // intent's lesson each time.
            ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
            viewModel.setContent(lesson);
        }
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = LessonSectionListFragment.Companion.newInstance(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
