/*
 * Builds the journal request from the options and then, on the main thread, runs
 * FetchJournalsResultCoroutine on it, passing along the original options. An empty or absent
 * topic_id means the app-wide list with all options sent; otherwise the topic endpoint gets an
 * empty map.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Journal
import com.zalnolia.divorceddadvocate.utilities.AppType
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

internal class FetchJournalsCoroutine(
    private val options: Map<String, String>,
    private val repository: APIRepository,
    private val payloadData: MutableLiveData<ApiPayload<List<Journal>>>
) {
    suspend operator fun invoke() {
        val topicId = options["topic_id"] ?: ""

        val request = if ((topicId.isEmpty())) {
            repository.thisApiCorService.fetchJournals(AppType.APPSERVER.appId, options)
        }
        else { repository.thisApiCorService.fetchTopicJournals(topicId, LinkedHashMap()) }

        // The result step sets LiveData values, which must happen on the main thread.
        withContext(Dispatchers.Main) {
            FetchJournalsResultCoroutine(payloadData, request, options).invoke()
        }

    }
}
