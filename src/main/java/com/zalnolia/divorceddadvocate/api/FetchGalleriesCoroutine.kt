/*
 * Chooses the gallery request from the options and, on the main thread, runs
 * FetchGalleriesResultCoroutine on it with the full options, which that class checks for the
 * featured key. A missing or empty topic_id requests the app-wide list.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Gallery
import com.zalnolia.divorceddadvocate.utilities.AppType
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

internal class FetchGalleriesCoroutine(
    private val options: Map<String, String>,
    private val repository: APIRepository,
    private val payloadData: MutableLiveData<ApiPayload<List<Gallery>>>
) {
    suspend operator fun invoke() {
        val topicId = options["topic_id"] ?: ""

        // Example: {topic_id=7, featured=1} calls fetchTopicGalleries("7", empty map), yet
        // featured still reaches the result step.
        val request = if ((topicId.isEmpty())) {
            repository.thisApiCorService.fetchGalleries(AppType.APPSERVER.appId, options)
        }
        else { repository.thisApiCorService.fetchTopicGalleries(topicId, LinkedHashMap()) }

        withContext(Dispatchers.Main) {
            FetchGalleriesResultCoroutine(payloadData, request, options).invoke()
        }
    }
}
