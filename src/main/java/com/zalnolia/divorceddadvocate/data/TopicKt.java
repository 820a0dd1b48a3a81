package com.zalnolia.divorceddadvocate.data;

public final class TopicKt {
    /**
     * This is a value rather than a key like the others. It is capitalised "Profile", while the
     * summit key is lowercase "profile".
     */
    private static final String EXCLUDED_SUBTOPIC = "Profile";
    private static final String KEY_TOPIC_CUSTOM_ARTICLE_TEXT = "custom_article_text";
    private static final String KEY_TOPIC_CUSTOM_LESSON_TEXT = "custom_lesson_text";
    private static final String KEY_TOPIC_CUSTOM_VIDEO_TEXT = "custom_video_text";
    private static final String KEY_TOPIC_NAME = "name";
    private static final String KEY_TOPIC_SUBTOPIC = "sub_topics";
    private static final String KEY_TOPIC_SUBTOPIC_URLS = "url_subtopics";
}
