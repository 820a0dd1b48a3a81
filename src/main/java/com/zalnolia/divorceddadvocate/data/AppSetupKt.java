/*
 * Defines JSON key strings for the app setup payload as compile-time constants, so they can be
 * used inside @SerializedName annotations such as those in AppSetup. The keys group by name: HAS_
 * keys name feature flags, _LABEL keys name display labels, and MEMBER_SCREEN keys name member and
 * register text and URLs.
 */
package com.zalnolia.divorceddadvocate.data;

public final class AppSetupKt {
    /**
     * Because these are constant expressions, annotations copy the string at compile time, so
     * changing a value changes which JSON key the annotated field reads.
     */
    public static final String KEY_APP_SETUP_ABOUT = "about";
    public static final String KEY_APP_SETUP_ABOUT_PLATFORM_VER = "platform_version";
    public static final String KEY_APP_SETUP_COURSES_LABEL = "courses_label";
    public static final String KEY_APP_SETUP_DIRECTORIES_LABEL = "directories_label";
    public static final String KEY_APP_SETUP_EVENTS_LABEL = "events_label";
    public static final String KEY_APP_SETUP_GALLERIES_LABEL = "galleries_label";
    public static final String KEY_APP_SETUP_HAS_COURSES = "courses";
    public static final String KEY_APP_SETUP_HAS_DIRECTORIES = "directories";
    public static final String KEY_APP_SETUP_HAS_EVENTS = "events";
    public static final String KEY_APP_SETUP_HAS_GALLERIES = "galleries";
    public static final String KEY_APP_SETUP_HAS_OFFERS = "offers";
    public static final String KEY_APP_SETUP_HAS_SUMMITS = "summits";
    public static final String KEY_APP_SETUP_HAS_TIPS = "tips";
    public static final String KEY_APP_SETUP_HAS_VIRTUALEVENTS = "virtual_events";
    public static final String KEY_APP_SETUP_JOURNAL_ENTRIES_LABEL = "journal_entries_label";
    /**
     * The member screen section is read from the "member_content_message" key, not from a key
     * named after member screens.
     */
    public static final String KEY_APP_SETUP_MEMBER_SCREENS = "member_content_message";
    /**
     * The six keys below pair action bar text, an action bar URL and a description, once for
     * members and once for registration.
     */
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_ACTIONBARTEXT = "member_action_bar_text";
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_ACTIONBARURL = "member_action_bar_url";
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_DESCR = "member_description";
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_ACTIONBARTEXT = "register_action_bar_text";
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_ACTIONBARURL = "register_action_bar_url";
    public static final String KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_DESCR = "register_description";
    public static final String KEY_APP_SETUP_OFFERS_LABEL = "offers_label";
    public static final String KEY_APP_SETUP_SUMMITS_LABEL = "summits_label";
    public static final String KEY_APP_SETUP_TIPS_LABEL = "tips_label";
    public static final String KEY_APP_SETUP_TOPICS_LABEL = "topics_label";
    public static final String KEY_APP_SETUP_TRACK_LABEL = "track_now_label";
    public static final String KEY_APP_SETUP_VIRTUALEVENTS_LABEL = "virtual_events_label";
}
