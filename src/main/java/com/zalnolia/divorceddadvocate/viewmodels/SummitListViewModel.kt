package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Summit

class SummitListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    // Request options; every new value triggers a fetch
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    //helper method: puts the options in the mutable options
    fun fetchSummits(options: Map<String, String>? = null) {
        // Main thread only; a null map, including the default, throws here.
        mutableOptions.value = options!!
    }

    //Switches to the summit list livedata from the ApiRepository fetchSummits method whenever the options change
    val summitLiveData: LiveData<ApiPayload<List<Summit>>> = Transformations.switchMap(mutableOptions) {
        // Each new options value replaces the previous source, so an older summit request's result
        // is no longer delivered.
        apiRepository.fetchSummits(it)
    }

    public override fun onCleared() {
        super.onCleared()
        // Stops the repository's job when this ViewModel is destroyed.
        apiRepository.completableJob.cancel()
    }

}
