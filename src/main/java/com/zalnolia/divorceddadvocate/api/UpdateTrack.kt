/*
 * Updates a track's message and message-receiving flag from a string map. It sends the patch and
 * reports loading, then success or error, through the supplied LiveData on the main dispatcher.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PatchTrackRequest
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.UpdateTrackData
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.await

/**
 * CALL METHOD
 * set up map with immediate variable of data
 */
suspend fun APIRepository.updateTrack(fields: Map<String, String>, payloadData: MutableLiveData<ApiPayload<PostResponse>>) {

    val call: Call<PostResponse> = thisApiCorService.updateTrack(
        pathID = fields["id"] ?: "",
        patchTrackRequest = PatchTrackRequest(
            data = UpdateTrackData(
                message= fields["message"] ?: "",
                receive_messages= fields["receive_messages"].toBoolean(),
        ),
    ))
    withContext(Dispatchers.Main) {
        try {
            payloadData.value = ApiPayload.loading()
            val response = call.await()
            payloadData.value = ApiPayload.success(response)
        } catch (throwable: Throwable) {
            // Any throwable from await is logged and then published as an error, so observers do
            // not stay in the loading state after a failure.
            UtilMethods.printStackTrace(throwable)
            payloadData.value = ApiPayload.error(throwable)
        }
    }
}
