/*
 * Gallery data flows one way: fetchGalleries stores an options map, switchMap passes it to this
 * ViewModel's own APIRepository, and observers of galleryLiveData get the LiveData it returns.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Gallery

class GalleryListViewModel: ViewModel() {
    /* private variables */
    private val apiRepository = APIRepository()

    /* MutableLiveData */
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    /* MediatorLiveData */
    val galleryLiveData: LiveData<ApiPayload<List<Gallery>>> = Transformations.switchMap(mutableOptions) { options ->
        apiRepository.fetchGalleries(options)
    }

    /**
     * Each call, even with a map equal to the last, makes switchMap call the repository again and
     * swap in the new source; call it on the main thread and with a non-null map.
     */
    fun fetchGalleries(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    /* clean up memory */
    public override fun onCleared() {
        super.onCleared()

        apiRepository.completableJob.cancel()
    }
}
