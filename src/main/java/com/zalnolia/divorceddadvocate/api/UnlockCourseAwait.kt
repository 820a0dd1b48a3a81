/*
 * Awaits a course unlock call and reports it through a LiveData holder: loading, then success with
 * the returned course, or error with the thrown cause.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.CourseCodeResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.await

// Helper function for Course fetch.
internal suspend fun unlockCourseAwait(
        payloadData: MutableLiveData<ApiPayload<Course>>,
        request: Call<CourseCodeResponse>
) {
    try {
        payloadData.value = ApiPayload.loading()
        val response = request.await()
        // Only the course field of the response is passed on to observers.
        val data = response.course
        payloadData.value = ApiPayload.success(data)

    } catch (throwable: Throwable) {
        UtilMethods.printStackTrace(throwable)
        payloadData.value = ApiPayload.error(throwable)
    }
}
