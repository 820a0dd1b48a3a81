/*
 * Runs the main screen: a five-page ViewPager2 of content fragments linked to a TabLayout with
 * tinted icons, where each page change sets the action bar title and reports the screen name for
 * analytics. Launch extras can preselect a tab. On each resume, a pending notification target
 * stored in UserPreferences is read, cleared and opened as another activity. The activity also
 * drives Play in-app updates: onCreate registers an install listener and starts an immediate flow
 * when an update is available, and onResume resumes a developer-triggered flow or offers a restart
 * once a download has finished.
 */
package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zalnolia.divorceddadvocate.ExpertApplication;
import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.ui.drawer.Drawer;
import com.zalnolia.divorceddadvocate.ui.fragments.ArticleFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.HomeFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.JournalFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.QuestionFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.VideoFragment;
import com.zalnolia.divorceddadvocate.utilities.Constants;
import com.zalnolia.divorceddadvocate.utilities.UserPreferences;
import com.zalnolia.divorceddadvocate.utilities.UtilMethods;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class MainActivity extends BaseActivity {
    /**
     * The single shared Companion lets callers write MainActivity.Companion.newIntent, the form
     * the other activities use; the static newIntent below just forwards to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * Returns an explicit intent with no extras, so onCreate skips tab preselection and the pager
     * stays on its first page.
     */
    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    /**
     * The page count returned by the adapter; the adapter cases, the icon cases and the
     * actionbar_main_tab_text array each need an entry for every position below it.
     */
    private static final int TAB_NUMBER = 5;

    private static final String TAG = "MainActivity";
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to pick out results of
     * the update flow.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private static final int DAYS_FOR_FLEXIBLE_UPDATE = 5;

    /**
     * Both checkForAppUpdate and checkNewAppVersionState assign a fresh manager here, so
     * completeUpdate and unregisterListener run on whichever one was created last.
     */
    private AppUpdateManager appUpdateManager;

    // Tab Positions
    private static final int TAB_HOME = 0;

    /**
     * Holds the factory method as an instance member; its private constructor leaves the static
     * field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final Intent newIntent(Context context) {
            Objects.requireNonNull(context, "context");
            return new Intent(context, MainActivity.class);
        }
    }

    /**
     * An inner class, so it can hand the activity's Lifecycle to FragmentStateAdapter together
     * with the fragment manager that adds and removes page fragments.
     */
    private final class TabsPagerAdapter extends FragmentStateAdapter {
        public TabsPagerAdapter(FragmentManager fragmentManager) {
            // Java requires super to come first, so this check runs only after super has already
            // received the argument.
            super(fragmentManager, getLifecycle());
            Objects.requireNonNull(fragmentManager, "fragmentManager");
        }

        @Override
        public Fragment createFragment(int position) {
            // Every page gets a Bundle as its arguments. The four content pages also get an
            // intent_options map with featured set to "true", while Home's bundle stays empty.
            Bundle bundle = new Bundle();
            Fragment fragment;
            Map params;
            switch (position) {
                case TAB_HOME:
                    fragment = new HomeFragment();
                    fragment.setArguments(bundle);

                    break;
                case Constants.TAB_VIDEO:
                    // The raw Map holds only featured="true", and the cast relies on HashMap being
                    // Serializable for putSerializable. For example, the video page's arguments
                    // end up holding intent_options = {featured=true}.
                    params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    bundle.putSerializable("intent_options", (Serializable) params);
                    fragment = new VideoFragment();
                    break;
                case Constants.TAB_ARTICLE:
                    params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    bundle.putSerializable("intent_options", (Serializable) params);
                    fragment = new ArticleFragment();
                    break;
                case Constants.TAB_JOURNAL:
                    params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    bundle.putSerializable("intent_options", (Serializable) params);
                    fragment = new JournalFragment();
                    break;
                case Constants.TAB_QUESTION:
                    params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    bundle.putSerializable("intent_options", (Serializable) params);
                    fragment = new QuestionFragment();
                    break;
                default:
                    // Reached only for a position with no case. getItemCount keeps positions below
                    // TAB_NUMBER, so this plain Fragment would show as a blank page only if that
                    // count grew without a matching case.
                    fragment = new Fragment();
                    break;
            }
            // Sets the arguments for every branch in one place after the switch; the Home branch
            // had already set the same bundle before its break.
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return TAB_NUMBER;
        }
    }


    /** Listener for install state updates.
     * */
    private final InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            Objects.requireNonNull(installState, "installState");
            // Other statuses, such as downloading or installing, are ignored; only a finished
            // download leads to the restart prompt.
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                UtilMethods.INSTANCE.printLogInfo(TAG, "An update has been downloaded");
                showSnackBarForCompleteUpdate();
            }
        }
    };

    private void checkForAppUpdate() {
        // Registers before requesting update info, so install state changes from the flow started
        // below reach the listener.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(listener);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Only a success callback is attached. If the info request fails, no flow starts, and the
        // listener stays registered until a failed flow result or onDestroy.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            public final void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Only UPDATE_AVAILABLE starts a flow here; DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                // is handled on resume by checkNewAppVersionState.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
    }

    /**
     * Runs from onResume each time the activity returns to the foreground. This way a download
     * that finished, or an immediate flow left unfinished while the app was away, is picked up
     * again.
     */
    private void checkNewAppVersionState() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        UtilMethods.INSTANCE.printLogInfo(TAG, "Checking for updates");
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            public final void onSuccess(AppUpdateInfo appUpdateInfo) {
                // DOWNLOADED means the package is ready but not yet installed; the snackbar asks
                // the user to restart to apply it.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    UtilMethods.INSTANCE.printLogInfo(TAG, "Update complete");
                    showSnackBarForCompleteUpdate();
                }
                // Resumes the full-screen immediate flow the user left, again under
                // REQ_CODE_VERSION_UPDATE.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    UtilMethods.INSTANCE.printLogInfo(TAG, "Update is running... resume the update");
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
    }

    private void showSnackBarForCompleteUpdate() {
        // Anchored to the fragment_container view with LENGTH_INDEFINITE, so the prompt stays
        // until the user acts on it or it is dismissed.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.fragment_container), R.string.app_update_text, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.app_update_restart_btn, new View.OnClickListener() {
            public final void onClick(View view) {
                // completeUpdate installs the downloaded update and restarts the app.
                appUpdateManager.completeUpdate();
            }
        });
        // Resolves the action colour through the application context from ExpertApplication rather
        // than the activity.
        snackbar.setActionTextColor(ContextCompat.getColor(ExpertApplication.Companion.applicationContext(), R.color.medium));
        snackbar.show();
        // Unregisters after showing the prompt, so no further install state callbacks arrive while
        // the prompt waits.
        unregisterInstallStateUpdListener();
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            // FLEXIBLE lets the download run in the background, and its completion reaches the
            // listener as DOWNLOADED.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
           // When the flow cannot be started no download follows, so the listener is removed here,
           // unlike in the immediate variant.
           UtilMethods.INSTANCE.printStackTrace(e);
           unregisterInstallStateUpdListener();
        }

    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            // IMMEDIATE shows the blocking update screen, and its result comes back to
            // onActivityResult with REQ_CODE_VERSION_UPDATE.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            // A failure to launch the flow is only logged, and the listener stays registered.
            UtilMethods.INSTANCE.printStackTrace(e);
        }

    }

    /** Needed only if registered a {@link InstallStateUpdatedListener} */
    private void unregisterInstallStateUpdListener() {
        // Called from showSnackBarForCompleteUpdate, from onActivityResult on a failed flow, from
        // startAppUpdateFlexible on a launch failure, and from onDestroy.
        appUpdateManager.unregisterListener(listener);
    }

    /**
     * Returns the activity to open for a pending notification target, or null when there is none.
     * The key is removed before matching, so each stored target is acted on once, and an unknown
     * value is cleared and yields null. For example, a stored "onlineevent" produces an
     * EventsActivity intent with intent_tab set to TAB_EVENT_ONLINE and leaves the preference
     * empty.
     */
    private Intent pushNotificationRedirect() {
        Intent intent = null;
        String action = UserPreferences.INSTANCE.getPreference("notification_prompt_key");
        // A zero-length preference value means no target is pending, and nothing is removed.
        if(action.length() > 0) {
            UserPreferences.INSTANCE.removePreference("notification_prompt_key");
            switch (action) {
                case "audio": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    // The featured map is put on both this activity's own intent and the new
                    // intent; only the new intent's copy travels to the target activity.
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = AudioActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "course":
                    intent = CoursesActivity.Companion.newIntent(this);
                    intent.putExtra("intent_courses_type", Constants.TYPE_COURSES_CATEGORY);
                    break;
                case "directory":
                    intent = DirectoriesActivity.Companion.newIntent(this);
                    break;
                case "gallery": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = GalleryActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "lesson": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = LessonActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "message": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = MessageActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "offer": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured","true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = ResourceActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "onlineevent":
                    intent = EventsActivity.Companion.newIntent(this);
                    // The two event targets share EventsActivity and differ only in the intent_tab
                    // they preselect.
                    intent.putExtra("intent_tab", Constants.TAB_EVENT_ONLINE);
                    break;
                case "personevent":
                    intent = EventsActivity.Companion.newIntent(this);
                    intent.putExtra("intent_tab", Constants.TAB_EVENT_INPERSON);
                    break;
                case "product": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = ProductActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "resource":
                    // "resource" and "topic" both open TopicDirectoryActivity and differ only in
                    // intent_tab.
                    intent = TopicDirectoryActivity.Companion.newIntent(this);
                    intent.putExtra("intent_tab", Constants.TAB_TOPIC_RESOURCES);
                    break;
                case "summit":
                    intent = SummitsActivity.Companion.newIntent(this);
                    break;
                case "tip": {
                    Map params = new HashMap<String, Object>();
                    params.put("featured", "true");
                    getIntent().putExtra("intent_options", (Serializable) params);
                    intent = TipActivity.Companion.newIntent(this);
                    intent.putExtra("intent_options", (Serializable) params);
                    break;
                }
                case "tips":
                    intent = TipsActivity.Companion.newIntent(this);
                    intent.putExtra("intent_list_type", Constants.TYPE_LIST_ARCHIVE);
                    break;
                case "topic":
                    intent = TopicDirectoryActivity.Companion.newIntent(this);
                    intent.putExtra("intent_tab", Constants.TAB_TOPICS);
                    break;
                case "track":
                    intent = TrackNowActivity.Companion.newIntent(this);
                    break;
                case "launchUrl":
                    // Reads the address from a second preference, launchUrl, which this method
                    // does not clear; Uri.parse does not validate the string.
                    intent = BrowserActivity.Companion.newIntent(this, Uri.parse(UserPreferences.INSTANCE.getPreference("launchUrl")));
                    break;
                case "virtualevent":
                    intent = VirtualEventsActivity.Companion.newIntent(this);
                    break;
                // An unknown value leaves intent null, so onResume opens nothing.
                default:
                    break;
            }
        }
        return intent;
    }

    /**
     * The home button opens the navigation drawer and reports the item as handled; every other
     * item takes the result of BaseActivity's handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Objects.requireNonNull(item, "item");
        boolean handled = false;
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case android.R.id.home:
                // android.R.id.home is the action bar's home button, and here it opens the drawer
                // from the start edge instead of navigating up.
                getBinding().drawerLayout.openDrawer(GravityCompat.START);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            }

            return handled;
        }

    @Override
    protected void attachBaseContext(@Nullable Context baseContext) {
        // attachBaseContext runs before onCreate, so every later resource lookup uses the context
        // LocaleHelper returns.
        Context context = LocaleHelper.Companion.wrap(baseContext);
        super.attachBaseContext(context);
    }

    /**
     * Only results of the update flow are handled. Any result other than RESULT_OK, such as the
     * user backing out, is logged and removes the install listener.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            if (resultCode != RESULT_OK) {
                UtilMethods.INSTANCE.printLogInfo("Update flow failed! Result code: " + resultCode);
                unregisterInstallStateUpdListener();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBinding().tabLayout.setVisibility(View.VISIBLE);

        getBinding().tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.light));
        // MODE_FIXED spreads the five tabs evenly across the width instead of letting them scroll.
        getBinding().tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Tied to the activity's lifecycle and support fragment manager, which keep and restore
        // the page fragments.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        getBinding().tabsViewpager.setAdapter(adapter);
        getBinding().tabsViewpager.setUserInputEnabled(true);
        getBinding().tabsViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
           // Fires on swipes, tab taps and programmatic selection, which keeps the title and the
           // analytics screen in step with the visible page.
           public void onPageSelected(int position) {
               super.onPageSelected(position);
               UtilMethods.INSTANCE.printLogInfo(TAG, "Selected_Page ", String.valueOf(position));
               // The position indexes actionbar_main_tab_text directly, so selecting page 2 sets
               // the title to the array's third entry; an array with fewer than TAB_NUMBER entries
               // would throw ArrayIndexOutOfBoundsException.
               String tabTitle = getResources().getStringArray(R.array.actionbar_main_tab_text)[position];

               setCurrentScreenEventForAnalytics(tabTitle);
               ActionBar actionBar = getSupportActionBar();
               // Throws if the theme provides no action bar.
               Objects.requireNonNull(actionBar);
               actionBar.setTitle(tabTitle);
           }
        });
        // Loaded once and shared by all tab icons; the Theme argument lets theme attributes inside
        // the colour resource resolve.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.tab_icon, getTheme());
        // Once attach() runs, the mediator creates one tab per adapter page and keeps tab
        // selection and pager position in sync.
        new TabLayoutMediator(getBinding().tabLayout, getBinding().tabsViewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                Objects.requireNonNull(tab, "tab");
                switch(position) {
                    case TAB_HOME:
                        tab.setIcon(R.drawable.ic_tab_home);
                        break;
                    case Constants.TAB_VIDEO:
                        tab.setIcon(R.drawable.ic_tab_video);
                        break;
                    case Constants.TAB_ARTICLE:
                        tab.setIcon(R.drawable.ic_tab_article);
                        break;
                        case Constants.TAB_JOURNAL:
                        tab.setIcon(R.drawable.ic_tab_journal);
                        break;
                        // Any position without a case gets no icon, and requireNonNull(icon) would
                        // then throw; getItemCount keeps positions within 0 to 4.
                        case Constants.TAB_QUESTION:
                        tab.setIcon(R.drawable.ic_tab_question);
                }

                // The drawable loaded by setIcon is tinted with the shared state list, so selected
                // and unselected icons can differ in colour.
                Drawable icon = tab.getIcon();
                Objects.requireNonNull(icon);
                DrawableCompat.setTintList(icon, colorStateList);
            }
        }).attach();
        // Must come after attach(), or the tabs do not exist yet. Any extras at all trigger this:
        // a missing "intent_tab" selects tab 0, and a value outside 0 to 4 makes getTabAt return
        // null and requireNonNull throw.
        if (getIntent().getExtras() != null) {
            Bundle intentExtras = getIntent().getExtras();
            Objects.requireNonNull(intentExtras);
            // For example, an intent whose intent_tab equals Constants.TAB_VIDEO opens on the
            // video page, because selecting the tab also moves the pager through the mediator.
            int selectedTab = intentExtras.getInt("intent_tab", TAB_HOME);
            UtilMethods.INSTANCE.printLogInfo(TAG, "Selected Tab ", selectedTab);
            TabLayout.Tab selectedTabItem = getBinding().tabLayout.getTabAt(selectedTab);
            Objects.requireNonNull(selectedTabItem);
            selectedTabItem.select();
        }
        // Runs on every onCreate, so a recreated activity creates a new manager and registers the
        // listener again.
        checkForAppUpdate();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in checkForAppUpdate, so the listener is not kept once the
        // activity is destroyed.
        unregisterInstallStateUpdListener();
    }

   protected void onResume() {
        super.onResume();
        // The drawer is refreshed on every resume, and requireNonNull throws if getDrawer returns
        // none.
        Drawer drawer = getDrawer();
        Objects.requireNonNull(drawer);
        drawer.updateDrawer();
        this.checkNewAppVersionState();
        // pushNotificationRedirect clears the preference before returning, so coming back from the
        // opened activity runs onResume again without reopening it.
        Intent intent = pushNotificationRedirect();
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Selects tab 0, and through the mediator moves the pager to the home page; it is meant for
     * use after onCreate has attached the mediator and created the tabs.
     */
    public final void setHomeTab() {
        TabLayout.Tab homeTab = getBinding().tabLayout.getTabAt(TAB_HOME);
        Objects.requireNonNull(homeTab);
        homeTab.select();
    }

}
