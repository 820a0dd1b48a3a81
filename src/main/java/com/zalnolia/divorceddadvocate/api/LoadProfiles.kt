/*
 * Follows the same flow for profiles. A non-empty "topic_id" selects fetchTopicProfiles with an
 * empty query map; otherwise fetchProfiles gets the app server id and the whole options map.
 * Results are posted on the main thread, shuffled unless "featured" is present.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Profile
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

suspend fun loadProfiles(repository: APIRepository, options: MutableMap<String, String>? = mutableMapOf(), payloadData: MutableLiveData<ApiPayload<List<Profile>>>){
    // The !! sits outside the try, so a null options map throws to the caller instead of becoming
    // an error payload.
    var topicId = options!!["topic_id"]
    if(topicId.isNullOrEmpty()) topicId = ""

    val request = if(topicId.isEmpty()) repository.thisApiCorService.fetchProfiles(AppType.APPSERVER.appId, options)
    else repository.thisApiCorService.fetchTopicProfiles(topicId, mutableMapOf())

    withContext(Dispatchers.Main){
        try {
            payloadData.value = ApiPayload.loading()
            request.await().apply {
                val list = this.profileList as MutableList<Profile>
                if (!options.containsKey("featured"))
                    payloadData.value = ApiPayload.success(list.shuffled())
                else
                    payloadData.value = ApiPayload.success(list)
            }
        }catch(ex: Throwable){
            // Any Throwable from the await, including cancellation, ends up as an error payload
            // instead of propagating.
            UtilMethods.printStackTrace(ex)
            payloadData.value = ApiPayload.error(ex)
        }
    }
}
