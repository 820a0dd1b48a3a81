/*
 * Shows a gallery's photos full screen as a dialog. onCreate reads the photo list and start index
 * from the arguments. onViewCreated wires a ViewPager to PhotoPagerAdapter, jumps to the chosen
 * index, and keeps the photo_count text in step through onPageSelected. Each page inflates its own
 * layout and loads its photo's URL with Glide tied to this fragment.
 */
package com.zalnolia.divorceddadvocate.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.zalnolia.divorceddadvocate.R
import com.zalnolia.divorceddadvocate.data.GalleryPhoto

/**
 * Full-screen pager over a gallery's photos, opened on the selected one. Arguments:
 * "intent_photos" (ArrayList of GalleryPhoto) and "intent_selected" (index of the first photo).
 */
class PhotoViewerDialogFragment : DialogFragment() {

    // vars
    private lateinit var photos: ArrayList<GalleryPhoto>
    /**
     * Start index; 0 when "intent_selected" is absent, since Bundle.getInt defaults to 0.
     */
    private var selected = 0

    // ui
    private lateinit var viewPager: ViewPager
    private lateinit var countTextView: TextView

    companion object {
        fun newInstance(bundle: Bundle): PhotoViewerDialogFragment {
            val fragment = PhotoViewerDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the full-screen theme applies to it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // A missing "intent_photos" list fails here at once with a NullPointerException.
        photos = requireArguments().getParcelableArrayList<GalleryPhoto>("intent_photos")!!
        selected = requireArguments().getInt("intent_selected")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_photo_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewpager)
        countTextView = view.findViewById(R.id.count)

        viewPager.adapter = PhotoPagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateCount(position)
            }
        })
        viewPager.currentItem = selected
        // Needed for a start index of 0, where setting currentItem changes nothing and no
        // page-selected callback fires.
        updateCount(selected)
    }

    private fun updateCount(position: Int) {
        // position is 0-based, so the first of 5 photos formats with 1 and 5.
        countTextView.text = getString(R.string.photo_count, position + 1, photos.size)
    }

    private inner class PhotoPagerAdapter : PagerAdapter() {

        override fun getCount() = photos.size

        /**
         * instantiateItem returns the page view itself as its key, so an identity check matches
         * page to view.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated unattached and then added to the container by hand; destroyItem removes the
            // same view.
            val view = layoutInflater.inflate(R.layout.fragment_photo_fullscreen, container, false)
            val imageView: ImageView = view.findViewById(R.id.fullscreen)
            // Glide bound to the fragment stops the load when the fragment's lifecycle ends.
            Glide.with(this@PhotoViewerDialogFragment)
                .load(photos[position].url)
                .into(imageView)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
