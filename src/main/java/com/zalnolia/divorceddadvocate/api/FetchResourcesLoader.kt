package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.w_2
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.data.ResourceResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kb.a
import kb.b_2

internal class FetchResourcesLoader(
    private val payloadData  : w_2<ApiPayload<List<Resource>>>,
    private val request      : b_2<ResourceResponse>,
    private val options      : Map<String, String>,
){
    /**
     * Loading always goes out first, then exactly one of success with the resource list or error
     * with the caught Throwable.
     */
    suspend operator fun invoke(){
        try{
            payloadData.k(ApiPayload.loading())
            val result  : ResourceResponse = request.a()
            val tempList: List<Resource>   = result.resourceList

            payloadData.k(
                ApiPayload.success(
                    if(!options.containsKey("featured")) tempList.toList() else tempList
                )
            )

            return
        }
        catch(e: Throwable){
            UtilMethods.printStackTrace(e)
            payloadData.k(ApiPayload.error(e))
        }
    }
}
