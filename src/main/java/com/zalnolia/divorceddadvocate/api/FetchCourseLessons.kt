/*
 * Loads course lessons. A non-empty course_id requests that course's lessons with an empty option
 * map; otherwise the app-wide list is requested with the app id and all options.
 * fetchCourseLessonsPayload then runs on the main dispatcher, posting loading, then success or
 * error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchCourseLessons(options: Map<String, String>, repository: APIRepository, payloadData: MutableLiveData<ApiPayload<List<CourseLesson>>>) {
    /**
     * Create the request object
     * */
    val dataRequest = if ((options["course_id"] ?: "") == "") {
        // Covers both a missing and an empty course_id, since the elvis turns null into an empty
        // string.
        repository.thisApiCorService.fetchCourseLessons(AppType.APPSERVER.appId, options)
    } else {
        // Only course_id is sent on this branch; the rest of the options are not.
        repository.thisApiCorService.fetchCourseIdLessons(options["course_id"] ?: "", mutableMapOf())
    }

    /**
     * Publish the payload on the main dispatcher
     * */
    withContext(Dispatchers.Main) {
        // Unlike the audio path, lessons are published in server order, not reversed, and options
        // are not passed on.
        fetchCourseLessonsPayload(payloadData, dataRequest)
    }


}
