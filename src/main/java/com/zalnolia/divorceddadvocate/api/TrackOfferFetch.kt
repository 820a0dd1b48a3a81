/*
 * Builds an offer lookup request from the options map and awaits it on the main thread through
 * trackOfferAwait, which drives the LiveData holder through loading and then success or error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.ItemNumberData
import com.zalnolia.divorceddadvocate.data.PostTrackItemRequest
import com.zalnolia.divorceddadvocate.data.TrackOffer
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.trackOfferFetch(options: Map<String, String>?, payloadData: MutableLiveData<ApiPayload<TrackOffer>>) {
    //Get Track Offer object by sending an item number (sent as DTO with the options parameter).
    val itemNumber = options?.get("item_number") ?: ""
    // Offers use the same PostTrackItemRequest body as item tracking; only the service endpoint
    // differs.
    val dto = PostTrackItemRequest(ItemNumberData(itemNumber))
    val request = thisApiCorService.trackOffer(AppType.APPSERVER.appId, dto)
    // Main is needed because trackOfferAwait sets LiveData values directly.
    withContext(Dispatchers.Main) {
        trackOfferAwait(payloadData, request)
    }
}
