package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.CourseResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await

/**
 * Observers see loading, then either success with the courses in reversed server order or error.
 */
internal suspend fun fetchCoursesPayload(payloadData: MutableLiveData<ApiPayload<List<Course>>>, request: retrofit2.Call<CourseResponse>) {
    try {

        // Loading is set first, so observers see it even if await() fails at once.
        payloadData.value = ApiPayload.loading()


        /**
         * Suspend on retrofit2 await() until the request completes (CourseResponse);
         * the main thread is not blocked
         *
         * **/

        val serverResponse = request.await()


        /**
         * Take the serverResponse.courseList as a mutable list
         * */
        val courseList = serverResponse.courseList as MutableList<Course>


        /**
         * Create the payloadData object and pass the ApiPayLoad.success
         * */
        payloadData.value = ApiPayload.success(courseList.reversed())

    } catch (e: Throwable) {
        // A failed request or a list that cannot be cast ends here as an error payload, not a
        // thrown exception.
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }

}
