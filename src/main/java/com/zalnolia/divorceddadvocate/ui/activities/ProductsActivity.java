/*
 * Hosts the product screens in one container. On first creation onCreate adds the list fragment.
 * When the list reports a pick through its Callbacks, onItemSelected stores the product in the
 * activity-scoped ContentViewModel and swaps in the detail fragment. That fragment is built from
 * an empty bundle, so the product reaches it only through the shared view model, which must be set
 * before the replace.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Product;
import com.zalnolia.divorceddadvocate.ui.fragments.ProductFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.ProductListFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

public final class ProductsActivity extends BaseActivity implements ProductListFragment.Callbacks {
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentVisibility();

        // Runs only on first creation, because after a recreation the fragment manager restores
        // the fragment it already held, and adding again would put a second list in the container.
        // Missing extras become an empty bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            ProductListFragment fragment = ProductListFragment.Companion.newInstance(extras == null ? new Bundle() : extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onItemSelected(Product product) {
        // The view model is scoped to this activity, so a fragment that asks ViewModelProvider for
        // ContentViewModel with this activity gets this same instance.
        ContentViewModel viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.setContent(product);

        ProductFragment fragment = ProductFragment.Companion.newInstance(new Bundle());
        // The transaction goes on the back stack, so Back pops the detail and shows the list
        // again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        public final Intent newIntent(Context context) {
            return new Intent(context, ProductsActivity.class);
        }
    }
}
