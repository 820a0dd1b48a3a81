/*
 * Hosts a single AudioFragment in fragment_container. It is built on first creation with the
 * intent's extras as its arguments, or an empty Bundle when there are none. Unlike AudiosActivity,
 * it puts nothing into a ContentViewModel here.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.ui.fragments.AudioFragment

class AudioActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()

        if (savedInstanceState == null) {
            // The extras (the featured options) become the fragment's arguments, which it fetches
            // with.
            val fragment = AudioFragment.newInstance(intent.extras ?: Bundle())
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AudioActivity::class.java)
        }
    }
}
