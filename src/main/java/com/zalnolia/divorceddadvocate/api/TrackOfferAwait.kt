/*
 * Awaits a track-offer call and publishes its state to a LiveData holder, moving from loading to
 * success with the response's offer, or to error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.TrackOffer
import com.zalnolia.divorceddadvocate.data.TrackOfferResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

// Helper function for TrackOffer fetch.
internal suspend fun trackOfferAwait(
        payloadData: MutableLiveData<ApiPayload<TrackOffer>>,
        request: Call<TrackOfferResponse>
) {
    try {
        payloadData.value = ApiPayload.loading()
        // await suspends until the call finishes; a failing HTTP status or network error is thrown
        // here and caught below.
        val response = request.await()
        val data = response.offer
        payloadData.value = ApiPayload.success(data)

    } catch (throwable: Throwable) {
        UtilMethods.printStackTrace(throwable)
        payloadData.value = ApiPayload.error(throwable)
    }
}
