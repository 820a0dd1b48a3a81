/*
 * Shows one summit speaker's page: profile, intro video, social and gift links, and up to five
 * journal questions whose answers are saved locally with Realm. newInstance attaches a Bundle,
 * onCreateView inflates the layout and binds every view, and onViewCreated reads the speaker
 * content and summit from the arguments before calling updateUI to fill the screen. updateUI hides
 * each section with no data and preloads any saved answers by looking up a JournalRecord whose id
 * equals the speaker content id. onStart then wires the click listeners, which read speakerContent
 * and summit only when tapped, so both must already be set by onViewCreated.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.JournalRecord
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.SummitSpeakerContent
import com.zalnolia.divorceddadvocate.ui.activities.BaseActivity
import com.zalnolia.divorceddadvocate.ui.activities.BrowserActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideoPlayerActivity
import com.zalnolia.divorceddadvocate.utilities.AlertDialogHelper
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.customizeJournalQuestion
import com.zalnolia.divorceddadvocate.utilities.UtilMethods.showLongToast
import com.zalnolia.divorceddadvocate.utilities.loadImageFromUrl

import io.realm.Realm

class SummitSpeakerContentFragment : Fragment() {
    /**
     * View references bound once in onCreateView. They point into the current view hierarchy and
     * are valid only while that view exists.
     */
    private lateinit var videoView: View
    private lateinit var videoPlayerImage: ImageView
    private lateinit var videoDescrTextView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var nameTextView: TextView
    private lateinit var businessTextView: TextView
    private lateinit var bioTextView: TextView
    private lateinit var profileImage: ImageView
    private lateinit var emailButton: ImageButton
    private lateinit var facebookButton: ImageButton
    private lateinit var twitterButton: ImageButton
    private lateinit var instagramButton: ImageButton
    private lateinit var youtubeButton: ImageButton
    private lateinit var linkedinButton: ImageButton
    private lateinit var journalDescrTextView: TextView
    private lateinit var question1TextView: TextView
    private lateinit var question2TextView: TextView
    private lateinit var question3TextView: TextView
    private lateinit var question4TextView: TextView
    private lateinit var question5TextView: TextView
    private lateinit var answer1EditText: EditText
    private lateinit var answer2EditText: EditText
    private lateinit var answer3EditText: EditText
    private lateinit var answer4EditText: EditText
    private lateinit var answer5EditText: EditText
    private lateinit var question1LL: View
    private lateinit var question2LL: View
    private lateinit var question3LL: View
    private lateinit var question4LL: View
    private lateinit var question5LL: View
    private lateinit var submitButton: Button
    private lateinit var freeGiftImage: ImageView
    private lateinit var freeGiftDescr: TextView
    private lateinit var vipGiftImage: ImageView
    private lateinit var vipGiftDescr: TextView
    private lateinit var websiteButton: Button
    private lateinit var freeGiftButton: Button
    private lateinit var vipGiftButton: Button
    /**
     * Set from the arguments in onViewCreated. Reading it before that throws
     * UninitializedPropertyAccessException, which is why the click listeners read it lazily inside
     * their lambdas.
     */
    lateinit var speakerContent: SummitSpeakerContent
    /**
     * Supplies the summit title for saved journal entries and the isVIP flag that decides how the
     * VIP gift button behaves.
     */
    private lateinit var summit: Summit

    companion object {
        /**
         * The bundle must hold parcelables under "intent_summit_speaker_content" and
         * "intent_summit". onViewCreated unwraps both with !!, so a missing key crashes with a
         * NullPointerException.
         */
        fun newInstance(bundle: Bundle): SummitSpeakerContentFragment {
            val summitSpeakerContentFragment = SummitSpeakerContentFragment()
            summitSpeakerContentFragment.arguments = bundle
            return summitSpeakerContentFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_summit_speaker_content, container, false)

        videoView = view.findViewById(R.id.video_view)
        videoPlayerImage = view.findViewById(R.id.video_image)
        videoDescrTextView = view.findViewById(R.id.video_descr)
        titleTextView = view.findViewById(R.id.title)
        nameTextView = view.findViewById(R.id.name)
        businessTextView = view.findViewById(R.id.business)
        bioTextView = view.findViewById(R.id.bio)
        profileImage = view.findViewById(R.id.profile_image)
        emailButton = view.findViewById(R.id.emailIB)
        facebookButton = view.findViewById(R.id.facebookIB)
        twitterButton = view.findViewById(R.id.twitterIB)
        instagramButton = view.findViewById(R.id.instagramIB)
        youtubeButton = view.findViewById(R.id.youtubeIB)
        linkedinButton = view.findViewById(R.id.linkedinIB)
        journalDescrTextView = view.findViewById(R.id.journal_descr)
        question1TextView = view.findViewById(R.id.question1)
        question2TextView = view.findViewById(R.id.question2)
        question3TextView = view.findViewById(R.id.question3)
        question4TextView = view.findViewById(R.id.question4)
        question5TextView = view.findViewById(R.id.question5)
        answer1EditText = view.findViewById(R.id.answer1)
        answer2EditText = view.findViewById(R.id.answer2)
        answer3EditText = view.findViewById(R.id.answer3)
        answer4EditText = view.findViewById(R.id.answer4)
        answer5EditText = view.findViewById(R.id.answer5)
        question1LL = view.findViewById(R.id.question1LL)
        question2LL = view.findViewById(R.id.question2LL)
        question3LL = view.findViewById(R.id.question3LL)
        question4LL = view.findViewById(R.id.question4LL)
        question5LL = view.findViewById(R.id.question5LL)
        submitButton = view.findViewById(R.id.submit_btn)
        freeGiftImage = view.findViewById(R.id.free_image_view)
        freeGiftDescr = view.findViewById(R.id.free_descr)
        vipGiftImage = view.findViewById(R.id.vip_image_view)
        vipGiftDescr = view.findViewById(R.id.vip_descr)
        websiteButton = view.findViewById(R.id.website_btn)
        freeGiftButton = view.findViewById(R.id.free_btn)
        vipGiftButton = view.findViewById(R.id.vip_btn)

        return view
    }

    override fun onStart() {
        super.onStart()

        // Opens the player only when a video URL exists; otherwise the tap does nothing. updateUI
        // already hides the video area in that case, so this check is a second guard.
        videoView.setOnClickListener {
            if (speakerContent.formatVideoUrl.isNotEmpty()) startActivity(
                VideoPlayerActivity.newIntent(
                    requireContext(),
                    Uri.parse(speakerContent.formatVideoUrl)
                )
            )
        }

        // Each profile button follows the same shape: an empty URL or address shows the
        // profile_no_media toast and returns early. Here ACTION_SENDTO with a mailto: URI limits
        // the handlers to mail apps, and the chooser lets the user pick one.
        emailButton.setOnClickListener {
            if (speakerContent.profile.email.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            val email = speakerContent.profile.email
            val emailIntent = Intent(
                Intent.ACTION_SENDTO, Uri.parse(
                    "mailto:$email"
                )
            )
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        }

        facebookButton.setOnClickListener {
            if (speakerContent.profile.formatFacebookUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            // Try the Facebook app first, fall back to the in-app browser
            try {
                val fbIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "fb://facewebmodal/f?href=" + speakerContent.profile.formatFacebookUrl
                    )
                )
                startActivity(fbIntent)
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatFacebookUrl)))
            }
        }

        // setPackage pins the intent to the Twitter app. When that app is not installed,
        // startActivity throws and the catch opens the same URL in BrowserActivity. Instagram,
        // YouTube and LinkedIn below use the identical pattern.
        twitterButton.setOnClickListener {
            if (speakerContent.profile.formatTwitterUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            try {
                val tweetIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        speakerContent.profile.formatTwitterUrl
                    )
                )
                startActivity(tweetIntent.setPackage("com.twitter.android"))
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatTwitterUrl)))
            }
        }

        // Same app-first, browser-fallback flow as Twitter, pinned to the Instagram package.
        instagramButton.setOnClickListener {
            if (speakerContent.profile.formatInstagramUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            try {
                val instaIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        speakerContent.profile.formatInstagramUrl
                    )
                )
                startActivity(instaIntent.setPackage("com.instagram.android"))
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatInstagramUrl)))
            }
        }

        // Same flow, pinned to the YouTube package.
        youtubeButton.setOnClickListener {
            if (speakerContent.profile.formatYoutubeUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            try {
                val youtubeIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        speakerContent.profile.formatYoutubeUrl
                    )
                )
                startActivity(youtubeIntent.setPackage("com.google.android.youtube"))
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatYoutubeUrl)))
            }
        }

        // Same flow, pinned to the LinkedIn package.
        linkedinButton.setOnClickListener {
            if (speakerContent.profile.formatLinkedinUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            try {
                val linkedinIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        speakerContent.profile.formatLinkedinUrl
                    )
                )
                startActivity(linkedinIntent.setPackage("com.linkedin.android"))
            } catch (e: Exception) {
                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatLinkedinUrl)))
            }
        }

        // Builds a record keyed by speakerContent.id, the same key updateUI queries, so reopening
        // this speaker reloads these answers. The title takes the form "<summit title>: <speaker
        // name>". All five questions are copied even when blank, and untouched answer fields are
        // saved as empty strings.
        submitButton.setOnClickListener {
            val journalRecord = JournalRecord()
            // Opened per tap and closed straight after the commit, so no Realm instance outlives
            // the click.
            val realm: Realm = Realm.getDefaultInstance()

            journalRecord.id = speakerContent.id
            journalRecord.title = "${summit.title}: ${speakerContent.profile.name}"
            journalRecord.descr = speakerContent.journalDescr
            journalRecord.question1 = speakerContent.journal1
            journalRecord.question2 = speakerContent.journal2
            journalRecord.question3 = speakerContent.journal3
            journalRecord.question4 = speakerContent.journal4
            journalRecord.question5 = speakerContent.journal5
            journalRecord.answer1 = answer1EditText.text.toString()
            journalRecord.answer2 = answer2EditText.text.toString()
            journalRecord.answer3 = answer3EditText.text.toString()
            journalRecord.answer4 = answer4EditText.text.toString()
            journalRecord.answer5 = answer5EditText.text.toString()

            // Realm only accepts writes inside a transaction. copyToRealmOrUpdate updates an
            // existing object with the same primary key instead of adding a second one, so
            // pressing submit twice keeps a single entry per speaker.
            realm.beginTransaction()
            realm.copyToRealmOrUpdate(journalRecord)
            realm.commitTransaction()
            realm.close()

            showLongToast(
                requireContext(),
                getString(R.string.journal_saved)
            )
        }

        // Unlike the social buttons, the website, free gift and VIP links go straight to
        // BrowserActivity without trying an external app first.
        websiteButton.setOnClickListener {
            if (speakerContent.profile.formatWebsiteUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.profile.formatWebsiteUrl)))
        }

        freeGiftButton.setOnClickListener {
            if (speakerContent.freeGift.formatFreeGiftUrl.isEmpty()) {
                showLongToast(
                    requireContext(),
                    getString(R.string.profile_no_media)
                )
                return@setOnClickListener
            }
            startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.freeGift.formatFreeGiftUrl)))
        }

        // There are three outcomes. A VIP summit with a VIP gift URL opens that URL. A non-VIP
        // summit with a register URL shows a dialog whose Details button opens the register page.
        // Every other combination falls through to the toast at the end, for example a VIP summit
        // with an empty VIP URL.
        vipGiftButton.setOnClickListener {
            val vip = summit.isVIP
            if (vip) {
                if (speakerContent.vipGift.formatVIPGiftUrl.isNotEmpty()) {
                    startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.vipGift.formatVIPGiftUrl)))
                    return@setOnClickListener
                }
            } else {
                if (speakerContent.vipGift.formatVipGiftRegisterUrl.isNotEmpty()) {
                    val dialog = AlertDialogHelper(requireContext(), getString(R.string.summit_speaker_no_vip_title), getString(R.string.summit_speaker_no_vip_text))
                        .apply {
                            // The button labels are literal strings here, unlike the string
                            // resources used for the dialog title and text.
                            positiveButton("Details") {
                                startActivity(BrowserActivity.newIntent(requireContext(), Uri.parse(speakerContent.vipGift.formatVipGiftRegisterUrl)))
                            }
                            negativeButton("Cancel") { }
                        }.create()
                    dialog.show()
                    return@setOnClickListener
                }
            }
            showLongToast(
                requireContext(),
                getString(R.string.profile_no_media)
            )
        }
    }

    /**
     * Assumes the host is a BaseActivity with a non-null drawer. Any other host fails on the cast
     * or on drawer!!. The action bar title and the analytics screen name use the same string
     * resource.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).drawer!!.showBackButton(true)
        (requireActivity() as BaseActivity).setCurrentScreenEventForAnalytics(getString(R.string.actionbar_summit_speaker_content_text))
        (activity as BaseActivity).supportActionBar?.title =
            getString(R.string.actionbar_summit_speaker_content_text)


        // The keys must match those used when the bundle was built in newInstance's callers. A
        // missing or wrong key makes !! throw a NullPointerException.
        speakerContent = arguments?.getParcelable("intent_summit_speaker_content")!!
        summit = arguments?.getParcelable("intent_summit")!!

        // Runs after both fields are set and after onCreateView has returned. The
        // view?.findViewById calls in updateUI depend on getView already being non-null at this
        // point.
        updateUI()
    }

    private fun updateUI() {
        titleTextView.text = speakerContent.profile.title
        nameTextView.text = speakerContent.profile.name
        businessTextView.text = speakerContent.profile.businessName
        // An empty bio hides the whole bio_area container, not just the text view, so its heading
        // disappears too.
        if (speakerContent.profile.bio.isNotEmpty()) bioTextView.text = speakerContent.profile.bio
        else view?.findViewById<View>(R.id.bio_area)?.visibility = View.GONE
        profileImage.loadImageFromUrl(
            speakerContent.profile.formatProfileImageUrl,
            R.drawable.default_image
        )
        // The thumbnail comes from UtilMethods.displayVideoImage. An empty URL hides the whole
        // video_area instead.
        if (speakerContent.formatVideoUrl.isNotEmpty()) {
            UtilMethods.displayVideoImage(
                speakerContent.formatVideoUrl,
                videoPlayerImage
            )
        } else {
            view?.findViewById<View>(R.id.video_area)?.visibility = View.GONE
        }
        // Set even when the video area is hidden. It stays invisible in that case.
        videoDescrTextView.text = speakerContent.videoDescr

        // findFirst returns null when nothing has been saved for this speaker id yet. The answer
        // fields then keep whatever the layout gives them.
        val realm = Realm.getDefaultInstance()
        val journalRecord = realm
            .where(JournalRecord::class.java)
            .equalTo("id", speakerContent.id)
            .findFirst()

        if (journalRecord != null) {
            answer1EditText.setText(journalRecord.answer1)
            answer2EditText.setText(journalRecord.answer2)
            answer3EditText.setText(journalRecord.answer3)
            answer4EditText.setText(journalRecord.answer4)
            answer5EditText.setText(journalRecord.answer5)
        }
        // Closed once the answers are read; the record is not used after this.
        realm.close()

        // A missing journal description hides only its text view. The questions below can still
        // show.
        if (speakerContent.journalDescr.isNotEmpty()) {
            journalDescrTextView.text = speakerContent.journalDescr
        } else {
            journalDescrTextView.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and "" alike. A blank question hides its whole row, both
        // label and answer field. A filled one is shown explicitly, labelled through
        // customizeJournalQuestion with the shared question label, and given a tap handler that
        // lets its field take focus. Rows 2 to 5 repeat this.
        if (TextUtils.isEmpty(speakerContent.journal1)) {
            question1LL.visibility = View.GONE
        } else {
            question1LL.visibility = View.VISIBLE
            question1TextView.text = customizeJournalQuestion(
                requireContext(),
                getString(R.string.journal_question_label),
                speakerContent.journal1
            )
            // Tapping the answer field calls allowEditTextFocus so the field can take focus inside
            // the scroll container.
            answer1EditText.setOnClickListener {
                allowEditTextFocus(answer1EditText)
            }
        }
        if (TextUtils.isEmpty(speakerContent.journal2)) {
            question2LL.visibility = View.GONE
        } else {
            question2LL.visibility = View.VISIBLE
            question2TextView.text = customizeJournalQuestion(
                requireContext(),
                getString(R.string.journal_question_label),
                speakerContent.journal2
            )

            answer2EditText.setOnClickListener {
                allowEditTextFocus(answer2EditText)
            }
        }
        if (TextUtils.isEmpty(speakerContent.journal3)) {
            question3LL.visibility = View.GONE
        } else {
            question3LL.visibility = View.VISIBLE
            question3TextView.text = customizeJournalQuestion(
                requireContext(),
                getString(R.string.journal_question_label),
                speakerContent.journal3
            )

            answer3EditText.setOnClickListener {
                allowEditTextFocus(answer3EditText)
            }
        }
        if (TextUtils.isEmpty(speakerContent.journal4)) {
            question4LL.visibility = View.GONE
        } else {
            question4LL.visibility = View.VISIBLE
            question4TextView.text = customizeJournalQuestion(
                requireContext(),
                getString(R.string.journal_question_label),
                speakerContent.journal4
            )

            answer4EditText.setOnClickListener {
                allowEditTextFocus(answer4EditText)
            }
        }
        if (TextUtils.isEmpty(speakerContent.journal5)) {
            question5LL.visibility = View.GONE
        } else {
            question5LL.visibility = View.VISIBLE
            question5TextView.text = customizeJournalQuestion(
                requireContext(),
                getString(R.string.journal_question_label),
                speakerContent.journal5
            )

            answer5EditText.setOnClickListener {
                allowEditTextFocus(answer5EditText)
            }
        }
        // Hides the whole journal container only when all five questions are empty. If only
        // journal3 is set, rows 1, 2, 4 and 5 are hidden and the container stays visible with one
        // question.
        if (speakerContent.journal1.isEmpty() && speakerContent.journal2.isEmpty() && speakerContent.journal3.isEmpty() && speakerContent.journal4.isEmpty() && speakerContent.journal5.isEmpty()) {
            view?.findViewById<View>(R.id.journal_area)?.visibility = View.GONE
        }

        // The description decides whether the free gift area shows at all. The image is hidden
        // separately, so a gift with text and no image URL shows text only. The free gift button
        // stays tappable and toasts when its link URL is empty.
        if (speakerContent.freeGift.descr.isEmpty()) {
            view?.findViewById<View>(R.id.free_area)?.visibility = View.GONE
        } else {
            if (speakerContent.freeGift.formatFreeGiftImageUrl.isEmpty()) {
                freeGiftImage.visibility = View.GONE
            } else {
                freeGiftImage.loadImageFromUrl(
                    speakerContent.freeGift.formatFreeGiftImageUrl,
                    R.drawable.default_image
                )
            }
            freeGiftDescr.text = speakerContent.freeGift.descr
        }

        // Same rules as the free gift. The VIP button's click handler in onStart covers both
        // member and non-member summits.
        if (speakerContent.vipGift.descr.isEmpty()) {
            view?.findViewById<View>(R.id.vip_area)?.visibility = View.GONE
        } else {
            if (speakerContent.vipGift.formatVipGiftImageUrl.isEmpty()) {
                vipGiftImage.visibility = View.GONE
            } else {
                vipGiftImage.loadImageFromUrl(
                    speakerContent.vipGift.formatVipGiftImageUrl,
                    R.drawable.default_image
                )
            }
            vipGiftDescr.text = speakerContent.vipGift.descr
        }
    }

    // Lets the scroll container pass focus on to the tapped answer field
    private fun allowEditTextFocus(editText: EditText) {
        // requestFocus on a child fails while an ancestor blocks its descendants. Switching the
        // scroll parent to FOCUS_BEFORE_DESCENDANTS first lifts that block, so these two steps
        // must stay in this order. The setting remains in place for later taps, and if the lookup
        // finds no scroll parent, only requestFocus runs.
        val scrollParent = view?.findViewById<ViewGroup>(R.id.scrollview_parent)
        scrollParent?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        editText.requestFocus()
    }
}
