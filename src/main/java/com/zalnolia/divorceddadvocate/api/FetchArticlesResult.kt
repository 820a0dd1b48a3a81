/*
 * Awaits an article-list call and publishes the result on the given LiveData: a loading payload
 * first, then the article list, or the caught exception as an error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.data.ArticleResponse
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await

suspend fun Call<ArticleResponse>.awaitArticles(
        payloadData: MutableLiveData<ApiPayload<List<Article>>>,
        params: Map<String, String?>
) {
    try {
        payloadData.postValue(ApiPayload.loading())
        val articleResponse = await()

        val data = articleResponse.articleList as MutableList<Article>

        // When a featured key is present, even one mapped to null, the response's own list is
        // passed on; otherwise toList gives observers a separate copy.
        payloadData.postValue(ApiPayload.success(if (params.containsKey("featured")) data else data.toList()))
    } catch (e: HttpException) {
        UtilMethods.printStackTrace(e)
        payloadData.postValue(ApiPayload.error(e))
    } catch (e: Throwable) {
        UtilMethods.printStackTrace(e)
        payloadData.postValue(ApiPayload.error(e))
    }
}
