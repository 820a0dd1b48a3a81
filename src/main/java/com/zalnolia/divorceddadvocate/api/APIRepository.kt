/*
 * Each public method here returns a new MutableLiveData of ApiPayload at once and fills it later
 * from coroutines, so callers observe results instead of waiting for them. A method either hands
 * its options and the LiveData to a helper, or calls thisApiCorService on the IO scope and then
 * switches to the main dispatcher so a loader can consume the result. The shown helpers post
 * loading first, then either success with the parsed body or error with the caught exception.
 * State shared by every request is the lazily built service and completableJob. The suspend
 * helpers at the end launch in their own CoroutineScope(Dispatchers.IO), so cancelling
 * completableJob does not reach their work.
 */
package com.zalnolia.divorceddadvocate.api

import androidx.lifecycle.MutableLiveData
import com.zalnolia.divorceddadvocate.data.ApiPayload
import com.zalnolia.divorceddadvocate.data.Article
import com.zalnolia.divorceddadvocate.data.Audio
import com.zalnolia.divorceddadvocate.data.Course
import com.zalnolia.divorceddadvocate.data.CourseCategory
import com.zalnolia.divorceddadvocate.data.CourseLesson
import com.zalnolia.divorceddadvocate.data.Directory
import com.zalnolia.divorceddadvocate.data.Event
import com.zalnolia.divorceddadvocate.data.Gallery
import com.zalnolia.divorceddadvocate.data.Journal
import com.zalnolia.divorceddadvocate.data.Lesson
import com.zalnolia.divorceddadvocate.data.LessonResponse
import com.zalnolia.divorceddadvocate.data.Member
import com.zalnolia.divorceddadvocate.data.MemberResponse
import com.zalnolia.divorceddadvocate.data.Message
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.Product
import com.zalnolia.divorceddadvocate.data.Profile
import com.zalnolia.divorceddadvocate.data.Question
import com.zalnolia.divorceddadvocate.data.Resource
import com.zalnolia.divorceddadvocate.data.Summit
import com.zalnolia.divorceddadvocate.data.Tag
import com.zalnolia.divorceddadvocate.data.Tip
import com.zalnolia.divorceddadvocate.data.TokenLoginRequest
import com.zalnolia.divorceddadvocate.data.TokenResponse
import com.zalnolia.divorceddadvocate.data.Topic
import com.zalnolia.divorceddadvocate.data.Track
import com.zalnolia.divorceddadvocate.data.TrackInfo
import com.zalnolia.divorceddadvocate.data.TrackItem
import com.zalnolia.divorceddadvocate.data.TrackOffer
import com.zalnolia.divorceddadvocate.data.Video
import com.zalnolia.divorceddadvocate.data.VirtualEvent
import com.zalnolia.divorceddadvocate.data.Welcome
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.await
import java.util.LinkedHashMap

// Repository
class APIRepository {
    // Set Things up
    val completableJob = Job()
    /**
     * Every public method launches here, so service calls and helpers start on the IO pool rather
     * than the caller's thread. Cancelling completableJob cancels whatever was launched through
     * this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + completableJob)
    /**
     * Built on first access by thisApiCorServiceInitializer; lazy with a single initializer uses
     * synchronized mode, so concurrent first requests share one instance.
     */
    internal val thisApiCorService: APIService by lazy(thisApiCorServiceInitializer)

    fun addMember(fields: Map<String, String>): MutableLiveData<ApiPayload<PostResponse>> {
        // Each call makes a fresh LiveData, so an observer must attach to the instance this call
        // returns; earlier instances never get this request's result.
        val retPage = MutableLiveData<ApiPayload<PostResponse>>()
        coroutineScope.launch {
            // Inside launch, plain "this" is the CoroutineScope, so helpers that take the
            // repository as an argument get the qualified this@APIRepository.
            addMemberRequest(fields, retPage)
        }
        // The request has only been scheduled at this point, so the LiveData holds no value until
        // the helper posts one.
        return retPage
    }

    fun addTrack(fields: Map<String, String>): MutableLiveData<ApiPayload<PostResponse>> {
        val retPage = MutableLiveData<ApiPayload<PostResponse>>()
        coroutineScope.launch {
            addTrackRequest(fields, retPage)
        }
        return retPage
    }

    fun deleteMember(fields: Map<String, String>): MutableLiveData<ApiPayload<ResponseBody>> {
        val retPage = MutableLiveData<ApiPayload<ResponseBody>>()
        coroutineScope.launch {
            deleteMemberRequest(fields, retPage)
        }
        return retPage
    }

    /**
     * A null options map is not replaced by an empty map; the fetch needs one.
     */
    fun fetchArticles(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Article>>> {
        val retPage = MutableLiveData<ApiPayload<List<Article>>>()
        coroutineScope.launch {
            // Passing three arguments selects a different fetchArticles overload, not this method
            // again; the !! means options must be non-null.
            fetchArticles(options!!, this@APIRepository, retPage)
        }
        return retPage
    }

    fun fetchAudios(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Audio>>> {
        val retPage = MutableLiveData<ApiPayload<List<Audio>>>()
        coroutineScope.launch {
            // As with fetchArticles, options must be non-null here, and the work goes to the
            // three-argument overload.
            fetchAudios(options!!, this@APIRepository, retPage)
        }
        return retPage
    }

    fun fetchCategories(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<CourseCategory>>> {
        val retPage = MutableLiveData<ApiPayload<List<CourseCategory>>>()
        coroutineScope.launch {
            // The also lambda is inline, so the suspending withContext is allowed inside it;
            // options is forwarded as is, null included.
            thisApiCorService.fetchCourseCategories(AppType.APPSERVER.appId, options).also {
                // The hop to the main dispatcher happens only after the service call has returned
                // its result on the IO thread.
                withContext(Dispatchers.Main) {
                    fetchCategoriesPayload(retPage, it)
                }
            }
        }
        return retPage
    }

    fun fetchCourseLessons(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<CourseLesson>>> {
        val retPage = MutableLiveData<ApiPayload<List<CourseLesson>>>()
        coroutineScope.launch {
            // Resolved by its argument list to another overload; a null options map fails at the
            // !! before any request is made.
            fetchCourseLessons(options!!, this@APIRepository, retPage)
        }
        return retPage
    }

    fun fetchCourses(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Course>>> {
        val retPage = MutableLiveData<ApiPayload<List<Course>>>()
        coroutineScope.launch {
            // Builds a FetchCoursesCoroutine with the options, the repository and the LiveData,
            // then invokes the object, which starts its work.
            FetchCoursesCoroutine(options!!, this@APIRepository, retPage)()
        }
        return retPage
    }

    fun fetchDirectories(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Directory>>> {
        val retPage = MutableLiveData<ApiPayload<List<Directory>>>()
        coroutineScope.launch {
            // Here the nullable options go straight to the service, unlike the fetches that apply
            // !!.
            thisApiCorService.fetchDirectories(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    FetchDirectoriesResultCoroutine(retPage, it)()
                }
            }
        }
        return retPage
    }

    fun fetchEvents(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Event>>> {
        val retPage = MutableLiveData<ApiPayload<List<Event>>>()
        coroutineScope.launch {
            thisApiCorService.fetchEvents(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    FetchEventsResultCoroutine(retPage, it)()
                }
            }
        }
        return retPage
    }

    fun fetchGalleries(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Gallery>>> {
        val retPage = MutableLiveData<ApiPayload<List<Gallery>>>()
        coroutineScope.launch {
            FetchGalleriesCoroutine(options!!, this@APIRepository, retPage)()
        }
        return retPage
    }

    fun fetchJournals(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Journal>>> {
        val retPage = MutableLiveData<ApiPayload<List<Journal>>>()
        coroutineScope.launch {
            FetchJournalsCoroutine(options!!, this@APIRepository, retPage)()
        }
        return retPage
    }

    fun fetchLessons(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Lesson>>> {
        val retPage = MutableLiveData<ApiPayload<List<Lesson>>>()
        coroutineScope.launch {
            // Resolves to the suspend fetchLessons below, which applies !! itself, so null options
            // fail there instead.
            fetchLessons(options, retPage)
        }
        return retPage
    }

    fun fetchLogin(options: Map<String, String>? = null): MutableLiveData<ApiPayload<TokenResponse>> {
        val retPage = MutableLiveData<ApiPayload<TokenResponse>>()
        coroutineScope.launch {
            // Resolves to the suspend fetchLogin below, which reads email and password out of
            // these options.
            fetchLogin(options, retPage)
        }
        return retPage
    }

    fun fetchLoginMember(options: Map<String, String>): MutableLiveData<ApiPayload<Member>> {
        val retPage = MutableLiveData<ApiPayload<Member>>()
        coroutineScope.launch {
            // The service call runs on IO, and its Call is then passed unexecuted to the
            // two-argument fetchLoginMember, which awaits it.
            thisApiCorService.fetchLoginMember(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    // This two-argument overload takes the LiveData first and a Call second, which
                    // is what separates it from the public fetchLoginMember.
                    fetchLoginMember(retPage, it)
                }
            }
        }
        return retPage
    }

    fun fetchMember(options: Map<String, String>): MutableLiveData<ApiPayload<Member>> {
        val retPage = MutableLiveData<ApiPayload<Member>>()
        coroutineScope.launch {
            // Resolves to the suspend fetchMember below, which reads only the "id" entry.
            fetchMember(options, retPage)
        }
        return retPage
    }

    fun fetchMessages(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Message>>> {
        val retPage = MutableLiveData<ApiPayload<List<Message>>>()
        coroutineScope.launch {
            thisApiCorService.fetchMessages(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    // Unlike the other direct deliveries, the request options are also forwarded
                    // to loadMessages, so the result handling can depend on what was asked for.
                    loadMessages(retPage, it, options)
                }
            }
        }
        return retPage
    }

    fun fetchProducts(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Product>>> {
        val retPage = MutableLiveData<ApiPayload<List<Product>>>()
        coroutineScope.launch {
            // toMutableMap copies the entries into a new map, so loadProducts may change its map
            // without affecting the caller's; null stays null.
            loadProducts(this@APIRepository, options?.toMutableMap(), retPage)
        }
        return retPage
    }

    fun fetchProfiles(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Profile>>> {
        val retPage = MutableLiveData<ApiPayload<List<Profile>>>()
        coroutineScope.launch {
            // Same copy-or-null handling as fetchProducts, here for profiles.
            loadProfiles(this@APIRepository, options?.toMutableMap(), retPage)
        }
        return retPage
    }

    fun fetchQuestions(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Question>>> {
        val retPage = MutableLiveData<ApiPayload<List<Question>>>()
        coroutineScope.launch {
            loadQuestions(this@APIRepository, options?.toMutableMap(), retPage)
        }
        return retPage
    }

    fun fetchResources(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Resource>>> {
        val retPage = MutableLiveData<ApiPayload<List<Resource>>>()
        coroutineScope.launch {
            // FetchResourcesTask gets the nullable options unchanged and is invoked right after
            // construction.
            FetchResourcesTask(options, this@APIRepository, retPage)()
        }
        return retPage
    }

    fun fetchSummits(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Summit>>> {
        val retPage = MutableLiveData<ApiPayload<List<Summit>>>()
        coroutineScope.launch {
            thisApiCorService.fetchSummits(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    FetchSummitsLoader(retPage, it)()
                }
            }
        }
        return retPage
    }

    fun fetchTips(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Tip>>> {
        val retPage = MutableLiveData<ApiPayload<List<Tip>>>()
        coroutineScope.launch {
            thisApiCorService.fetchTips(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    // As with loadMessages, the options are passed on to delivery together with
                    // the response.
                    FetchTipsLoader(retPage, it, options)()
                }
            }
        }
        return retPage
    }

    fun fetchTopics(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Topic>>> {
        val retPage = MutableLiveData<ApiPayload<List<Topic>>>()
        coroutineScope.launch {
            thisApiCorService.fetchTopics(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    FetchTopicsLoader(retPage, it)()
                }
            }
        }
        return retPage
    }

    fun fetchTrackInfo(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<TrackInfo>>> {
        val retPage = MutableLiveData<ApiPayload<List<TrackInfo>>>()
        coroutineScope.launch {
            thisApiCorService.fetchItemTrackInfo(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    FetchTrackInfoLoader(retPage, it)()
                }
            }
        }
        return retPage
    }

    fun fetchTracks(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Track>>> {
        val retPage = MutableLiveData<ApiPayload<List<Track>>>()
        coroutineScope.launch {
            thisApiCorService.fetchTracks(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    // awaitTracks runs in the main-dispatcher context with the result of the
                    // tracks request.
                    awaitTracks(retPage, it)
                }
            }
        }
        return retPage
    }

    fun fetchVideos(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Video>>> {
        val retPage = MutableLiveData<ApiPayload<List<Video>>>()
        coroutineScope.launch {
            // Options must be non-null; the two-argument fetchVideos overload receives them along
            // with the LiveData.
            fetchVideos(options!!, retPage)
        }
        return retPage
    }

    fun fetchVirtualEvents(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<VirtualEvent>>> {
        val retPage = MutableLiveData<ApiPayload<List<VirtualEvent>>>()
        coroutineScope.launch {
            thisApiCorService.fetchVirtualEvents(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    awaitVirtualEvents(retPage, it)
                }
            }
        }
        return retPage
    }

    fun fetchWelcomeScreen(options: Map<String, String>? = null): MutableLiveData<ApiPayload<List<Welcome>>> {
        val retPage = MutableLiveData<ApiPayload<List<Welcome>>>()
        coroutineScope.launch {
            thisApiCorService.fetchWelcomeScreen(AppType.APPSERVER.appId, options).also {
                withContext(Dispatchers.Main) {
                    awaitWelcomeScreen(retPage, it)
                }
            }
        }
        return retPage
    }

    fun resetPassword(fields: Map<String, String>): MutableLiveData<ApiPayload<ResponseBody>> {
        val retPage = MutableLiveData<ApiPayload<ResponseBody>>()
        coroutineScope.launch {
            // Picks the resetPassword overload that takes the LiveData, so this public method does
            // not call itself.
            resetPassword(fields, retPage)
        }
        return retPage
    }

    fun trackItem(options: Map<String, String>? = null): MutableLiveData<ApiPayload<TrackItem>> {
        val retPage = MutableLiveData<ApiPayload<TrackItem>>()
        coroutineScope.launch {
            trackItemFetch(options, retPage)
        }
        return retPage
    }

    fun trackOffer(options: Map<String, String>? = null): MutableLiveData<ApiPayload<TrackOffer>> {
        val retPage = MutableLiveData<ApiPayload<TrackOffer>>()
        coroutineScope.launch {
            trackOfferFetch(options, retPage)
        }
        return retPage
    }

    fun unlockCourse(options: Map<String, String>? = null): MutableLiveData<ApiPayload<Course>> {
        val retPage = MutableLiveData<ApiPayload<Course>>()
        coroutineScope.launch {
            // unlockCourseFetch gets the nullable options and owns posting to the LiveData.
            unlockCourseFetch(options, retPage)
        }
        return retPage
    }

    fun unlockTag(options: Map<String, String>? = null): MutableLiveData<ApiPayload<Tag>> {
        val retPage = MutableLiveData<ApiPayload<Tag>>()
        coroutineScope.launch {
            unlockTag(options, retPage)
        }
        return retPage
    }

    fun updateCourseLesson(fields: Map<String, String>): MutableLiveData<ApiPayload<PostResponse>> {
        val retPage = MutableLiveData<ApiPayload<PostResponse>>()
        coroutineScope.launch {
            // Also resolved by argument list to the two-argument updateCourseLesson overload.
            updateCourseLesson(fields, retPage)
        }
        return retPage
    }

    fun updateMember(fields: Map<String, String>): MutableLiveData<ApiPayload<PostResponse>> {
        val retPage = MutableLiveData<ApiPayload<PostResponse>>()
        coroutineScope.launch {
            updateMember(fields, retPage)
        }
        return retPage
    }

    fun updateTrack(fields: Map<String, String>): MutableLiveData<ApiPayload<PostResponse>> {
        val retPage = MutableLiveData<ApiPayload<PostResponse>>()
        coroutineScope.launch {
            updateTrack(fields, retPage)
        }
        return retPage
    }

    /*
     * The suspend fetches below start their own IO coroutine and return without waiting, so
     * results arrive only through the given LiveData.
     */
    suspend fun fetchLogin(data_map: Map<String, String>?, contentData: MutableLiveData<ApiPayload<TokenResponse>>){
        // A fresh scope that is not a child of completableJob, so cancelling the repository's job
        // does not stop this login.
        CoroutineScope(Dispatchers.IO).launch {
            val loginRequest = TokenLoginRequest()
            loginRequest.client_id = AppType.APPSERVER.appId
            // A null map fails here; a missing email or password becomes an empty string and is
            // still sent in the request.
            loginRequest.email = data_map!!["email"] ?: ""
            loginRequest.password = data_map["password"] ?: ""

            // The token URL is the sso base plus /oauth/token. Only the Call is built here; the
            // network request starts at await.
            val request = thisApiCorService.fetchLoginTokens(
                "${AppType.APPSERVER.sso}/oauth/token",
                loginRequest
            )

            // await suspends instead of blocking, so waiting inside the main-dispatcher context
            // does not freeze the UI thread.
            withContext(Dispatchers.Main) {
                try {
                    // postValue hands the value to the main thread later; when several posts
                    // arrive before one is dispatched, observers receive only the last, so a fast
                    // response can hide loading.
                    contentData.postValue(ApiPayload.loading())

                    val response: TokenResponse = request.await()

                    contentData.postValue(ApiPayload.success(response))
                } catch (e: HttpException) {
                    contentData.postValue(ApiPayload.error(e))
                } catch (t: Throwable) {
                    UtilMethods.printStackTrace(t)
                    contentData.postValue(ApiPayload.error(t))
                }
            }
        }
    }

    suspend fun fetchLoginMember(payloadData: MutableLiveData<ApiPayload<Member>>, request: Call<MemberResponse>) {
        // No work happens on IO before the switch, because the caller built the Call already; the
        // main dispatcher only awaits it.
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                try {
                    payloadData.postValue(ApiPayload.loading())

                    val response = request.await()
                    // The member account is taken from the MemberResponse wrapper, and only that
                    // object is delivered.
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
            // A missing "id" becomes an empty string and is still passed to the service as the
            // member id.
            val member_id = data_map["id"] ?: ""
            // The other entries of data_map are not forwarded; a new empty LinkedHashMap goes in
            // their place.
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

            // Choice of endpoint, traced: {} gives an empty topic_id, so fetchLessons(appId, {})
            // runs. {"topic_id":"7","featured":"1"} calls fetchTopicLessons("7", {}) with no query
            // options, so "featured" is not sent to the server and only affects ordering below.
            val requestCall: Call<LessonResponse> = if (topic_id.isEmpty()) {
                thisApiCorService.fetchLessons(
                    AppType.APPSERVER.appId,
                    data_map
                )
            } else {
                // The empty map means every option besides topic_id is dropped for topic lessons.
                thisApiCorService.fetchTopicLessons(topic_id, LinkedHashMap())
            }

            // Make the request based upon the determined call
            withContext(Dispatchers.Main) {
                // Same pattern as the other helpers: loading first, then success or error, and
                // every failure is posted instead of thrown.
                try {
                    payloadData.postValue(ApiPayload.loading())

                    val response = requestCall.await()
                    // Casting to MutableList throws when the value is something else, and that
                    // failure ends in the Throwable branch as an error payload.
                    var lessonList: List<Lesson> = response.lessonList as MutableList<Lesson>

                    // Unless featured lessons were requested, reverse the list order
                    if (!data_map.containsKey("featured")) {
                        // reversed returns a new list; only presence of the "featured" key
                        // matters, so {"featured":"0"} also keeps the order.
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
