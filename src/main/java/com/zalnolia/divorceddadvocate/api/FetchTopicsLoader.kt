/*
 * Runs one topic request and publishes its state into a LiveData. It posts loading first, then
 * success with a copy of topicList, or error with the thrown exception.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Topic
import com.zalnolia.divorceddadvocate.data.TopicResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await
import retrofit2.Call

internal class FetchTopicsLoader(
    private val payloadData: MutableLiveData<ApiPayload<List<Topic>>>,
    private val request    : Call<TopicResponse>,
){
    /**
     * Loading precedes request.await(); any Throwable, including from reading topicList, leads to an
     * error payload, never success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.postValue(ApiPayload.loading())
            val result  : TopicResponse  = request.await()
            val tempList: List<Topic>    = result.topicList
            // toList() posts a new list, separate from the instance held by the response.
            payloadData.postValue(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            // The error path prints the stack trace, then posts the error payload in place of
            // loading.
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        }
    }
}
