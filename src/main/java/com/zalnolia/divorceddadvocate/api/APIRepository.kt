package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Lesson
import com.zalnolia.divorceddadvocate.data.LessonResponse
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.data.MemberResponse
import com.zalnolia.divorceddadvocate.data.TokenLoginRequest
import com.zalnolia.divorceddadvocate.data.TokenResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await
import java.util.LinkedHashMap

/**
 * Each fetch starts its own IO coroutine and returns without waiting, so results arrive only
 * through the given LiveData. thisApiCorService must be set before any fetch, or the lateinit
 * access throws.
 */
class APIRepository {

    lateinit var thisApiCorService: ApiCorService

    suspend fun fetchLogin(data_map: Map<String, String>?, contentData: MutableLiveData<ApiPayload<TokenResponse?>>){
        CoroutineScope(Dispatchers.IO).launch {
            val kwargs = TokenLoginRequest()
            kwargs.client_id = AppType.APPSERVER.appId
            // data_map must not be null. A missing email or password is sent as an empty string.
            kwargs.email = data_map!!["email"] ?: ""
            kwargs.password = data_map["password"] ?: ""

            val request = thisApiCorService.fetchLoginTokens(
                "${AppType.APPSERVER.sso}/oauth/token",
                kwargs
            )

            // await suspends rather than blocks, so running it on Main does not stall the UI
            // thread.
            withContext(Dispatchers.Main) {
                try {
                    // Loading is posted before the await, so observers see loading first and then
                    // one success or error.
                    contentData.postValue(ApiPayload.loading())

                    val response: TokenResponse = request.await()

                    contentData.postValue(ApiPayload.success(response))
                } catch (e: HttpException) {
                    // await throws HttpException for non-2xx responses. Other failures, such as
                    // network errors, reach the Throwable branch.
                    contentData.postValue(ApiPayload.error(e))
                } catch (t: Throwable) {
                    UtilMethods.printStackTrace(t)
                    contentData.postValue(ApiPayload.error(t))
                }
            }
        }
    }

    /**
     * The caller builds the Call. Only its memberAccount is posted on success.
     */
    suspend fun fetchLoginMember(payloadData: MutableLiveData<ApiPayload<Member>>, request: Call<MemberResponse>) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                try {
                    payloadData.postValue(ApiPayload.loading())

                    val response = request.await()
                    val member = response.memberAccount

                    payloadData.postValue(ApiPayload.success(member))
                } catch (e: HttpException) {
                    UtilMethods.printStackTrace(e)
                    payloadData.postValue(ApiPayload.error(e))
                } catch (t: Throwable) {
                    UtilMethods.printStackTrace(t)
                    payloadData.postValue(ApiPayload.error(t))
                }
            }
        }
    }

    suspend fun fetchMember(data_map: Map<String, String>, payloadData: MutableLiveData<ApiPayload<Member>>) {
        CoroutineScope(Dispatchers.IO).launch {
            // A missing id is sent as an empty member id.
            val member_id = data_map["id"] ?: ""
            val request = thisApiCorService.fetchMember(AppType.APPSERVER.appId, member_id, LinkedHashMap())

            withContext(Dispatchers.Main) {
                try {
                    payloadData.postValue(ApiPayload.loading())

                    val response = request.await()
                    val member = response.memberAccount

                    payloadData.postValue(ApiPayload.success(member))
                } catch (e: HttpException) {
                    UtilMethods.printStackTrace(e)
                    payloadData.postValue(ApiPayload.error(e))
                } catch (t: Throwable) {
                    UtilMethods.printStackTrace(t)
                    payloadData.postValue(ApiPayload.error(t))
                }
            }
        }
    }

    suspend fun fetchLessons(data_map: Map<String, String>?, payloadData: MutableLiveData<ApiPayload<List<Lesson>>>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Check if we are fetching lessons by topic or the default
            val topic_id = data_map!!["topic_id"] ?: ""

            // An empty or absent topic_id selects the default call, which receives all of
            // data_map. Otherwise only the topic id is sent.
            val requestCall: Call<LessonResponse> = if (topic_id.isEmpty()) {
                thisApiCorService.fetchLessons(
                    AppType.APPSERVER.appId,
                    data_map
                )
            } else {
                thisApiCorService.fetchTopicLessons(topic_id, LinkedHashMap())
            }

            // Make the request based upon the determined call
            withContext(Dispatchers.Main) {
                try {
                    payloadData.postValue(ApiPayload.loading())

                    val response = requestCall.await()
                    var lessonList: List<Lesson> = response.lessonList as MutableList<Lesson>

                    // Unless featured lessons were requested, reverse the list order
                    if (!data_map.containsKey("featured")) {
                        // Only the presence of the "featured" key matters, not its value. Without
                        // it, for example, [a, b, c] is posted as [c, b, a].
                        lessonList = lessonList.reversed()
                    }

                    payloadData.postValue(ApiPayload.success(lessonList))
                } catch (e: HttpException) {
                    UtilMethods.printStackTrace(e)
                    payloadData.postValue(ApiPayload.error(e))
                } catch (t: Throwable) {
                    UtilMethods.printStackTrace(t)
                    payloadData.postValue(ApiPayload.error(t))
                }
            }
        }
    }
}
