/*
 * Turns the track form fields into one track record and posts it to the server, reporting loading,
 * then success or error on the supplied LiveData as the member flow does. Input is checked before
 * any call is built, so a bad item number yields only an error payload, with no loading step and
 * no network request.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PatchTrackData
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.PostTrackRequest
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.await

suspend fun APIRepository.addTrackRequest(formFields: Map<String, String>, payloadData: MutableLiveData<ApiPayload<PostResponse>>) {

    // A missing or non-numeric item number is posted as an error payload, as a failed post is.
    val itemNumber = formFields["item_number"]?.toIntOrNull()
        ?: return withContext(Dispatchers.Main) { payloadData.postValue(ApiPayload.error(NumberFormatException("item_number: ${formFields["item_number"]}"))) }

    // Arguments are positional and must keep the constructor's order; the first value is left
    // empty here, and absent text fields become empty strings.
    val dataItem = PatchTrackData(
            "",
            itemNumber,
            formFields["item_type"] ?: "",
            formFields["item_id"] ?: "",
            formFields["member_email"] ?: "",
            formFields["receive_messages"].toBoolean(),
            formFields["started"].toBoolean(),
            formFields["name"] ?: "",
            formFields["location"] ?: "",
            formFields["message"] ?: "",
            formFields["date_added"] ?: "",
            formFields["image_url"] ?: "",
            formFields["video_url"] ?: "",
            formFields["message_prompt"] ?: "",
            formFields["download_url"] ?: "",
            formFields["action_bar_text"] ?: "",
            formFields["action_bar_url"] ?: ""
    )

    val postData = PostTrackRequest(dataItem)
    val corServiceCall = thisApiCorService.addTrack(AppType.APPSERVER.appId, postData)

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
