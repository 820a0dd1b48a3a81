/*
 * Builds a new-member post from the name, email and password form fields and sends it to the
 * server, reporting progress through the given LiveData. The call is created first and then
 * awaited on the main dispatcher, so observers see a loading payload followed by either success
 * with the server's response or an error holding the thrown exception.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PostMemberData
import com.zalnolia.divorceddadvocate.data.PostMemberRequest
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.await

suspend fun APIRepository.addMemberRequest(
        formFields: Map<String, String>,
        payloadData: MutableLiveData<ApiPayload<PostResponse>>
) {
    // Absent fields become empty strings, so the request is still sent when the form lacks a key.
    val dataItem = PostMemberData(formFields["name"]
            ?: "", formFields["email"] ?: "", formFields["password"] ?: "")
    val postData = PostMemberRequest(dataItem)
    val corServiceCall = thisApiCorService.addMember(AppType.APPSERVER.appId, postData)

    withContext(Dispatchers.Main) {
        try {
            payloadData.postValue(ApiPayload.loading())
            val response = corServiceCall.await()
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
