/*
 * Executes a prepared events call and mirrors its state into the shared LiveData: loading before
 * the request, then success with the event list, or error carrying the exception. Values are
 * assigned directly, so callers must already be on the main thread.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Event
import com.zalnolia.divorceddadvocate.data.EventResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

internal class FetchEventsResultCoroutine(
    private val payloadData: MutableLiveData<ApiPayload<List<Event>>>,
    private val request: Call<EventResponse>
) {
    suspend operator fun invoke() {
        try {
            payloadData.value = ApiPayload.loading()
            val response = request.await()
            val body = response.eventList as MutableList<Event>

            // toList gives observers a fresh list rather than the response's own list object.
            payloadData.value = ApiPayload.success(body.toList())
        }
        catch (httpE: HttpException) {
            UtilMethods.printStackTrace(httpE)
            payloadData.value = ApiPayload.error(httpE)
        }
        catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.value = ApiPayload.error(throwable)
        }
    }
}
