/*
 * Sends a password reset request for each fields map given to resetPassword. switchMap passes the
 * map to APIRepository.resetPassword and exposes the raw ResponseBody payload through
 * forgotLiveData.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import okhttp3.ResponseBody

class ForgotViewModel : ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableOptions = MutableLiveData<Map<String, String>>()

    val forgotLiveData: LiveData<ApiPayload<ResponseBody>>

    init {
        // The request runs only while forgotLiveData is observed. A newer map stops forwarding the
        // earlier request's result.
        forgotLiveData = mutableOptions.switchMap { fields ->
            apiRepository.resetPassword(fields)
        }
    }

    fun resetPassword(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
