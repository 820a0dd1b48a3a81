/*
 * Awaits a tag unlock call and publishes loading, then either the returned tag on success or the
 * thrown error, to a LiveData holder.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Tag
import com.zalnolia.divorceddadvocate.data.TagResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

// Helper function for Tag unlock.
internal suspend fun unlockTagAwait(
        payloadData: MutableLiveData<ApiPayload<Tag>>,
        request: Call<TagResponse>
) {
    try {
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        val data = response.tag
        payloadData.value = ApiPayload.success(data)

    } catch (throwable: Throwable) {
        // The stack trace is printed first, and the throwable itself is passed on so observers can
        // inspect it.
        UtilMethods.printStackTrace(throwable)
        payloadData.value = ApiPayload.error(throwable)
    }
}
