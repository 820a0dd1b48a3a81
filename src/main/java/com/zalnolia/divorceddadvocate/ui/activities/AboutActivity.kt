/*
 * Hosts the About screen: after setFragmentVisibility, it places an AboutFragment in
 * fragment_container on first creation and leaves it to the fragment manager after recreation.
 * Other screens open it through newIntent, which adds no extras.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.fragments.AboutFragment

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, AboutFragment.newInstance())
                .commit()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
