/*
 * Picks which course request to build from the options, then on the main thread passes that call
 * and the shared LiveData to fetchCoursesPayload. A missing or empty course_category_id selects
 * the app-wide list.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.utilities.AppType
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

internal class FetchCoursesCoroutine(
    private val options: Map<String, String>,
    private val repository: APIRepository,
    private val payloadData: MutableLiveData<ApiPayload<List<Course>>>
) {
    suspend operator fun invoke() {

        val categoryId = options["course_category_id"] ?: ""

        // Only the app-wide branch sends the options; e.g. {course_category_id=3, page=2} calls
        // fetchCategoryCourses("3", empty map), so page is not sent.
        val request = if ((categoryId.isEmpty())) {
            repository.thisApiCorService.fetchCourses(AppType.APPSERVER.appId, options)
        }
        else { repository.thisApiCorService.fetchCategoryCourses(categoryId, LinkedHashMap()) }

        // Hands off on the main thread, where LiveData's value setter must run.
        withContext(Dispatchers.Main) {
            fetchCoursesPayload(payloadData, request)
        }
    }
}
