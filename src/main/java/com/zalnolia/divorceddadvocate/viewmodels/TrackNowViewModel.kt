/*
 * Drives five independent API requests for one screen. Each public method stores a map of
 * parameters in its own MutableLiveData, and a matching switchMap turns that value into the
 * LiveData returned by the repository call, so observers of each exposed LiveData follow only the
 * latest request. Track info is requested as soon as something observes it, because the init block
 * seeds its options with an empty map; the other four wait until their method is called. Clearing
 * the ViewModel cancels the repository's job.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.Tag
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.data.TrackOffer

class TrackNowViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    // Request options per call; every new value triggers the matching request
    private val mutableOptions = MutableLiveData<Map<String, String>>()
    private val mutableTrackOptions = MutableLiveData<Map<String, String>>()
    private val mutableTrackOfferOptions = MutableLiveData<Map<String, String>>()
    private val mutableCourseOptions = MutableLiveData<Map<String, String>>()
    private val mutableTagOptions = MutableLiveData<Map<String, String>>()

    //Init mutableOptions
    init {
        // Without this value the switchMap below would never run, since nothing else in this class
        // sets mutableOptions.
        mutableOptions.value = mutableMapOf()
    }

    // Switches to the track info from the api repo whenever the options change
    val trackInfoLiveData: LiveData<ApiPayload<List<TrackInfo>>> = Transformations.switchMap(mutableOptions) {
        apiRepository.fetchTrackInfo(it)
    }

    val trackItemLiveData: LiveData<ApiPayload<TrackItem>> = Transformations.switchMap(mutableTrackOptions) {
        apiRepository.trackItem(it)
    }

    val trackOfferLiveData: LiveData<ApiPayload<TrackOffer>> = Transformations.switchMap(mutableTrackOfferOptions) {
        apiRepository.trackOffer(it)
    }

    val unlockCourseLiveData: LiveData<ApiPayload<Course>> = Transformations.switchMap(mutableCourseOptions) {
        apiRepository.unlockCourse(it)
    }

    val unlockTagLiveData: LiveData<ApiPayload<Tag>> = Transformations.switchMap(mutableTagOptions) {
        apiRepository.unlockTag(it)
    }

    fun trackBookCard(trackItem: Map<String, String>? = null) {
        // The !! throws a NullPointerException when this is called with no argument or null, so
        // callers must always pass a map; the same holds for trackOffer, unlockCourse and
        // unlockTag.
        mutableTrackOptions.value = trackItem!!
    }

    fun trackOffer(trackOffer: Map<String, String>? = null) {
        mutableTrackOfferOptions.value = trackOffer!!
    }

    // triggers the repo call that unlocks a course
    fun unlockCourse(courseId: Map<String, String>? = null) {
        mutableCourseOptions.value = courseId!!
    }

    // triggers the repo call that unlocks a tag
    fun unlockTag(tagId: Map<String, String>? = null) {
        mutableTagOptions.value = tagId!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }

}
