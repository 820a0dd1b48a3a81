package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.w_2
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.ItemTrackInfoResponse
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kb.a
import kb.b_2

internal class FetchTrackInfoLoader(
    private val payloadData: w_2<ApiPayload<List<TrackInfo>>>,
    private val request    : b_2<ItemTrackInfoResponse>,
){
    /**
     * Loading precedes request.a(); any Throwable, including from reading infoList, is turned into
     * an error payload instead of success.
     */
    suspend operator fun invoke(){
        try{
            payloadData.k(ApiPayload.loading())
            val result  : ItemTrackInfoResponse = request.a()
            val tempList: List<TrackInfo>       = result.infoList
            // toList() publishes a copy, not the response's own list.
            payloadData.k(ApiPayload.success(tempList.toList()))

            return
        }
        catch(e: Throwable){
            UtilMethods.printStackTrace(e)
            payloadData.k(ApiPayload.error(e))
        }
    }
}
