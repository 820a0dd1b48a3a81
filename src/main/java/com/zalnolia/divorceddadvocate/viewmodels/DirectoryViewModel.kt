/*
 * Loads directory entries by mapping an options map through switchMap to
 * APIRepository.fetchDirectories. fetchDirectories swaps in a new map to request another fetch.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Directory
import java.util.LinkedHashMap

class DirectoryViewModel: ViewModel() {

    private val apiRepository = APIRepository()
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val directoryLiveData : LiveData<ApiPayload<List<Directory>>>

    init {
        // Because this value exists before any caller acts, observing directoryLiveData alone
        // starts a fetch with an empty options map.
        mutableOptions.value = LinkedHashMap()

        directoryLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchDirectories(options)
        }
    }

    fun fetchDirectories(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
