package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PostResponse

class TrackUpdateViewModel: ViewModel() {

    private val apiRepository = APIRepository()

    // Fields of the track to update; every new value triggers a request
    private val mutableUpdateTrackFields = MutableLiveData<Map<String, String>>()

    //helper method: puts the fields in the mutable fields
    fun updateItemTrack(updateTrackItem: Map<String, String>? = null) {
        // Main thread only; a null map, including the default, throws. Every assignment, even of
        // an equal map, runs the request again.
        mutableUpdateTrackFields.value = updateTrackItem!!
    }

    /**
     * The last response is kept, so an observer attached later still receives it.
     */
    var updateTrackLiveData: LiveData<ApiPayload<PostResponse>> = Transformations.switchMap(mutableUpdateTrackFields) { fields ->
        apiRepository.updateTrack(fields)
    }

    public override fun onCleared() {
        super.onCleared()
        // Stops the repository's job when this ViewModel is destroyed.
        apiRepository.completableJob.cancel()
    }
}
