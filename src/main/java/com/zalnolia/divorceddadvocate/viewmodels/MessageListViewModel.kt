/*
 * Loads messages: fetchMessages stores an options map, switchMap passes it to this ViewModel's own
 * APIRepository, and messageListLiveData exposes the LiveData that comes back.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Message

class MessageListViewModel : ViewModel() {
    /* private variables */
    private val apiRepository = APIRepository()

    /* MutableLiveData */
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    /* MediatorLiveData */
    val messageListLiveData: LiveData<ApiPayload<List<Message>>> = Transformations.switchMap(mutableOptions) { options ->
        apiRepository.fetchMessages(options)
    }

    /**
     * Even an unchanged map triggers a new repository call and replaces the old source; call it on
     * the main thread and never with null.
     */
    fun fetchMessages(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    /* clean up memory */
    override fun onCleared() {
        super.onCleared()

        apiRepository.completableJob.cancel()
    }
}
