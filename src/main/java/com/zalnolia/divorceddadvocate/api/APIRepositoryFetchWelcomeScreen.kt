/*
 * Awaits a welcome screen request and reports loading, then the response's welcome items as
 * success, or the caught error, to a LiveData.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Welcome
import com.zalnolia.divorceddadvocate.data.WelcomeResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

internal suspend fun awaitWelcomeScreen(
    payloadData: MutableLiveData<ApiPayload<List<Welcome>>> ,
    request: Call<WelcomeResponse>
) {
    try {
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        // No copy is made here, so the published payload is the response's own list.
        val welcomeItems = response.welcomeItems as MutableList<Welcome>
        payloadData.value = ApiPayload.success(welcomeItems)
    } catch (e: Throwable) {
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }
}
