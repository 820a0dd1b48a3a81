/*
 * Loads audios the same way. A non-empty topic_id picks the topic endpoint; otherwise the app-wide
 * endpoint is called with the app id and all options. fetchAudiosPayload then publishes loading,
 * then success or error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchAudios(options: Map<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<List<Audio>>>) {
    /**
     * Create the request object
     * */
    val dataRequest = if ((options["topic_id"] ?: "") == "") {
        repository.thisApiCorService.fetchAudios(AppType.APPSERVER.appId, options)
    } else {
        // The other options are dropped here and replaced by an empty map.
        repository.thisApiCorService.fetchTopicAudios(options["topic_id"] ?: "", mutableMapOf())
    }

    /**
     * Publish the payload on the main dispatcher
     * */
    withContext(Dispatchers.Main) {
        // The main dispatcher is needed because fetchAudiosPayload sets LiveData.value. It
        // reverses the list, e.g. [a, b, c] to [c, b, a], unless options has a featured key.
        fetchAudiosPayload(payloadData, dataRequest, options)
    }


}
