/*
 * Loads course categories through a switchMap from an options map to
 * APIRepository.fetchCategories. fetchCategories replaces the map to request a new fetch.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.CourseCategory
import java.util.LinkedHashMap

class CourseCategoryViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val categoryLiveData: LiveData<ApiPayload<List<CourseCategory>>>

    init {
        // The empty map is set before switchMap is built. As a result, the first observer of
        // categoryLiveData triggers a fetch with no options, without any call to fetchCategories.
        mutableOptions.value = LinkedHashMap()

        categoryLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchCategories(options)
        }
    }

    fun fetchCategories(options: Map<String, String>?= null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }

}
