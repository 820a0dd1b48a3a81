/*
 * Reports one resource request through a LiveData. It posts loading, suspends on the Retrofit
 * call, and then posts either success with the response's resource list or error with the caught
 * Throwable. Every update goes through postValue, so any thread may run it.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.data.ResourceResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await
import retrofit2.Call

internal class FetchResourcesLoader(
    private val payloadData  : MutableLiveData<ApiPayload<List<Resource>>>,
    private val request      : Call<ResourceResponse>,
    private val options      : Map<String, String>,
){
    suspend operator fun invoke(){
        try{
            payloadData.postValue(ApiPayload.loading())
            val result  : ResourceResponse = request.await()
            val tempList: List<Resource>   = result.resourceList

            payloadData.postValue(
                ApiPayload.success(
                    if(!options.containsKey("featured")) tempList.toList() else tempList
                )
            )

            return
        }
        catch(e: Throwable){
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        }
    }
}
