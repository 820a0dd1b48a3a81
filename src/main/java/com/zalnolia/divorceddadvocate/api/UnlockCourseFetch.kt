package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.ItemNumberData
import com.zalnolia.divorceddadvocate.data.PostTrackItemRequest
import com.zalnolia.divorceddadvocate.utilities.AppType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun APIRepository.unlockCourseFetch(options: Map<String, String>?, payloadData: MutableLiveData<ApiPayload<Course>>) {
    //Unlock a course by sending a PostTrackItemRequest object with the code (sent as DTO with the options parameter).
    val courseCode = options?.get("item_number") ?: ""
    val dto = PostTrackItemRequest(ItemNumberData(courseCode))
    val request = thisApiCorService.unlockCourse(AppType.APPSERVER.appId, dto)
    withContext(Dispatchers.Main) {
        unlockCourseAwait(payloadData, request)
    }
}
