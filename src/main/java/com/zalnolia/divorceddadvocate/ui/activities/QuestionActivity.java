/*
 * Shows a single question. The Question parcelled under "intent_question" is put into the
 * activity-scoped ContentViewModel, and the question fragment, created with an empty bundle, reads
 * it from there. The view model is set on every onCreate, including recreations, while the
 * fragment is added only on first creation.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Question;
import com.zalnolia.divorceddadvocate.ui.fragments.QuestionFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class QuestionActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        Question extraQuestion = getIntent().getParcelableExtra("intent_question");
        // A missing extra falls back to a new Question, so this path never puts null into the view
        // model.
        Question content = extraQuestion == null ? new Question() : extraQuestion;

        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(content);

        // On recreation the restored fragment is kept, and the view model has been refreshed above
        // in both cases.
        if (savedInstanceState == null) {
            QuestionFragment fragment = QuestionFragment.Companion.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, QuestionActivity.class);
        }
    }
}
