/*
 * Shows a URI from the intent data: text ending in ".pdf" goes to an external ACTION_VIEW handler
 * and this screen finishes at once, while anything else loads in a BrowserFragment inside the base
 * layout's fragment container.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.fragments.BrowserFragment;

public final class BrowserActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context, Uri uri) {
        return Companion.newIntent(context, uri);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context, Uri uri) {
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(uri);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Uri data = getIntent().getData();
        // The test is a case-sensitive suffix check on the full URI text: a path ending
        // "/guide.pdf" matches, but one ending ".PDF" or with a query after ".pdf" stays in the
        // fragment.
        String uri = data.toString();
        // PDF links are handed to an external viewer
        if (uri.endsWith(".pdf")) {
            startActivity(new Intent(Intent.ACTION_VIEW, data));
            finish();
            return;
        }
        setFragmentVisibility();
        // Added only on first creation, because after recreation the fragment manager restores the
        // existing BrowserFragment and a second add would stack a duplicate.
        if (bundle == null) {
            Fragment fragment = BrowserFragment.Companion.newInstance(getIntent().getData());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
