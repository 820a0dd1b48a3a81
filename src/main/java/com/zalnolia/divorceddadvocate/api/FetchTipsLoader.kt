package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.w_2
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Tip
import com.zalnolia.divorceddadvocate.data.TipResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kb.a
import kb.b_2

internal class FetchTipsLoader(
    private val payloadData: w_2<ApiPayload<List<Tip>>>,
    private val request    : b_2<TipResponse>,
    private val options    : Map<String, String>?,
){
    suspend operator fun invoke(){
        try{
            payloadData.k(ApiPayload.loading())
            val result  : TipResponse = request.a()
            val tempList: List<Tip>   = result.tipList

            payloadData.k(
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
            payloadData.k(ApiPayload.error(e))
        }
    }
}
