package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.w_2
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.SummitResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kb.a
import kb.b_2

internal class FetchSummitsLoader(
    private val payloadData: w_2<ApiPayload<List<Summit>>>,
    private val request    : b_2<SummitResponse>,
){
    /**
     * Loading is published before request.a(); any Throwable, including one from reading
     * summitList, ends in an error payload instead of success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.k(ApiPayload.loading())
            val result  : SummitResponse  = request.a()
            val tempList: List<Summit>    = result.summitList
            // toList() publishes a copy, not the response's list.
            payloadData.k(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            UtilMethods.printStackTrace(e)
            payloadData.k(ApiPayload.error(e))
        }
    }
}
