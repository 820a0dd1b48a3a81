/*
 * Fetches questions into a LiveData payload, picking fetchTopicQuestions when the options hold a
 * non-empty "topic_id" and fetchQuestions with the app server id otherwise. It then switches to
 * the main thread to post loading, followed by the list or the caught error.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Question
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.await

suspend fun loadQuestions(repository: APIRepository, options: MutableMap<String, String>? = mutableMapOf(), payloadData: MutableLiveData<ApiPayload<List<Question>>>){
    var topicId = options!!["topic_id"]
    // An empty "topic_id" counts as missing, and the options map, still holding that key, is
    // forwarded unchanged to fetchQuestions.
    if(topicId.isNullOrEmpty()) topicId = ""

    val request = if(topicId.isEmpty())
        repository.thisApiCorService.fetchQuestions(AppType.APPSERVER.appId, options)
    else
        repository.thisApiCorService.fetchTopicQuestions(topicId, mutableMapOf())

    withContext(Dispatchers.Main){
        try {
            payloadData.value = ApiPayload.loading()
            request.await().apply {
                val list = this.questionList as MutableList<Question>
                if (!options.containsKey("featured"))
                    // shuffled() returns a new randomly ordered copy, so repeated loads without
                    // "featured" can show a different order each time.
                    payloadData.value = ApiPayload.success(list.shuffled())
                else
                    payloadData.value = ApiPayload.success(list)
            }
        }catch(ex: Throwable){
            UtilMethods.printStackTrace(ex)
            payloadData.value = ApiPayload.error(ex)
        }
    }
}
