/*
 * Lists the lessons for the intent's extras and, on a pick, shows that lesson's sections. It uses
 * the same LessonSectionListFragment as the single-lesson screen, but here the Lesson goes into
 * the activity-scoped ContentViewModel and the fragment, created with an empty Bundle, replaces
 * the list, which stays on the back stack.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Lesson;
import com.zalnolia.divorceddadvocate.ui.fragments.LessonListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.LessonSectionListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

/**
 * Activity class containing a single fragment for
 * displaying lessons for a requested course.
 */

public final class LessonsActivity extends BaseActivity implements LessonListFragment.Callbacks {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }


    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            return new Intent(context, LessonsActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setFragmentVisibility();
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            // A missing extras Bundle is swapped for an empty one, so this call never passes null
            // arguments.
            Fragment fragment = LessonListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onItemSelected(Lesson lesson) {
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(lesson);
        // Empty arguments here, unlike the single-lesson screen that passes its intent extras; the
        // lesson is placed in the view model just above instead.
        Fragment fragment = LessonSectionListFragment.Companion.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}
