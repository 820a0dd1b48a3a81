/*
 * Picks the resource endpoint from the options map and builds the Call. It then runs
 * FetchResourcesLoader on the main dispatcher, which awaits that call and posts loading, success
 * or error into the shared payloadData.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.data.ResourceResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import retrofit2.Call
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class FetchResourcesTask(
    private val options: Map<String, String>?,
    private val repository: APIRepository,
    private val payloadData: MutableLiveData<ApiPayload<List<Resource>>>,
){
    suspend operator fun invoke(){
        // A null options map throws here from !!. A missing topic_id becomes an empty string,
        // which takes the first branch below.
        val thisTopicId: String = options!!["topic_id"] ?: ""

        // Without a topic id the app-wide resources are requested, otherwise the topic's own
        val resourceRequest: Call<ResourceResponse> = if(thisTopicId.isEmpty())
            repository.thisApiCorService.fetchResources(AppType.APPSERVER.appId, options)
        else
            repository.thisApiCorService.fetchTopicResources(thisTopicId, mutableMapOf())

        withContext(Dispatchers.Main){
            FetchResourcesLoader(payloadData, resourceRequest, options).invoke()
        }
    }
}
