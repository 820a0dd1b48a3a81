/*
 * Loads articles. A non-empty topic_id picks the topic endpoint; otherwise the app-wide endpoint
 * is called with the app id and all options. The call is then completed on the main dispatcher,
 * where the LiveData payload is set.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchArticles(options: Map<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<List<Article>>>) {
    /**
     * Create the request object
     * */
        val dataRequest = if (options["topic_id"] ?: "" == "") {
        // A missing or empty topic_id lands here, and the whole options map is passed to the
        // service.
        repository.thisApiCorService.fetchArticles(AppType.APPSERVER.appId, options)
    } else {
        // Only topic_id is used; the service gets an empty map instead of the other options.
        repository.thisApiCorService.fetchTopicArticles(options["topic_id"] ?: "", mutableMapOf())
    }

    /**
     * Publish the payload on the main dispatcher
     * */
    withContext(Dispatchers.Main) {
        // The options still reach awaitArticles, even on the topic branch.
        dataRequest.awaitArticles(payloadData, options)
    }

}
