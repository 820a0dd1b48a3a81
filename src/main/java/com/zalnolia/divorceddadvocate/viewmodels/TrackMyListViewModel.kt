package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Track

class TrackMyListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    // Request options; every new value triggers a fetch
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    //helper method: puts the options in the mutable options
    fun fetchMyTracks(options: Map<String, String>? = null) {
        // Main thread only; a null map, including the default, throws here.
        mutableOptions.value = options!!
    }

    //Switches to the track list livedata from the ApiRepository fetchTracks method whenever the options change
    val trackListLiveData: LiveData<ApiPayload<List<Track>>> = Transformations.switchMap(mutableOptions) {
        // Same repository call as TrackListViewModel; only the options given to fetchMyTracks tell
        // the two lists apart.
        apiRepository.fetchTracks(it)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the repository's job when this ViewModel is destroyed.
        apiRepository.completableJob.cancel()
    }
}
