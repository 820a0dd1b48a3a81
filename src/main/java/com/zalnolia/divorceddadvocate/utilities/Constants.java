/*
 * Collects the string keys and integer codes the app shares: intent extra names, mapping keys,
 * push-notification payload keys and type values, subtopic labels, tab and list indices, date
 * patterns and the build mode. Nearly every member is a compile-time constant, so its value is
 * inlined into the classes that use it, and changing one needs those classes recompiled. The home
 * button array is the exception, and AppType reads it once during its own initialization.
 */
package com.zalnolia.divorceddadvocate.utilities;

/**
 * Universal Constants
 * <p></p>
 *   Class used for universal constants throughout the app
 */
public final class Constants {
    /**
     * The private constructor plus INSTANCE keep a single object, which exists only to carry the
     * instance getters and setters.
     */
    private Constants() {}

    public final static Constants INSTANCE = new Constants();

    /**
     * The qualified name lets this refer to a constant declared below; because MODE_PRODUCTION is
     * a compile-time constant, its value 1 is used here rather than a default 0.
     */
    public static final int BUILD_MODE = Constants.MODE_PRODUCTION;

    public static final int MODE_QA = 0;
    public static final int MODE_PRODUCTION = 1;

    /**
     * Returns the static value through the singleton, which is MODE_PRODUCTION, 1.
     */
    public final int getBUILD_MODE() { return BUILD_MODE; }

    /**
     * HomeButton String array
     * <p>
     *     Format and order is Left button then, Right button position.
     * </p>
     */
    public static String[] HOMEBTNS = new String[]{"Track", "Topics", "Resources", "Directory"};

    /**
     * Returns the shared array itself, not a copy, so writing into an element changes it for every
     * reader.
     */
    public final String[] getHOMEBTNS() { return HOMEBTNS; }

    /**
     * Replaces the array reference only. AppType's labels were already copied from indices 0 and 1
     * and do not follow the change. An array shorter than two, set before AppType first loads,
     * would make its initialization throw.
     */
    public final void setHOMEBTNS(String[] array) { HOMEBTNS = array; }

    /**
     * Zero here collides with TAB_TOPICS, TAB_EVENT_ONLINE and other codes below; each int group
     * has its own numbering, so a value only means something within its group.
     */
    public static final int TAB_HOME = 0;

    public static final String KEY_FEATURED = "featured";



    /**
     * Pattern letters follow Java date format syntax: this one reads a four-digit year, two-digit
     * month and two-digit day joined by hyphens. DISPLAY_DATE_FORMAT writes the full month name,
     * the unpadded day and the year, separated by spaces.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DISPLAY_DATE_FORMAT = "MMMM d yyyy";


    // Keys for mapping

    public static final String KEY_RELEASE_DATE = "release_date";

    public static final String KEY_TOPIC_ID = "topic_id";

    /**
     * Sender and receiver must use the same constant, since any spelling difference yields a
     * missing extra rather than an error.
     */
    public static final String INTENT_EXTRA_LESSON = "intent_lesson";
    public static final String INTENT_EXTRA_MODULE = "intent_module";
    public static final String INTENT_EXTRA_MODULES = "intent_modules";
    public static final String INTENT_EXTRA_LESSONS = "intent_lessons";
    public static final String INTENT_EXTRA_TRACKS = "intent_tracks";
    public static final String INTENT_EXTRA_LESSON_ID = "intent_lesson_id";
    public static final String INTENT_EXTRA_COURSE = "intent_course";
    public static final String INTENT_EXTRA_ITEM_TRACK = "intent_item_track";
    /**
     * Unlike most extras here, the value has no intent_ prefix, so refer to it only by this
     * constant.
     */
    public static final String INTENT_EXTRA_COURSE_CATEGORY_ID = "course_category_id";
    public static final String INTENT_EXTRA_COURSES_TYPE = "intent_courses_type";
    public static final String INTENT_EXTRA_LIST_TYPE = "intent_list_type";

    public static final String INTENT_EXTRA_DESCR = "intent_descr";

    public static final String INTENT_EXTRA_VIDEO = "intent_video";
    public static final String INTENT_EXTRA_ARTICLE = "intent_article";
    public static final String INTENT_EXTRA_EVENT = "intent_event";
    public static final String INTENT_EXTRA_TITLE = "intent_title";
    public static final String INTENT_EXTRA_BODY = "intent_body";
    public static final String INTENT_EXTRA_QUESTION = "intent_question";
    public static final String INTENT_EXTRA_SELECTED = "intent_selected";
    public static final String INTENT_EXTRA_EMAIL = "intent_email";
    public static final String INTENT_EXTRA_SUBJECT = "intent_subject";
    public static final String INTENT_EXTRA_MESSAGE_PROMPT = "intent_message_prompt";
    public static final String INTENT_EXTRA_PHOTOS = "intent_photos";
    public static final String INTENT_EXTRA_ITEM_TRACK_ID = "intent_item_track_id";
    public static final String INTENT_EXTRA_VIRTUAL_EVENT_DETAILS = "intent_virtual_event_details";
    public static final String INTENT_EXTRA_BARCODE_NUMBER = "intent_barcode_number";
    public static final String INTENT_EXTRA_PROFILES = "intent_profiles";
    public static final String INTENT_EXTRA_SUMMIT_SPEAKER_CONTENT = "intent_summit_speaker_content";
    public static final String INTENT_EXTRA_OPTIONS = "intent_options";
    public static final String INTENT_EXTRA_SUMMIT = "intent_summit";
    public static final String INTENT_EXTRA_TAB = "intent_tab";

    public static final String INTENT_EXTRA_RESOURCES = "intent_resources";


    /**
     * String lookups are case-sensitive, so each value must match the incoming field name exactly.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCR = "description";
    public static final String KEY_HEADLINE = "headline";
    public static final String KEY_DATA = "data";
    public static final String KEY_SECTIONS = "sections";
    public static final String KEY_ENROLLED = "is_enrolled";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IMAGE_URL = "image_url";

    public static final String KEY_ACTION_BAR_URL = "action_bar_url";
    public static final String KEY_ACTION_BAR_TEXT = "action_bar_text";
    public static final String KEY_DRIP_SYTEM = "drip_system";
    public static final String KEY_INSTRUCTIONS = "instructions_text";
    public static final String KEY_INSTRUCTIONS_IMAGE_URL = "instructions_image_url";
    public static final String KEY_INSTRUCTIONS_VIDEO_URL = "instructions_video_url";
    public static final String KEY_MEMBER_CONTENT = "member_content";

    public static final String KEY_JOURNAL_QUESTION1 = "question_1";
    public static final String KEY_JOURNAL_QUESTION2 = "question_2";
    public static final String KEY_JOURNAL_QUESTION3 = "question_3";
    public static final String KEY_JOURNAL_QUESTION4 = "question_4";
    public static final String KEY_JOURNAL_QUESTION5 = "question_5";

    public static final String KEY_AUDIO_URL = "audio_url";
    public static final String KEY_VIDEO_URL = "video_url";
    public static final String KEY_DOWNLOAD_URL = "download_url";

    /**
     * Same text as TYPE_SUBTOPIC_RESOURCES and the third home button entry, so an equals check
     * cannot tell these apart.
     */
    public static final String TOPIC_DIRECTORY_VALUE = "Resources";

    /**
     * The value equals PUSHNOTIFICATION_DIRECTORY_TYPE, just as KEY_MESSAGE equals
     * PUSHNOTIFICATION_MESSAGE_TYPE, though each is used in a different role.
     */
    public static final String KEY_DIRECTORY = "directory";

    public static final String KEY_DIRECTORY_LISTING = "listing";

    public static final String KEY_REGISTRATION_URL = "registration_url";
    public static final String KEY_PROFILE_APP_PROFILE = "app_profile";
    public static final String KEY_SORT_ORDER = "sort_order";

    /**
     * These payload keys are capitalised, unlike the lowercase type values that follow, and
     * matching is case-sensitive.
     */
    public static final String PUSHNOTIFICATION_CONTENT_TYPE = "TYPE";
    public static final String PUSHNOTIFICATION_TAG_NAME = "Name";
    public static final String PUSHNOTIFICATION_TAG_EMAIL = "Email";
    public static final String PUSHNOTIFICATION_LESSON_TYPE = "lesson";
    public static final String PUSHNOTIFICATION_COURSE_TYPE = "course";
    public static final String PUSHNOTIFICATION_TRACK_TYPE = "track";
    /**
     * tip and tips differ by one letter, so a single-item type and a list type are easy to confuse
     * when matching.
     */
    public static final String PUSHNOTIFICATION_TIP_TYPE = "tip";
    public static final String PUSHNOTIFICATION_TIPLIST_TYPE = "tips";
    public static final String PUSHNOTIFICATION_QUESTION_TYPE = "question";
    public static final String PUSHNOTIFICATION_VIDEO_TYPE = "video";
    public static final String PUSHNOTIFICATION_AUDIO_TYPE = "audio";
    public static final String PUSHNOTIFICATION_ARTICLE_TYPE = "article";
    public static final String PUSHNOTIFICATION_GALLERY_TYPE = "gallery";
    public static final String PUSHNOTIFICATION_ONLINEEVENT_TYPE = "onlineevent";
    public static final String PUSHNOTIFICATION_PERSONEVENT_TYPE = "personevent";
    public static final String PUSHNOTIFICATION_TOPIC_TYPE = "topic";
    public static final String PUSHNOTIFICATION_MESSAGE_TYPE = "message";
    public static final String PUSHNOTIFICATION_DIRECTORY_TYPE = "directory";
    public static final String PUSHNOTIFICATION_JOURNAL_TYPE = "journal";
    public static final String PUSHNOTIFICATION_OFFER_TYPE = "offer";
    public static final String PUSHNOTIFICATION_PRODUCT_TYPE = "product";

    public static final String PUSHNOTIFICATION_TOPIC_RESOURCE_TYPE = "resource";

    public static final String PUSHNOTIFICATION_SUMMIT_TYPE = "summit";
    public static final String PUSHNOTIFICATION_VIRTUALEVENT_TYPE = "virtualevent";
    public static final String PUSHNOTIFICATION_LAUNCH_URL = "launchUrl";

    /**
     * Also lacks the intent_ prefix that most extras share.
     */
    public static final String INTENT_EXTRA_CATEGORY_NAME = "category_name";
    public static final String TYPE_SUBTOPIC_RESOURCES = "Resources";
    public static final String TYPE_SUBTOPIC_ARTICLES = "Articles";
    public static final String TYPE_SUBTOPIC_VIDEOS = "Videos";
    public static final String TYPE_SUBTOPIC_QUESTIONS = "Questions";
    public static final String TYPE_SUBTOPIC_GALLERIES = "Galleries";
    public static final String TYPE_SUBTOPIC_JOURNALS = "Journals";
    public static final String TYPE_SUBTOPIC_PRODUCTS = "Products";
    public static final String TYPE_SUBTOPIC_PROFILE = "Profile";
    public static final String TYPE_SUBTOPIC_LESSONS = "Lessons";
    public static final String TYPE_SUBTOPIC_AUDIOS = "Audios";
    /**
     * Podcast/Audio and Audios, the value of TYPE_SUBTOPIC_AUDIOS, are distinct labels, so
     * choosing the wrong constant fails an equals match.
     */
    public static final String TYPE_SUBTOPIC_AUDIO = "Podcast/Audio";

    public static final int TYPE_LIST_ARCHIVE = 0;
    public static final int TYPE_LIST_MEMBER = 1;
    public static final int TYPE_LIST_TOPIC = 2;
    public static final int TYPE_LIST_EVENT = 3;

    public static final int TAB_TOPICS = 0;
    public static final int TAB_TOPIC_RESOURCES = 1;

    public static final int TAB_EVENT_ONLINE = 0;
    public static final int TAB_EVENT_INPERSON = 1;

    /**
     * This group has no entry at 0; it runs from video at 1 to question at 4.
     */
    public static final int TAB_VIDEO = 1;
    public static final int TAB_ARTICLE = 2;
    public static final int TAB_JOURNAL = 3;
    public static final int TAB_QUESTION = 4;

    /**
     * These two codes, 0 and 1, match TAB_TOPICS and TAB_TOPIC_RESOURCES in value but belong to a
     * separate group.
     */
    public static final int TYPE_COURSES_CATEGORY = 0;
    public static final int TYPE_COURSES_COURSELIST = 1;

}
