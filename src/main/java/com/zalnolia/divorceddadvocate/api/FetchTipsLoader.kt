/*
 * Reports one tip request through a LiveData. It posts loading, awaits the Retrofit call and then
 * posts the tip list as success, or any Throwable as error. The options map only decides whether
 * the posted list is a copy.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Tip
import com.zalnolia.divorceddadvocate.data.TipResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await
import retrofit2.Call

internal class FetchTipsLoader(
    private val payloadData: MutableLiveData<ApiPayload<List<Tip>>>,
    private val request    : Call<TipResponse>,
    private val options    : Map<String, String>?,
){
    suspend operator fun invoke(){
        try{
            payloadData.postValue(ApiPayload.loading())
            val result  : TipResponse = request.await()
            val tempList: List<Tip>   = result.tipList

            payloadData.postValue(
                ApiPayload.success(
                    if(!options!!.containsKey("featured"))
                        tempList.toList()
                    else tempList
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
