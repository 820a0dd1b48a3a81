/*
 * Publishes a track request's progress to a LiveData: loading first, then the response's track
 * list, or the caught error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Track
import com.zalnolia.divorceddadvocate.data.TrackResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun awaitTracks(
    payloadData: MutableLiveData<ApiPayload<List<Track>>> ,
    request: Call<TrackResponse>
) {
    try {
        // The value is set directly, so callers must already be on the main thread; loading is set
        // before the await suspends.
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        payloadData.value = ApiPayload.success(
            response.trackList.toMutableList()
        )
    } catch (e: Throwable) {
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }
}
