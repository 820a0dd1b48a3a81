/*
 * Fetches messages into a LiveData as a loading, success or error payload. It posts loading,
 * awaits the given Retrofit call, then posts the response's list, shuffled unless the options
 * contain a "featured" key.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Message
import com.zalnolia.divorceddadvocate.data.MessageResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

/**
 * Nothing here switches dispatcher, so the caller must already be on the main thread, because
 * LiveData's value setter requires it.
 */
suspend fun loadMessages(payloadData: MutableLiveData<ApiPayload<List<Message>>>, request: Call<MessageResponse>, options: Map<String, String>? = mapOf()){
    try {
        payloadData.value = ApiPayload.loading()
        request.await().apply {
            val list = this.messageList as MutableList<Message>
            if (!options!!.containsKey("featured"))
                payloadData.value = ApiPayload.success( list.shuffled() )
            else
                payloadData.value = ApiPayload.success( list )
        }
    }catch(ex: Throwable){
        UtilMethods.printStackTrace(ex)
        payloadData.value = ApiPayload.error(ex)
    }
}
