/*
 * Fetches courses when fetchCourses sets a new options map. switchMap maps that map to an
 * APIRepository.fetchCourses call and exposes its payload as courseLiveData.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Course

class CourseListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val courseLiveData: LiveData<ApiPayload<List<Course>>>

    init {
        // A new map drops the previous fetch's LiveData, so a late response to an older request is
        // not forwarded.
        courseLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchCourses(options)
        }
    }

    fun fetchCourses(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
