/*
 * Loads videos for a screen. Each fetchVideos call sets new query options; switchMap then asks the
 * repository with them and passes only the latest request's results to observers of videoLiveData.
 * No options exist before the first call, so nothing loads until then, and onCleared cancels the
 * repository's job.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Video

class VideoViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val videoLiveData: LiveData<ApiPayload<List<Video>>>

    init {
        videoLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchVideos(options)
        }
    }

    fun fetchVideos(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
