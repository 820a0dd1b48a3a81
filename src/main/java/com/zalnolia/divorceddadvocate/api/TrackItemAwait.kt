/*
 * Runs a prepared Retrofit call for a tracked item and reports its progress through one LiveData
 * holder: loading first, then success with the response's item, or error carrying whatever was
 * thrown.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.data.TrackItemResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

// Helper function for TrackItem fetch.
internal suspend fun trackItemAwait(
        payloadData: MutableLiveData<ApiPayload<TrackItem>>,
        request: Call<TrackItemResponse>
) {
    try {
        // LiveData setValue must run on the main thread, which is why the caller wraps this in
        // Dispatchers.Main.
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        val data = response.item
        payloadData.value = ApiPayload.success(data)

    } catch (throwable: Throwable) {
        UtilMethods.printStackTrace(throwable)
        payloadData.value = ApiPayload.error(throwable)
    }
}
