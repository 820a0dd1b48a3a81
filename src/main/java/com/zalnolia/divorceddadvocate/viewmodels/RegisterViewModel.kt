/*
 * Drives sign-up and login through two separate triggers that share one APIRepository: addMember
 * feeds registerLiveData and fetchLogin feeds loginLiveData. Neither chain starts the other.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.TokenResponse

/**
 * registerLiveData is a var, so assigning it a new LiveData leaves observers that are already
 * attached still watching the old one.
 */
class RegisterViewModel: ViewModel() {
    /* private variables */
    private val apiRepository = APIRepository()

    /* MutableLiveData */
    private val mutableAddMemberFields = MutableLiveData<Map<String, String>>()
    private val mutableLoginOptions = MutableLiveData<Map<String, String>>()

    /* MediatorLiveData */
    var registerLiveData: LiveData<ApiPayload<PostResponse>> = Transformations.switchMap(mutableAddMemberFields) { options ->
        apiRepository.addMember(options)
    }

    val loginLiveData: LiveData<ApiPayload<TokenResponse>> = Transformations.switchMap(mutableLoginOptions) { options ->
        apiRepository.fetchLogin(options)
    }

    /**
     * Each call, even with identical fields, makes switchMap call apiRepository.addMember again;
     * the map must be non-null and set on the main thread.
     */
    fun addMember(options: Map<String, String>? = null) {
        mutableAddMemberFields.value = options!!
    }


    /**
     * Only loginLiveData reacts; the code does not require addMember to have finished first.
     */
    fun fetchLogin(options: Map<String, String>? = null) {
        mutableLoginOptions.value = options!!
    }

    /* clean up memory */
    public override fun onCleared() {
        super.onCleared()

        apiRepository.completableJob.cancel()
    }
}
