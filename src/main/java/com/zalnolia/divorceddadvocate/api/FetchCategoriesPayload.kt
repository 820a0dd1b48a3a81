package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.CourseCategory
import com.zalnolia.divorceddadvocate.data.CourseCategoryResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.await

/**
 * Observers see loading, then either success with the categories in reversed server order or
 * error.
 */
internal suspend fun fetchCategoriesPayload(payloadData: MutableLiveData<ApiPayload<List<CourseCategory>>>, request: retrofit2.Call<CourseCategoryResponse>) {
    try {

        // Loading is set first, so observers see it even if await() fails at once.
        payloadData.value = ApiPayload.loading()


        /**
         * Suspend on retrofit2 await() until the request completes (CourseCategoryResponse);
         * the main thread is not blocked
         *
         * **/

        val serverResponse = request.await()


        /**
         * Take the serverResponse.categoryList as a mutable list
         * */
        val categoryList = serverResponse.categoryList as MutableList<CourseCategory>


        /**
         * Create the payloadData object and pass the ApiPayLoad.success
         * */
        payloadData.value = ApiPayload.success(categoryList.reversed())

    } catch (e: Throwable) {
        // A failed request or a list that cannot be cast ends here as an error payload, not a
        // thrown exception.
        UtilMethods.printStackTrace(e)
        payloadData.value = ApiPayload.error(e)
    }

}
