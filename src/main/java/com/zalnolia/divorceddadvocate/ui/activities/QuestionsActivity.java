/*
 * Lists questions and opens one in place. The list fragment is added on first creation with the
 * intent extras, or an empty bundle when there are none. onItemSelected receives the pick through
 * QuestionListFragment.Callbacks, stores it in the activity-scoped ContentViewModel, then replaces
 * the list with a question fragment built from an empty bundle. The view model is the only way the
 * chosen question reaches that fragment.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Question;
import com.zalnolia.divorceddadvocate.ui.fragments.QuestionFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.QuestionListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class QuestionsActivity extends BaseActivity implements QuestionListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        // Skipped when state is restored, because the fragment manager brings back the fragments
        // it held.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            QuestionListFragment fragment = QuestionListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onItemSelected(Question question) {
        // Must come before the replace, because the new fragment takes no arguments that identify
        // the question.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(question);

        QuestionFragment fragment = QuestionFragment.Companion.newInstance(new Bundle());
        // Put on the back stack, so Back returns to the list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, QuestionsActivity.class);
        }
    }
}
