/*
 * Sends a tag unlock request for one item number taken from an optional options map. The service
 * call is built on the caller's dispatcher and then handed to unlockTagAwait on the main
 * dispatcher.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.ItemNumberData
import com.zalnolia.divorceddadvocate.data.PostTrackItemRequest
import com.zalnolia.divorceddadvocate.data.Tag
import com.zalnolia.divorceddadvocate.data.TagResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun APIRepository.unlockTag(options: Map<String, String>?, payloadData: MutableLiveData<ApiPayload<Tag>>) {
    // A null map or a map without item_number both produce an empty item_number rather than
    // failing.
    val postTrackItemRequest = PostTrackItemRequest(
            data = ItemNumberData(
                    item_number = options?.get("item_number") ?: ""
            )
    )
    val call = thisApiCorService.unlockTag(AppType.APPSERVER.appId, postTrackItemRequest)
    // The call is only built above; unlockTagAwait receives it on the main dispatcher.
    withContext(Dispatchers.Main) {
        unlockTagAwait(payloadData, call)
    }
}
