/*
 * Fetches events on demand. fetchEvents stores the options map, and switchMap turns each new map
 * into an APIRepository.fetchEvents call whose payload eventLiveData forwards.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Event

class EventViewModel: ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val eventLiveData: LiveData<ApiPayload<List<Event>>>

    init {
        eventLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchEvents(options)
        }
    }

    fun fetchEvents(options: Map<String, String>? = null){
        // Uses setValue, so it must be called from the main thread. A null map throws a
        // NullPointerException at the !!.
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
