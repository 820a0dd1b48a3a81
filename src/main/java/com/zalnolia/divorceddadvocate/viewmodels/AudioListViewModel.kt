/*
 * Loads audio lists on request. fetchAudios stores the options map, and switchMap answers each new
 * map with an APIRepository.fetchAudios call whose payload audioListLiveData forwards to
 * observers.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Audio

class AudioListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val audioListLiveData: LiveData<ApiPayload<List<Audio>>>

    init {
        audioListLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchAudios(options)
        }
    }

    fun fetchAudios(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the repository's completableJob when this ViewModel is destroyed, so the job's
        // lifetime ends with the ViewModel's.
        apiRepository.completableJob.cancel()
    }
}
