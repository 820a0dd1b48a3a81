/*
 * Awaits a prepared journal call and publishes its state to the shared LiveData, loading first and
 * then either success with the journals or error with the caught exception. Because values are
 * assigned directly, invoke has to be called on the main thread.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Journal
import com.zalnolia.divorceddadvocate.data.JournalResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

internal class FetchJournalsResultCoroutine(
    private val payloadData: MutableLiveData<ApiPayload<List<Journal>>>,
    private val request: Call<JournalResponse>,
    private val options: Map<String, String>
    ){
    suspend operator fun invoke() {
        try {
            payloadData.value = ApiPayload.loading()
            // await suspends until the response arrives and throws HttpException when the status
            // is not successful.
            val response = request.await()
            val body = response.journalList as MutableList<Journal>

            // Example: options {featured=1} post the response list itself; options without that
            // key post a toList copy.
            payloadData.value =
                if (options.containsKey("featured")) ApiPayload.success(body)
                else ApiPayload.success(body.toList())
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
