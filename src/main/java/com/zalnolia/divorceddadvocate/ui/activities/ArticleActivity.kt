/*
 * Shows one article. The Article parcelled under "intent_article" is pushed into the
 * activity-scoped ContentViewModel, and on first creation an ArticleFragment with empty arguments
 * is added to fragment_container to read it from that shared model. A missing extra yields a
 * default Article. newIntent adds no extra, so callers put "intent_article" on the Intent
 * themselves.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.ui.fragments.ArticleFragment
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class ArticleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()

        // Set on every creation, so the ViewModel holds the intent's article after recreation too.
        val article = intent.getParcelableExtra<Article>("intent_article") ?: Article()
        ViewModelProvider(this).get(ContentViewModel::class.java).setContent(article)

        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, ArticleFragment.newInstance(Bundle()))
                .commit()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ArticleActivity::class.java)
        }
    }
}
