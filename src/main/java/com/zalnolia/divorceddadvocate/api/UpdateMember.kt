/*
 * Patches a member's name and password through the service. It follows the same loading, then
 * success or error, sequence as the other update calls, and builds the request before switching to
 * the main dispatcher.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PatchMemberData
import com.zalnolia.divorceddadvocate.data.PatchMemberRequest
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.await

/**
 * CALL METHOD
 * set up map with immediate variable of data
 */
suspend fun APIRepository.updateMember(fields: Map<String, String>, payloadData: MutableLiveData<ApiPayload<PostResponse>>) {

    val call: Call<PostResponse> = thisApiCorService.updateMember(
        AppType.APPSERVER.appId,
        pathId = fields["id"] ?: "",
        patchMemberRequest = PatchMemberRequest(
            data = PatchMemberData(
                name= fields["name"] ?: "",
                password= fields["password"] ?: ""
        ),
    ))
    withContext(Dispatchers.Main) {
        try {
            payloadData.value = ApiPayload.loading()
            // Retrofit's await suspends until the response arrives and throws on a non-2xx status,
            // which ends in the catch branch as an error payload.
            val response = call.await()
            payloadData.value = ApiPayload.success(response)
        } catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.value = ApiPayload.error(throwable)
        }
    }
}
