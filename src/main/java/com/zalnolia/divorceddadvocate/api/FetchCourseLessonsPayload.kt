package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.CourseLessonResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await

/**
 * Lessons are published in server order, not reversed as courses and categories are.
 */
internal suspend fun fetchCourseLessonsPayload(payloadData: MutableLiveData<ApiPayload<List<CourseLesson>>>, request: retrofit2.Call<CourseLessonResponse>) {
    try {

        // Loading is set first, so observers see it even if await() fails at once.
        payloadData.value = ApiPayload.loading()


        /**
         * Suspend on retrofit2 await() until the request completes (CourseLessonResponse);
         * the main thread is not blocked
         *
         * **/
        val serverResponse = request.await()


        /**
         * Take the serverResponse.courseLessonList as a mutable list
         * */
        val courseLessonList = serverResponse.courseLessonList as MutableList<CourseLesson>


        /**
         * Create the payloadData object and pass the ApiPayLoad.success
         * */
        payloadData.value = ApiPayload.success(courseLessonList)

    } catch (e: Throwable) {
        // A failed request or a list that cannot be cast ends here as an error payload, not a
        // thrown exception.
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }

}
