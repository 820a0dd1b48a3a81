/*
 * Hosts the article list and the chosen article in one fragment container. On first creation, an
 * ArticleListFragment gets the intent's extras as its arguments. When the list reports a choice
 * through Callbacks, onItemSelected stores the article in the activity-scoped ContentViewModel and
 * swaps in an ArticleFragment with empty arguments. That fragment takes its article from the
 * shared model instead of from arguments.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.ui.fragments.ArticleFragment
import com.zalnolia.divorceddadvocate.ui.fragments.ArticleListFragment
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class ArticlesActivity : BaseActivity(), ArticleListFragment.Callbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()

        if (savedInstanceState == null) {
            // Null extras become an empty Bundle, so the list fragment always gets arguments.
            val fragment = ArticleListFragment.newInstance(intent.extras ?: Bundle())
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /**
     * Shows the ArticleFragment for the selected article through the shared ContentViewModel; Back
     * returns to the list.
     */
    override fun onItemSelected(article: Article) {
        // Set before the fragment is created, so the model already holds this article when the
        // fragment reads it; the ViewModel outlives recreation, keeping the choice.
        ViewModelProvider(this).get(ContentViewModel::class.java).setContent(article)
        val fragment = ArticleFragment.newInstance(Bundle())
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ArticlesActivity::class.java)
        }
    }
}
