/*
 * Runs one summit request and reports its progress in a LiveData. It posts loading first, then
 * success with a copied summit list, or error with whatever the await or the list read threw.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.SummitResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await
import retrofit2.Call

internal class FetchSummitsLoader(
    private val payloadData: MutableLiveData<ApiPayload<List<Summit>>>,
    private val request    : Call<SummitResponse>,
){
    /**
     * Loading is published before request.await(); any Throwable, including one from reading
     * summitList, ends in an error payload instead of success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.postValue(ApiPayload.loading())
            val result  : SummitResponse  = request.await()
            val tempList: List<Summit>    = result.summitList
            // toList() posts a new list rather than the response's own summitList instance.
            payloadData.postValue(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            // The stack trace is printed before the error payload replaces the loading state
            // observers last saw.
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        }
    }
}
