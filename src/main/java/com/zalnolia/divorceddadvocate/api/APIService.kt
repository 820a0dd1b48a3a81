/*
 * Describes the app server's REST endpoints as a Retrofit interface and builds the client that
 * implements it. Most requests are scoped to an app ID placed under /apps/{appid}. Some address a
 * topic, course, course category, course lesson or track by its own ID, and three post to a URL
 * the caller passes in. createCorService wires an OkHttp client with logging, an interceptor and
 * an authenticator into Retrofit with a Gson converter, so each method returns a Call whose body
 * is parsed into the named response class. Callers must get the interface from createCorService
 * before any request can be made.
 */
package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.AppSetupResponse
import com.zalnolia.divorceddadvocate.data.ArticleResponse
import com.zalnolia.divorceddadvocate.data.AudioResponse
import com.zalnolia.divorceddadvocate.data.CourseCategoryResponse
import com.zalnolia.divorceddadvocate.data.CourseCodeResponse
import com.zalnolia.divorceddadvocate.data.CourseLessonResponse
import com.zalnolia.divorceddadvocate.data.CourseResponse
import com.zalnolia.divorceddadvocate.data.DirectoryResponse
import com.zalnolia.divorceddadvocate.data.EventResponse
import com.zalnolia.divorceddadvocate.data.GalleryResponse
import com.zalnolia.divorceddadvocate.data.ItemTrackInfoResponse
import com.zalnolia.divorceddadvocate.data.JournalResponse
import com.zalnolia.divorceddadvocate.data.LessonResponse
import com.zalnolia.divorceddadvocate.data.MemberResponse
import com.zalnolia.divorceddadvocate.data.MessageResponse
import com.zalnolia.divorceddadvocate.data.PatchCourseLessonRequest
import com.zalnolia.divorceddadvocate.data.PatchMemberRequest
import com.zalnolia.divorceddadvocate.data.PatchTrackRequest
import com.zalnolia.divorceddadvocate.data.PostMemberRequest
import com.zalnolia.divorceddadvocate.data.PostResetPassword
import com.zalnolia.divorceddadvocate.data.PostResponse
import com.zalnolia.divorceddadvocate.data.PostTrackItemRequest
import com.zalnolia.divorceddadvocate.data.PostTrackRequest
import com.zalnolia.divorceddadvocate.data.ProductResponse
import com.zalnolia.divorceddadvocate.data.ProfileResponse
import com.zalnolia.divorceddadvocate.data.QuestionResponse
import com.zalnolia.divorceddadvocate.data.ResourceResponse
import com.zalnolia.divorceddadvocate.data.SummitResponse
import com.zalnolia.divorceddadvocate.data.TagResponse
import com.zalnolia.divorceddadvocate.data.TipResponse
import com.zalnolia.divorceddadvocate.data.TokenLoginRequest
import com.zalnolia.divorceddadvocate.data.TokenRefreshRequest
import com.zalnolia.divorceddadvocate.data.TokenResponse
import com.zalnolia.divorceddadvocate.data.TopicResponse
import com.zalnolia.divorceddadvocate.data.TrackItemResponse
import com.zalnolia.divorceddadvocate.data.TrackOfferResponse
import com.zalnolia.divorceddadvocate.data.TrackResponse
import com.zalnolia.divorceddadvocate.data.VideoResponse
import com.zalnolia.divorceddadvocate.data.VirtualEventResponse
import com.zalnolia.divorceddadvocate.data.WelcomeResponse
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.Constants
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

interface APIService {
    @POST
    fun fetchLoginTokens(
            @Url url:String,
            @Body postTokenLoginRequest: TokenLoginRequest): Call<TokenResponse>

    /**
     * A path that starts with a slash resolves from the host root. Any path segments in the base
     * URL are dropped for this endpoint and for every other slash-led path in this interface.
     */
    @POST("/apps/{appid}/members")
    fun addMember(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @Body postMemberRequest: PostMemberRequest): Call<PostResponse>

    /**
     * Creates a track under the app, with the request object serialised to JSON by Gson.
     */
    @POST("/apps/{appid}/tracks")
    fun addTrack(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @Body postTrackRequest: PostTrackRequest): Call<PostResponse>

    /**
     * Returns the raw ResponseBody, so Gson parses nothing. The caller must close that body so
     * OkHttp can release the connection.
     */
    @DELETE("/apps/{appid}/members/{id}")
    fun deleteMember(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @Path(value = "id", encoded = true) pathId: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ResponseBody>

    /**
     * Passing an explicit null for queryParams, rather than relying on the default, makes Retrofit
     * throw IllegalArgumentException when the request is built, because it rejects a null query
     * map. The same holds for every nullable query map below.
     */
    @GET("/apps/{appid}")
    fun fetchAppSetup(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<AppSetupResponse>

    @GET("/apps/{appid}/content/articles")
    fun fetchArticles(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ArticleResponse>

    @GET("/apps/{appid}/content/audios")
    fun fetchAudios(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<AudioResponse>

    /**
     * Keyed by course category ID rather than app ID, so no appid is needed. It decodes into the
     * same CourseResponse as fetchCourses.
     */
    @GET("/course_categories/{id}/courses")
    fun fetchCategoryCourses(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<CourseResponse>

    @GET("/apps/{appid}/course_categories")
    fun fetchCourseCategories(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<CourseCategoryResponse>

    /**
     * Returns the lessons of one course by that course's ID. fetchCourseLessons instead lists
     * lessons across the whole app, and both parse into CourseLessonResponse.
     */
    @GET("/courses/{id}/course_lessons")
    fun fetchCourseIdLessons(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<CourseLessonResponse>

    @GET("/apps/{appid}/course_lessons")
    fun fetchCourseLessons(
        @Path(value = "appid", encoded = true) pathAppId: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<CourseLessonResponse>

    @GET("/apps/{appid}/courses")
    fun fetchCourses(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<CourseResponse>

    @GET("/apps/{appid}/directories")
    fun fetchDirectories(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<DirectoryResponse>

    @GET("/apps/{appid}/events")
    fun fetchEvents(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<EventResponse>

    @GET("/apps/{appid}/content/galleries")
    fun fetchGalleries(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<GalleryResponse>

    /**
     * Any filtering of the tracking info comes only from the query map, since the path carries
     * nothing but the app ID.
     */
    @GET("/apps/{appid}/track_info")
    fun fetchItemTrackInfo(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ItemTrackInfoResponse>

    @GET("/apps/{appid}/content/journals")
    fun fetchJournals(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<JournalResponse>

    @GET("/apps/{appid}/content/lessons")
    fun fetchLessons(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<LessonResponse>

    /**
     * Uses the same path as addMember but with GET, so the query map alone selects which member
     * comes back. The result type matches fetchMember, which selects by path ID instead.
     */
    @GET("/apps/{appid}/members")
    fun fetchLoginMember(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<MemberResponse>

    @GET("/apps/{appid}/members/{id}")
    fun fetchMember(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<MemberResponse>

    @GET("/apps/{appid}/content/messages")
    fun fetchMessages(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<MessageResponse>

    @GET("/apps/{appid}/content/products")
    fun fetchProducts(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ProductResponse>

    @GET("/apps/{appid}/profiles")
    fun fetchProfiles(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ProfileResponse>

    @GET("/apps/{appid}/content/questions")
    fun fetchQuestions(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<QuestionResponse>

    /**
     * Like fetchLoginTokens, the target comes from the url argument. Both calls decode into
     * TokenResponse, so login and refresh share one token shape.
     */
    @POST
    fun fetchRefreshTokens(
            @Url url:String,
            @Body postTokenRefreshRequest: TokenRefreshRequest): Call<TokenResponse>

    @GET("/apps/{appid}/content/resources")
    fun fetchResources(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ResourceResponse>

    @GET("/apps/{appid}/summits")
    fun fetchSummits(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<SummitResponse>

    @GET("/apps/{appid}/content/tips")
    fun fetchTips(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<TipResponse>

    /**
     * This and the following /topics/{id} methods reuse the response class of the matching
     * app-wide content call. Topic lists therefore parse the same way as app-wide lists.
     */
    @GET("/topics/{id}/articles")
    fun fetchTopicArticles(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ArticleResponse>

    @GET("/topics/{id}/audios")
    fun fetchTopicAudios(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<AudioResponse>

    @GET("/topics/{id}/galleries")
    fun fetchTopicGalleries(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<GalleryResponse>

    @GET("/topics/{id}/journals")
    fun fetchTopicJournals(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<JournalResponse>

    @GET("/topics/{id}/lessons")
    fun fetchTopicLessons(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<LessonResponse>

    @GET("/topics/{id}/products")
    fun fetchTopicProducts(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ProductResponse>

    @GET("/topics/{id}/profiles")
    fun fetchTopicProfiles(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ProfileResponse>

    @GET("/topics/{id}/questions")
    fun fetchTopicQuestions(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<QuestionResponse>

    @GET("/topics/{id}/resources")
    fun fetchTopicResources(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<ResourceResponse>

    @GET("/topics/{id}/videos")
    fun fetchTopicVideos(
            @Path(value = "id", encoded = true) pathId: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<VideoResponse>

    @GET("/apps/{appid}/topics")
    fun fetchTopics(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<TopicResponse>

    @GET("/apps/{appid}/tracks")
    fun fetchTracks(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<TrackResponse>

    @GET("/apps/{appid}/content/videos")
    fun fetchVideos(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<VideoResponse>

    @GET("/apps/{appid}/virtual_events")
    fun fetchVirtualEvents(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<VirtualEventResponse>

    @GET("/apps/{appid}/welcome_screens")
    fun fetchWelcomeScreen(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @QueryMap(encoded = true) queryParams: Map<String, String>? = emptyMap()): Call<WelcomeResponse>

    /**
     * The target URL comes from the caller, and the raw body is returned unparsed, as with
     * deleteMember.
     */
    @POST
    fun resetPassword(
            @Url url:String,
            @Body postResetPassword: PostResetPassword): Call<ResponseBody>

    /**
     * trackItem, trackOffer, unlockCourse and unlockTag all post the same PostTrackItemRequest to
     * the same track_now path. Only the declared return type differs, and it decides which class
     * Gson parses the reply into. Picking the wrong method does not fail the request, but Gson
     * leaves fields missing from the JSON unset.
     */
    @POST("/apps/{appid}/track_now")
    fun trackItem(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @Body postTrackItemRequest: PostTrackItemRequest): Call<TrackItemResponse>

    /**
     * Same request as trackItem; the reply is read as TrackOfferResponse.
     */
    @POST("/apps/{appid}/track_now")
    fun trackOffer(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @Body postTrackItemRequest: PostTrackItemRequest): Call<TrackOfferResponse>


    /**
     * Same request again; the reply is read as CourseCodeResponse.
     */
    @POST("/apps/{appid}/track_now")
    fun unlockCourse(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @Body postTrackItemRequest: PostTrackItemRequest): Call<CourseCodeResponse>

    /**
     * Same request again; the reply is read as TagResponse.
     */
    @POST("/apps/{appid}/track_now")
    fun unlockTag(
            @Path(value = "appid", encoded = true) pathAppID: String,
            @Body postTrackItemRequest: PostTrackItemRequest): Call<TagResponse>

    /**
     * PATCH addressed by the course lesson's own ID, not under an app. Success is reported through
     * PostResponse.
     */
    @PATCH("/course_lessons/{id}")
    fun updateCourseLessons(
            @Path(value = "id", encoded = true) pathID: String,
            @Body patchCourseLessonRequest: PatchCourseLessonRequest): Call<PostResponse>

    /**
     * Needs both the app ID and the member ID. Only the fields carried in PatchMemberRequest are
     * sent in the body.
     */
    @PATCH("/apps/{appid}/members/{id}")
    fun updateMember(
        @Path(value = "appid", encoded = true) pathAppID: String,
        @Path(value = "id", encoded = true) pathId: String,
        @Body patchMemberRequest: PatchMemberRequest): Call<PostResponse>

    /**
     * PATCH addressed by track ID alone, mirroring updateCourseLessons.
     */
    @PATCH("/tracks/{id}")
    fun updateTrack(
            @Path(value = "id", encoded = true) pathID: String,
            @Body patchTrackRequest: PatchTrackRequest): Call<PostResponse>

    /**
     * Lets callers write APIService.createCorService() without an instance.
     */
    companion object {
        // Each call builds a new OkHttpClient and Retrofit object, so two services made this way
        // share no connection pool or settings.
        fun createCorService(): APIService {
            val logging = HttpLoggingInterceptor()
            // In QA builds, full request and response headers and bodies are logged. In any other
            // mode the interceptor stays in the chain but logs nothing.
            if (Constants.BUILD_MODE == Constants.MODE_QA) {
                logging.level = HttpLoggingInterceptor.Level.BODY
            } else {
                logging.level = HttpLoggingInterceptor.Level.NONE
            }

            // Connect, read and write each get 60 seconds. Read and write limits apply to each
            // socket operation, not to the whole call.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            // Application interceptors run in the order they are added. The logger sees the
            // request before AuthInterceptor handles it, and it sees the response only after
            // AuthInterceptor returns.
            httpClient.addInterceptor(logging)
            httpClient.addInterceptor(AuthInterceptor())
            // OkHttp calls the authenticator when a response comes back 401 and retries with
            // whatever request it returns, or gives up on null. That retry happens below the
            // application interceptors, so the logger reports only the final response.
            httpClient.authenticator(AccessTokenAuthenticator())

            // Retrofit's builder throws if a base URL that has path segments does not end in a
            // slash. The slash-led paths above replace any such segments anyway.
            val retrofit = Retrofit.Builder()
                .baseUrl(AppType.APPSERVER.url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()

            // Retrofit parses each method's annotations lazily on first use by default. A
            // malformed annotation therefore surfaces when that method is first called, not here.
            return retrofit.create(APIService::class.java)
        }
    }
}
