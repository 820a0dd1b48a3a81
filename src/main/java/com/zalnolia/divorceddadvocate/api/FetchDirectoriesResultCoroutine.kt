/*
 * Runs a prepared Retrofit call for directories and reports its progress through a LiveData: first
 * loading, then success with the directory list or error with the thrown exception. Every value is
 * set directly, so invoke must be called on the main thread, as LiveData's value setter requires.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Directory
import com.zalnolia.divorceddadvocate.data.DirectoryResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

internal class FetchDirectoriesResultCoroutine(
    private val payloadData: MutableLiveData<ApiPayload<List<Directory>>>,
    private val request: Call<DirectoryResponse>
    ){
    suspend operator fun invoke() {
        try {
            payloadData.value = ApiPayload.loading()
            // await suspends without blocking the thread and throws HttpException for a response
            // that is not successful.
            val response = request.await()
            val body = response.directoryList as MutableList<Directory>

            payloadData.value = ApiPayload.success(body.toList())

        }
        catch (httpE: HttpException) {
            UtilMethods.printStackTrace(httpE)
            payloadData.value = ApiPayload.error(httpE)
        }
        catch (throwable: Throwable) {
            UtilMethods.printStackTrace(throwable)
            payloadData.value = ApiPayload.error(throwable)
        }
    }
}
