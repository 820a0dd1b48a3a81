/*
 * Sets a course lesson's completion state from a string map and sends it as a patch call. The call
 * is awaited on the main dispatcher while loading, then success or error, is published into the
 * caller's LiveData.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PatchCourseLessonData
import com.zalnolia.divorceddadvocate.data.PatchCourseLessonRequest
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.await

/**
 * CALL METHOD
 * set up map with immediate variable of data
 */
suspend fun APIRepository.updateCourseLesson(fields: Map<String, String>, payloadData: MutableLiveData<ApiPayload<PostResponse>>) {

    val call: Call<PostResponse> = thisApiCorService.updateCourseLessons(
                    pathID = fields["id"] ?: "",
                    patchCourseLessonRequest = PatchCourseLessonRequest(
                            data = PatchCourseLessonData(
                                    is_completed = fields["is_completed"].toBoolean(),
                            ),
                    )
    )
    // LiveData.value may only be set on the main thread, so the await and every state update run
    // there.
    withContext(Dispatchers.Main) {
        try {
            payloadData.value = ApiPayload.loading()
            val response = call.await()
            payloadData.value = ApiPayload.success(response)
        } catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.value = ApiPayload.error(throwable)
        }
    }
}
