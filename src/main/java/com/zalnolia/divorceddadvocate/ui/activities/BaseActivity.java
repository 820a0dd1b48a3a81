package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.databinding.ActivityBaseBinding;
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer;
import com.zalnolia.divorceddadvocate.utilities.ExtensionKt;
import com.zalnolia.divorceddadvocate.utilities.UtilMethods;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base activity providing the toolbar, navigation drawer,
 * view binding and Firebase Analytics for the app's screens.
 */

public abstract class BaseActivity extends AppCompatActivity {
    // declare navDrawer object to access Drawer methods
    private Drawer navDrawer;
    // declare firebaseAnalytics object for accessing Firebase Analytics via the SDK
    public FirebaseAnalytics firebaseAnalytics;

    // declare main view binding variable
    protected ActivityBaseBinding binding;

    protected final ActivityBaseBinding getBinding() {
        return binding;
    }

    protected final void setBinding(ActivityBaseBinding activityBaseBinding) {
        this.binding = activityBaseBinding;
    }

    // fetch the toolbar view
    public final Toolbar getToolBar() {
        // define toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // return toolbar
        return toolbar;
    }

    /**
     * Null until onCreate has run; onCreate assigns it last, after the content view and toolbar
     * are set up.
     */
    public Drawer getDrawer() {
        return navDrawer;
    }

    public final FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public final void setFirebaseAnalytics(FirebaseAnalytics analytics) {
        firebaseAnalytics = analytics;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // wrap the base context so view inflation goes through ViewPump
        // This runs before onCreate, so the base binding and every layout this activity inflates
        // use the wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.Companion.wrap(context));
    }

    /**
     * Relies on navDrawer, which is only assigned in onCreate.
     */
    @Override
    public void onBackPressed() {
        // close the navigation drawer first if it is open
        if (navDrawer.isOpen()) {
            navDrawer.close();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Subclasses call this in onCreate before adding their first fragment to the container.
     */
    public final void setFragmentVisibility() {
        // show fragment container with navigation drawer pull out control
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // initialize view binding
        // The binding must be stored before setContentView, which reads it back through
        // getBinding.
        setBinding(ActivityBaseBinding.inflate(getLayoutInflater()));

        // set activity content view to main view
        setContentView(getBinding().getRoot());
        // set strict mode for development/testing of the application
        UtilMethods.INSTANCE.setStrictMode(false);
        // ignore the physical orientation sensor
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // instantiate firebase analytics
        setFirebaseAnalytics(AnalyticsKt.getAnalytics(Firebase.INSTANCE));

        // set toolbar as the support action bar
        setSupportActionBar(getBinding().toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above; without
        // that call the null checks would skip all three settings.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
        }
        // Replaces the default up arrow with the drawer icon, so the home button acts as the menu
        // control.
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu_drawer);
        }

        // instantiate navigation drawer object
        navDrawer = new Drawer(this);

    }

    @Override
    protected void onPause() {
        // The superclass pause runs first, then the keyboard is dismissed.
        super.onPause();
        // hide the soft keyboard when leaving the screen
        ExtensionKt.hideKeyboard(this);
    }

    /**
     * Needs onCreate to have run, since the analytics instance is set there; the name is sent as
     * given.
     */
    public final void setCurrentScreenEventForAnalytics(String screenName) {
        FirebaseAnalytics analytics = getFirebaseAnalytics();
        ParametersBuilder params = new ParametersBuilder();
        params.param("screen_name", screenName);
        // Every screen event reports "BaseActivity" as the class, whichever subclass calls this.
        params.param(FirebaseAnalytics.Param.SCREEN_CLASS, "BaseActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params.getBundle());
    }

}
