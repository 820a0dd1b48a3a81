/*
 * Hosts the audio list and the chosen audio in one fragment container. On first creation, an
 * AudioListFragment gets the intent's extras as its arguments. When the list reports a choice
 * through Callbacks, onItemSelected stores the audio in the activity-scoped ContentViewModel and
 * replaces the list with an AudioFragment with empty arguments. The back stack entry lets Back
 * restore the list.
 */
package com.zalnolia.divorceddadvocate.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.ui.fragments.AudioFragment
import com.zalnolia.divorceddadvocate.ui.fragments.AudioListFragment
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel

class AudiosActivity : BaseActivity(), AudioListFragment.Callbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentVisibility()

        if (savedInstanceState == null) {
            // Null extras become an empty Bundle, so the list fragment always gets arguments.
            val fragment = AudioListFragment.newInstance(intent.extras ?: Bundle())
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /**
     * Shows the AudioFragment for the selected audio through the shared ContentViewModel; Back
     * returns to the list.
     */
    override fun onItemSelected(audio: Audio) {
        // Stored before the fragment exists, so the shared model already holds this audio when the
        // fragment reads it; the ViewModel survives recreation.
        ViewModelProvider(this).get(ContentViewModel::class.java).setContent(audio)
        val fragment = AudioFragment.newInstance(Bundle())
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AudiosActivity::class.java)
        }
    }
}
