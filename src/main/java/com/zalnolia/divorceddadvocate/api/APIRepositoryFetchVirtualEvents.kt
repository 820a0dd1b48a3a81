/*
 * Awaits a virtual event request and reports its progress to a LiveData: loading, then a copy of
 * the response's event list, or the caught error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.VirtualEvent
import com.zalnolia.divorceddadvocate.data.VirtualEventResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun awaitVirtualEvents(
    payloadData: MutableLiveData<ApiPayload<List<VirtualEvent>>> ,
    request: Call<VirtualEventResponse>
) {
    try {
        // The value is assigned directly, so the caller must run this on the main thread and
        // supply the built request.
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        val events = (response.eventList as MutableList<VirtualEvent>).toMutableList()
        payloadData.value = ApiPayload.success(events)
    } catch (e: Throwable) {
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }
}
