package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.TrackInfo

class TrackInstructionsViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    init {
        // An empty map is set up front, so track info is requested as soon as trackInfoLiveData
        // gets an observer.
        mutableOptions.value = mutableMapOf()
    }

    // TrackInstructionsFragment reads the list as MutableList<TrackInfo>?; it only reads it.
    @Suppress("UNCHECKED_CAST")
    val trackInfoLiveData: LiveData<ApiPayload<MutableList<TrackInfo>?>> = Transformations.switchMap(mutableOptions) {
        apiRepository.fetchTrackInfo(it) as LiveData<ApiPayload<MutableList<TrackInfo>?>>
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
