/*
 * Fetches articles on demand. Each map passed to fetchArticles is set on mutableOptions, and
 * switchMap turns it into an APIRepository.fetchArticles call whose payload articleLiveData
 * forwards to observers.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Article

class ArticleViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val articleLiveData: LiveData<ApiPayload<List<Article>>>

    init {
        articleLiveData = mutableOptions.switchMap { options ->
            apiRepository.fetchArticles(options)
        }
    }

    fun fetchArticles(options: Map<String, String>? = null) {
        // This uses setValue, so it must be called on the main thread. A null map throws a
        // NullPointerException at the !!.
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
