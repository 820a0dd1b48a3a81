package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.w_2
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Topic
import com.zalnolia.divorceddadvocate.data.TopicResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kb.a
import kb.b_2

internal class FetchTopicsLoader(
    private val payloadData: w_2<ApiPayload<List<Topic>>>,
    private val request    : b_2<TopicResponse>,
){
    /**
     * Loading precedes request.a(); any Throwable, including from reading topicList, leads to an
     * error payload, never success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.k(ApiPayload.loading())
            val result  : TopicResponse  = request.a()
            val tempList: List<Topic>    = result.topicList
            // toList() publishes a copy rather than the response's list.
            payloadData.k(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            UtilMethods.printStackTrace(e)
            payloadData.k(ApiPayload.error(e))
        }
    }
}
