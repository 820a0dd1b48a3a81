package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.data.AudioResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await

internal suspend fun fetchAudiosPayload(payloadData: MutableLiveData<ApiPayload<List<Audio>>>, request: retrofit2.Call<AudioResponse>, options: Map<String, String>) {
    try {

        // Loading is set before the call, so observers see it even when await() fails at once.
        payloadData.value = ApiPayload.loading()


        /**
         * Suspend on retrofit2 await() until the request completes (AudioResponse);
         * the main thread is not blocked
         *
         * **/

        val serverResponse = request.await()


        /**
         * Take the serverResponse.audioList as a mutable list
         * */
        val audioList = serverResponse.audioList as MutableList<Audio>


        /**
         * Create the payloadData object and pass the ApiPayLoad.success
         * */
        payloadData.value = ApiPayload.success(if (options.containsKey("featured")) {
            // With a featured key the server order is kept; otherwise it is reversed, so [a, b, c]
            // becomes [c, b, a].
            audioList
        } else {
            audioList.reversed()
        })

    } catch (e: Throwable) {
        // A failed request or a list that cannot be cast ends here as an error payload, not a
        // thrown exception.
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }

}
