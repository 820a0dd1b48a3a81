package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Tip

class TipListViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    // Request options; every new value triggers a fetch
    private val mutableOptions = MutableLiveData<Map<String, String>>()

    //helper method: puts the options in the mutable options
    fun fetchTips(options: Map<String, String>? = null) {
        // Main thread only; a null map, including the default, throws here.
        mutableOptions.value = options!!
    }

    //Switches to the tip list livedata from the ApiRepository fetchTips method whenever the options change
    val tipListLiveData: LiveData<ApiPayload<List<Tip>>> = Transformations.switchMap(mutableOptions) {
        // A new options value drops the previous source, so only the latest tip request's result
        // reaches observers.
        apiRepository.fetchTips(it)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the repository's job when this ViewModel is destroyed.
        apiRepository.completableJob.cancel()
    }
}
