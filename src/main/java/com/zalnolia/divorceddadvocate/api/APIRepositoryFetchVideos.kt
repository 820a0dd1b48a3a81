/*
 * Builds either an app-wide or a single-topic video request, then awaits it on the main thread. It
 * reports loading, the video list or the caught error to the given LiveData.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Video
import com.zalnolia.divorceddadvocate.data.VideoResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.await

internal suspend fun APIRepository.fetchVideos(
    options: Map<String, String> ,
    payloadData: MutableLiveData<ApiPayload<List<Video>>>
) {
    // A missing or empty topic_id selects the app listing, with every option sent as a query.
    // Otherwise only the topic id is sent, with an empty query map, so options such as paging are
    // not forwarded.
    val request: Call<VideoResponse> = when ((options["topic_id"] ?: "").isEmpty()) {
        true -> thisApiCorService.fetchVideos(
            pathAppID = AppType.APPSERVER.appId ,
            queryParams = options
        )
        else -> thisApiCorService.fetchTopicVideos(
            pathId = (options["topic_id"] ?: "") , queryParams = mutableMapOf()
        )
    }
    // The request is built on the caller's dispatcher. The LiveData is updated only inside this
    // main-thread block.
    withContext(Dispatchers.Main) {
        try {
            payloadData.value = ApiPayload.loading()
            val response = request.await()
            val videoList = response.videoList as MutableList<Video>
            payloadData.value = ApiPayload.success(
                when (options.containsKey("featured")) {
                    false -> {
                        videoList.toMutableList()
                    }
                    else -> {
                        videoList
                    }
                }
            )
        } catch (e: Throwable) {
            UtilMethods.printStackTrace(e)
            payloadData.value = ApiPayload.error(e)
        }
    }
}
