package com.zalnolia.divorceddadvocate.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zalnolia.divorceddadvocate.R;
import com.zalnolia.divorceddadvocate.data.Track;
import com.zalnolia.divorceddadvocate.data.TrackItem;
import com.zalnolia.divorceddadvocate.data.TrackOffer;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackAddMessageFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackConfirmationFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackInstructionsFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackListFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackNowFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackOfferFragment;
import com.zalnolia.divorceddadvocate.ui.fragments.TrackUpdateMessageFragment;
import com.zalnolia.divorceddadvocate.viewmodels.ContentViewModel;

import java.util.HashMap;

/**
 * Every screen is shown with replace, addToBackStack and a fixed tag. onBackPressed uses those
 * tags to decide whether Back pops a screen or closes the activity.
 */
public final class TrackNowActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static Intent newIntent(Context context) {
        return Companion.newIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentVisibility();
        // A recreated activity gets its screens and back stack back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }

        // Any extras mean a launch from an item, so the list for that item id opens, with a
        // missing id passed as "". Without extras the Track Now screen opens.
        if (getIntent().getExtras() != null) {
            String trackId = getIntent().getExtras().getString("intent_item_track_id");
            showTrackList(trackId == null ? "" : trackId);
        } else {
            showTrackNow();
        }
    }

    @Override
    public void onBackPressed() {
        // The tag of the first fragment held by the manager decides how Back behaves.
        String fragmentTag = getSupportFragmentManager().getFragments().get(0).getTag();

        // Glide's headless fragment may sit first in the list.
        if ("com.bumptech.glide.manager".equals(fragmentTag)) {
            fragmentTag = getSupportFragmentManager().getFragments().get(1).getTag();
        }

        // Back from the Track Now, confirmation or list screens ends the activity instead of
        // popping. Any other tag, or no tag at all, pops the back stack as usual.
        if (fragmentTag != null) {
            switch (fragmentTag) {
                case "ItemTrackFragment":
                case "ItemTrackConfirmationFragment":
                case "ItemTrackListFragment":
                    finish();
                    return;
                default:
                    break;
            }
        }
        super.onBackPressed();
    }

    /**
     * Shows details for a given Track Now request.
     *
     * @param bundle The Track Now details.
     */
    public final void showConfirmation(Bundle bundle) {
        // The tag "ItemTrackConfirmationFragment" makes Back from this screen finish the activity.
        TrackConfirmationFragment fragment = TrackConfirmationFragment.Companion.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackConfirmationFragment")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Shows the add track message fragment for a given item.
     *
     * @param item        The item details.
     * @param trackNumber The specific track number.
     * @param started     Whether the track has been started.
     */
    public final void showAddTrack(
            TrackItem item,
            String trackNumber,
            boolean started) {
        // The item is shared through ContentViewModel; only the number and the started flag go
        // into the arguments.
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(item);

        Bundle bundle = new Bundle();
        bundle.putString("item_number", trackNumber);
        // The flag is stored as the string "true" or "false", not as a boolean, so it has to be
        // read with getString.
        bundle.putString("started", String.valueOf(started));

        TrackAddMessageFragment fragment = TrackAddMessageFragment.Companion.newInstance(bundle);

        // Tags that onBackPressed does not match, like this one, make Back pop to the previous
        // screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackAddFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the update message fragment for the selected track.
     *
     * @param track The selected track.
     */
    public final void showUpdateTrack(Track track) {
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(track);
        TrackUpdateMessageFragment fragment = TrackUpdateMessageFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackUpdateFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the fragment for the TrackNow instructions.
     *
     */
    public final void showInstructions() {
        // "ItemTrackListInstructionsFragment" is not one of the tags onBackPressed matches, so
        // Back pops to the previous screen.
        TrackInstructionsFragment fragment = TrackInstructionsFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackListInstructionsFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows the offer fragment for the given offer.
     *
     */
    public final void showOffer(TrackOffer offer) {
        new ViewModelProvider(this).get(ContentViewModel.class).setContent(offer);
        TrackOfferFragment fragment = TrackOfferFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackOfferFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows Track Now fragment.
     *
     */
    private final void showTrackNow() {
        // This is also put on the back stack, but its tag makes Back finish the activity rather
        // than pop this first screen and leave the container empty.
        TrackNowFragment fragment = TrackNowFragment.Companion.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows list of categorized tracks.
     *
     * @param bundle The categorized tracks.
     */
    public final void showTrackList(Bundle bundle) {
        TrackListFragment fragment = TrackListFragment.Companion.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackListFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows list of categorized tracks.
     *
     * @param item_number The item number.
     */
    public final void showTrackList(String item_number) {
        // The id is wrapped in a serializable HashMap under "intent_options". For example, "A12"
        // becomes intent_options = {item_number=A12}.
        Bundle bundle = new Bundle();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("item_number", item_number);
        bundle.putSerializable("intent_options", hashMap);

        TrackListFragment fragment = TrackListFragment.Companion.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, "ItemTrackListFragment")
                .addToBackStack(null)
                .commit();
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Creates an intent for the TrackNowActivity.
         *
         * @param context The context necessary to create the intent.
         * @return The intent for the TrackNowActivity.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, TrackNowActivity.class);
        }
    }
}
