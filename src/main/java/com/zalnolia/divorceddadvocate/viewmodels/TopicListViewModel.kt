package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Topic

class TopicListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    // Request options; every new value triggers a fetch
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    //helper method: puts the options in the mutable options
    fun fetchTopics(options: Map<String, String>? = null) {
        // Main thread only; a null map, including the default, throws here.
        mutableOptions.value = options!!
    }

    //Switches to the topic list livedata from the ApiRepository fetchTopics method whenever the options change
    val topicListLiveData: LiveData<ApiPayload<List<Topic>>> = Transformations.switchMap(mutableOptions) {
        // A new options value drops the previous source, so only the latest topic request's result
        // reaches observers.
        apiRepository.fetchTopics(it)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the repository's job when this ViewModel is destroyed.
        apiRepository.completableJob.cancel()
    }
}
