/*
 * Holds one topic read from JSON through the Gson field names, and turns it into the child rows
 * shown under it in an expandable list. getExpandingItems builds those rows in a fixed order:
 * video, article, lesson, plain subtopic names, then link rows. Only link rows pass true as the
 * fifth SubTopic argument, with a URL. Link URLs and the image URL are kept only when their
 * formatted form passes isValidURL.
 */
package com.zalnolia.divorceddadvocate.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.zalnolia.divorceddadvocate.ui.adapters.ExpandableRecyclerViewAdapter
import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

private const val EXCLUDED_SUBTOPIC = "Profile"
private const val KEY_TOPIC_CUSTOM_ARTICLE_TEXT = "custom_article_text"
private const val KEY_TOPIC_CUSTOM_LESSON_TEXT = "custom_lesson_text"
private const val KEY_TOPIC_CUSTOM_VIDEO_TEXT = "custom_video_text"
private const val KEY_TOPIC_NAME = "name"
private const val KEY_TOPIC_SUBTOPIC = "sub_topics"
private const val KEY_TOPIC_SUBTOPIC_URLS = "url_subtopics"

data class Topic(
    var id: String = "",
    @SerializedName("name") var topic: String = "",
    @SerializedName("image_url") var imageUrl: String = "",
    @SerializedName("sort_order") var order: Int = 1,
    @SerializedName("listing") var isDirectoryListing: Boolean = false,

    @SerializedName("custom_video_text") var customVideoTxt: String = "",
    var video: Video? = null,

    @SerializedName("custom_article_text") var customArticleTxt: String = "",
    var article: Article? = null,

    @SerializedName("custom_lesson_text") var customLessonTxt: String = "",
    var lesson: Lesson? = null,

    @SerializedName("sub_topics") var subTopics: List<String> = emptyList(),
    @SerializedName("url_subtopics") var urlList: List<SubtopicUrl> = emptyList()
) : ExpandableRecyclerViewAdapter.ExpandableGroup<SubTopic>(), Comparable<Topic> {

    /**
     * Orders topics by sort order, then by topic name
     */
    override fun compareTo(other: Topic) =
        if (order != other.order) {
            // Subtraction gives the sign directly, e.g. orders 2 and 5 give -3, so the lower sort
            // order comes first.
            order - other.order
        } else {
            // Ties fall back to case-sensitive string order, so "Zebra" sorts before "apple".
            topic.compareTo(other.topic)
        }

    /**
     * Builds a new list on every call, so edits to the fields show up the next time the group
     * expands.
     */
    override fun getExpandingItems(): List<SubTopic> {
        val subTopics = ArrayList<SubTopic>()

        // The row appears if either the custom label is set or a video exists, so it can carry a
        // null video with only a label.
        if (TextUtils.isEmpty(customVideoTxt).not() || video != null) {
            subTopics.add(
                SubTopic(
                    customVideoTxt.ifEmpty { "Watch Video" },
                    video,
                    null,
                    null,
                    false,
                    ""
                )
            )
        }

        if (TextUtils.isEmpty(customArticleTxt).not() || article != null) {
            subTopics.add(
                SubTopic(
                    customArticleTxt.ifEmpty { "Read Article" },
                    null,
                    article,
                    null,
                    false,
                    ""
                )
            )
        }

        if (TextUtils.isEmpty(customLessonTxt).not() || lesson != null) {
            subTopics.add(
                SubTopic(
                    customLessonTxt.ifEmpty { "Do Lesson" },
                    null,
                    null,
                    lesson,
                    false,
                    ""
                )
            )
        }

        // The "Profile" sub topic is only shown for directory listings
        this.subTopics.forEach {
            // Names are trimmed before the case-sensitive match, so " Profile " is skipped too;
            // return@forEach only skips this name.
            if (it.trim() == "Profile" && !isDirectoryListing) {
                return@forEach
            }
            subTopics.add(
                SubTopic(
                    it.trim(),
                    null,
                    null,
                    null,
                    false,
                    ""
                )
            )
        }

        // The counter advances only for blank names, so links named "", "FAQ", " " become "Click
        // Here 1", "FAQ", "Click Here 2".
        var numberCounter = 1
        urlList.forEach {
            val title = it.name.let {
                string ->
                when {
                    // Non-blank names are kept untrimmed, unlike plain subtopic names.
                    string.trim().isEmpty() -> "Click Here ${numberCounter++}"
                    else -> string
                }
            }

            subTopics.add(
                SubTopic(
                    title,
                    null,
                    null,
                    null,
                    true,
                    when {
                        // A missing or invalid URL still adds the link row, but with an empty URL.
                        TextUtils.isEmpty(it.url).not() && it.url.formatUrl().isValidURL() -> it.url.formatUrl()
                        else -> ""
                    }
                )
            )
        }

        return subTopics
    }

    /**
     * Get the formatted topic image URL
     *
     * @return {String} The formatted image URL or an empty string if it is missing or not valid
     */
    fun getFormatImageUrl() =
        when {
            // Same rule as link URLs: the formatted value is returned only when it validates,
            // otherwise an empty string.
            !TextUtils.isEmpty(imageUrl) && imageUrl.formatUrl().isValidURL() -> imageUrl.formatUrl()
            else -> ""
        }
}
