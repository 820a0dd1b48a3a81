/*
 * Sends three independent member requests (update, fetch and delete), each driven by its own
 * options map. Writing a map to one of the private MutableLiveData fields makes switchMap call the
 * matching APIRepository method. The payload from that call is then forwarded through the paired
 * public LiveData. The three pipelines share only the repository instance, whose completableJob is
 * cancelled in onCleared.
 */
package com.zalnolia.divorceddadvocate.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.zalnolia.divorceddadvocate.api.APIRepository
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.data.PostResponse
import okhttp3.ResponseBody

class AccountViewModel: ViewModel() {

    private val apiRepository = APIRepository()

    private val mutableUpdateMemberFields = MutableLiveData<Map<String, String>>()
    private val mutableOptions = MutableLiveData<Map<String, String>>()
    private val mutableDeleteOptions = MutableLiveData<Map<String, String>>()

    var memberLiveData: LiveData<ApiPayload<Member>>
    var accountLiveData: LiveData<ApiPayload<PostResponse>>

    var deleteLiveData: LiveData<ApiPayload<ResponseBody>>

    init {
        // switchMap calls the repository only while accountLiveData has an active observer. A
        // newer map detaches the previous call's LiveData, so only the latest update's result
        // reaches observers.
        accountLiveData = mutableUpdateMemberFields.switchMap { fields ->
            apiRepository.updateMember(fields)
        }

        memberLiveData = mutableOptions.switchMap { fields ->
            apiRepository.fetchMember(fields)
        }

        deleteLiveData = mutableDeleteOptions.switchMap { fields ->
            apiRepository.deleteMember(fields)
        }
    }

    fun deleteMember(options: Map<String, String>? = null) {
        mutableDeleteOptions.value = options!!
    }

    fun fetchMember(options: Map<String, String>? = null) {
        mutableOptions.value = options!!
    }

    fun updateMember(options: Map<String, String>? = null) {
        mutableUpdateMemberFields.value = options!!
    }

    public override fun onCleared() {
        super.onCleared()
        apiRepository.completableJob.cancel()
    }
}
