/*
 * Holds two request pipelines for course lessons: lesson lists through fetchCourseLessons and
 * completion updates through completeCourseLessons. Each method writes its options map to its own
 * MutableLiveData. switchMap then forwards the matching APIRepository payload through
 * lessonLiveData or completeLessonLiveData. The repository's completableJob is cancelled in
 * onCleared.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.PostResponse

class CourseLessonListViewModel: ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()
    /**
     * mutableCompleteOptions drives lesson completion, separate from the list trigger, so marking a
     * lesson complete neither cancels nor replaces a pending list fetch.
     */
    private val mutableCompleteOptions = MutableLiveData<Map<String, String>>()

    val lessonLiveData: LiveData<ApiPayload<List<CourseLesson>>>
    val completeLessonLiveData: LiveData<ApiPayload<PostResponse>>

    init {
        lessonLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchCourseLessons(options)
        }

        // A second completion request replaces the first one's LiveData, so observers see only the
        // newest completion result. Nothing runs until completeLessonLiveData is observed.
        completeLessonLiveData = mutableCompleteOptions.switchMap { options ->
            apiRepository.updateCourseLesson(options)
        }
    }

    fun completeCourseLessons(options: Map<String, String>? = null){
        mutableCompleteOptions.value = options!!
    }

    fun fetchCourseLessons(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
