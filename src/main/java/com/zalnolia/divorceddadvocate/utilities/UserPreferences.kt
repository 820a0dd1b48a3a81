/*
 * Keeps the app's settings, the logged-in member's credentials and tokens, and the member's tags
 * in one private SharedPreferences file, reached anew through the application context on each
 * call. Reads never return null: getPreference falls back to "" and getBooleanPreference to false,
 * so callers test for emptiness rather than null. Each write goes through its own editor with
 * apply(). The key lists below let logout and the reset methods drop one group of keys in a single
 * edit while the rest stays. Member tags are held as one JSON array string, written and read with
 * Gson.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalnolia.divorceddadvocate.ExpertApplication
import com.zalnolia.divorceddadvocate.data.MemberTag

/**
 * The app's stored settings and member data, kept in one SharedPreferences file of the
 * application context. A missing String reads as "" and a missing Boolean as false.
 */
object UserPreferences {
    private const val PREFERENCES_NAME = "user_preferences"
    private const val KEY_AUTH = "authkey"
    private const val KEY_ACCESS_TOKEN = "access_token_key"
    private const val KEY_REFRESH_TOKEN = "refresh_token_key"
    private const val KEY_MEMBER_TAGS = "member_tags_key"

    /**
     * Every key that resetMenu removes; a menu key missing from this list keeps its value across a
     * reset.
     */
    private val MENU_KEYS = listOf(
        "directory_activation_key", "directory_name_key",
        "offer_activation_key", "offer_name_key",
        "gallery_activation_key", "gallery_name_key",
        "tip_activation_key", "tip_name_key",
        "course_activation_key", "course_name_key",
        "event_activation_key", "event_name_key",
        "virtual_event_activation_key", "virtual_event_name_key",
        "summit_activation_key", "summit_name_key",
        "topic_name_key", "journal_entry_name_key", "track_name_key"
    )
    private val ABOUT_APP_KEYS = listOf(
        "about_title_key", "about_descr_key", "about_video_key", "about_image_key",
        "about_callactiontext_key", "about_callactionurl_key", "about_version_key"
    )
    private val MEMBER_SCREEN_KEYS = listOf(
        "member_descr_key", "member_callactiontext_key", "member_callactionurl_key",
        "account_descr_key", "account_callactiontext_key", "account_callactionurl_key"
    )
    /**
     * Holds KEY_AUTH, so after logout loginStatus() turns false. It holds the tokens and tags too,
     * so fetchAccessToken() then returns "" and getMemberTags() an empty list.
     */
    private val MEMBER_KEYS = listOf(
        KEY_AUTH, "namefield_key", "username_key", "password_key", "profile_image_key",
        KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_MEMBER_TAGS
    )

    private val preferences: SharedPreferences
        get() = ExpertApplication.applicationContext()
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getPreference(key: String): String = preferences.getString(key, "") ?: ""

    fun getBooleanPreference(key: String): Boolean = preferences.getBoolean(key, false)

    /**
     * Under the SharedPreferences contract a null value removes the key, so saveAccessToken(null)
     * makes fetchAccessToken() return "".
     */
    fun setPreference(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun setPreference(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun removePreference(key: String) {
        preferences.edit().remove(key).apply()
    }

    /** A member is logged in while an auth key is stored. */
    fun loginStatus(): Boolean = getPreference(KEY_AUTH).isNotEmpty()

    /** Forgets the member: auth key, name, email, password, picture, tokens and tags. */
    fun logout() {
        removeAll(MEMBER_KEYS)
    }

    /**
     * Unlike the group resets, this clears every key, login included.
     */
    fun resetAll() {
        preferences.edit().clear().apply()
    }

    fun resetMenu() {
        removeAll(MENU_KEYS)
    }

    fun resetAboutApp() {
        removeAll(ABOUT_APP_KEYS)
    }

    fun resetMemberScreen() {
        removeAll(MEMBER_SCREEN_KEYS)
    }

    fun saveAccessToken(token: String?) {
        setPreference(KEY_ACCESS_TOKEN, token)
    }

    fun saveRefreshToken(token: String?) {
        setPreference(KEY_REFRESH_TOKEN, token)
    }

    fun fetchAccessToken(): String = getPreference(KEY_ACCESS_TOKEN)

    fun fetchRefreshToken(): String = getPreference(KEY_REFRESH_TOKEN)

    /** The stored member tags; the JVM getter is renamed so that getMemberTags() can stand beside it. */
    val memberTags: List<MemberTag>
        @JvmName("memberTagList") get() = getMemberTags()

    fun getMemberTags(): MutableList<MemberTag> {
        val json = getPreference(KEY_MEMBER_TAGS)
        if (json.isEmpty()) return mutableListOf()
        // The anonymous TypeToken subclass keeps the element type, so Gson builds MemberTag
        // objects instead of maps; an empty string returns early above and never reaches Gson.
        return Gson().fromJson(json, object : TypeToken<ArrayList<MemberTag>>() {}.type)
    }

    fun replaceMemberTags(memberTags: List<MemberTag>?) {
        // orEmpty() turns null into an empty list, stored as "[]", which reads back as an empty
        // list.
        setPreference(KEY_MEMBER_TAGS, Gson().toJson(memberTags.orEmpty()))
    }

    private fun removeAll(keys: List<String>) {
        val editor = preferences.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
