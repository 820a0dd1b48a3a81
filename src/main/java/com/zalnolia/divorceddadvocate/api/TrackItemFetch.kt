/*
 * Builds a track-item request from an options map and passes the resulting call to trackItemAwait
 * on the main thread, so the shared LiveData holder is updated where setValue is allowed.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.ItemNumberData
import com.zalnolia.divorceddadvocate.data.PostTrackItemRequest
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.trackItemFetch(options: Map<String, String>?, payloadData: MutableLiveData<ApiPayload<TrackItem>>) {
    //Get Track Item by sending an Item number (sent as DTO with the options parameter).
    val itemNumber = options?.get("item_number") ?: ""
    // A null options map or a missing "item_number" key still sends a request, with an empty item
    // number.
    val dto = PostTrackItemRequest(ItemNumberData(itemNumber))
    val request = thisApiCorService.trackItem(AppType.APPSERVER.appId, dto)
    // Only the await and LiveData updates switch to Main; await suspends rather than blocking that
    // thread.
    withContext(Dispatchers.Main) {
        trackItemAwait(payloadData, request)
    }
}
