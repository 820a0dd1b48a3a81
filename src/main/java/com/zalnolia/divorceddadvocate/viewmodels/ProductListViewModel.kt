/*
 * Loads products: fetchProducts stores an options map, switchMap sends each stored map to this
 * ViewModel's own APIRepository, and productListLiveData follows the LiveData it returns.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Product

class ProductListViewModel: ViewModel() {
    /* private variables */
    private val apiRepository = APIRepository()

    /* MutableLiveData */
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    /* MediatorLiveData */
    val productListLiveData: LiveData<ApiPayload<List<Product>>> = Transformations.switchMap(mutableOptions) { options ->
        apiRepository.fetchProducts(options)
    }

    /**
     * The repository is called again on every call, even with an equal map; a null map throws
     * NullPointerException, and setValue needs the main thread.
     */
    fun fetchProducts(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    /* clean up memory */
    override fun onCleared() {
        super.onCleared()

        apiRepository.completableJob.cancel()
    }
}
