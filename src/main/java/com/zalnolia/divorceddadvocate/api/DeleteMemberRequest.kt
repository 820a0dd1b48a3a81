/*
 * Asks the server to delete the member whose id is in the form fields, and reports the outcome on
 * the given LiveData as loading, then success with the raw response body, or an error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.await

suspend fun APIRepository.deleteMemberRequest(
        formFields: Map<String, String>,
        payloadData: MutableLiveData<ApiPayload<ResponseBody>>
) {
    // An absent id is sent as an empty string rather than stopping the request.
    val memberId = formFields["id"] ?: ""
    val corServiceCall = thisApiCorService.deleteMember(AppType.APPSERVER.appId, memberId, emptyMap())

    withContext(Dispatchers.Main) {
        try {
            payloadData.postValue(ApiPayload.loading())
            val response = corServiceCall.await()
            // The body is passed on unparsed, so observers read its content themselves.
            payloadData.postValue(ApiPayload.success(response))
        } catch (e: HttpException) {
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        } catch (e: Throwable) {
            UtilMethods.printStackTrace(e)
            payloadData.postValue(ApiPayload.error(e))
        }
    }
}
