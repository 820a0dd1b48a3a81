/*
 * Runs one track-info request and publishes its state into a LiveData. It posts loading, suspends
 * on the Retrofit call, then posts success with a copy of infoList, or error with the Throwable.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.ItemTrackInfoResponse
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await
import retrofit2.Call

internal class FetchTrackInfoLoader(
    private val payloadData: MutableLiveData<ApiPayload<List<TrackInfo>>>,
    private val request    : Call<ItemTrackInfoResponse>,
){
    /**
     * Loading precedes request.await(); any Throwable, including from reading infoList, is turned into
     * an error payload instead of success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.postValue(ApiPayload.loading())
            val result  : ItemTrackInfoResponse = request.await()
            val tempList: List<TrackInfo>       = result.infoList
            // toList() posts a new list rather than the response's infoList instance.
            payloadData.postValue(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            // The stack trace is printed first; observers then receive the error payload in place
            // of loading.
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        }
    }
}
