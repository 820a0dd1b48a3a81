/*
 * Sends a password reset request for one email address to the sso host. Loading, the raw response
 * body or the caught error is then reported through a LiveData on the main thread.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Attributes
import com.zalnolia.divorceddadvocate.data.PostResetPassword
import com.zalnolia.divorceddadvocate.data.ResetData
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.await

internal suspend fun APIRepository.resetPassword(
    fields: Map<String , String> ,
    payloadData: MutableLiveData<ApiPayload<ResponseBody>>
) {
    // Nests the email inside the body the endpoint expects. A missing email key becomes an empty
    // string and is sent as is.
    val body = PostResetPassword(
        resetData = ResetData(
            attributes = Attributes(
                email = (fields["email"] ?: "")
            )
        )
    )
    // The address is built from the sso host rather than the app server id the other requests use.
    val request: Call<ResponseBody> = thisApiCorService.resetPassword(
        postResetPassword = body ,
        url = "${AppType.APPSERVER.sso}/api/v1/users/reset_password"
    )
    withContext(Dispatchers.Main) {
        try {
            payloadData.value = ApiPayload.loading()
            // This shadows the request body above and is published unread.
            val body: ResponseBody = request.await()
            payloadData.value = ApiPayload.success(body)
        } catch (e: Throwable) {
            UtilMethods.printStackTrace(e)
            payloadData.value = ApiPayload.error(e)
        }
    }
}
