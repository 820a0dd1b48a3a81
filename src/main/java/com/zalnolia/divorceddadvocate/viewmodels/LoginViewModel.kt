/*
 * Runs two independent request chains over one APIRepository: fetchLogin feeds loginLiveData with
 * a token response, and fetchMember feeds memberLiveData. The code enforces no order between them,
 * so callers sequence the two themselves.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.data.TokenResponse

class LoginViewModel: ViewModel() {
    /* private variables */
    private val apiRepository = APIRepository()

    /* MutableLiveData */
    private val mutableOptions = MutableLiveData<Map<String, String>>()
    /**
     * Kept separate from mutableOptions so that a member lookup never triggers the login request
     * again.
     */
    private val mutableMemberOptions = MutableLiveData<Map<String, String>>()

    /* MediatorLiveData */
    val loginLiveData: LiveData<ApiPayload<TokenResponse>> = Transformations.switchMap(mutableOptions) { options ->
        apiRepository.fetchLogin(options)
    }

    val memberLiveData: LiveData<ApiPayload<Member>> = Transformations.switchMap(mutableMemberOptions) { options ->
        apiRepository.fetchLoginMember(options)
    }

    /**
     * Each call, even with the same map, makes switchMap call the repository again; the map must
     * be non-null and set on the main thread.
     */
    fun fetchLogin(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    /**
     * Works the same way as fetchLogin, but only for memberLiveData.
     */
    fun fetchMember(options: Map<String, String>? = null) {
        mutableMemberOptions.value = options!!
    }

    /* clean up memory */
    public override fun onCleared() {
        super.onCleared()

        apiRepository.completableJob.cancel()
    }
}
