package com.zalnolia.divorceddadvocate

import android.widget.Button
import android.widget.Spinner
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalnolia.divorceddadvocate.data.MemberTag
import com.zalnolia.divorceddadvocate.ui.activities.MainActivity
import com.zalnolia.divorceddadvocate.ui.activities.MemberContentActivity
import com.zalnolia.divorceddadvocate.ui.activities.VideosActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MemberContentTest : ServerTest() {

    /** Sam holds two content tags and one event tag; a second video carries the library tag. */
    @Before
    fun memberWithTags() {
        val data = JsonParser.parseString(File("../stubs/data/sample.json").readText()).asJsonObject
        val sam = data.getAsJsonArray("members")[0].asJsonObject
        val tags = sam.getAsJsonArray("tags")
        tags.add(tag("g4", "Budget circle", "Content"))
        tags.add(tag("g2", "Spring workshop", "VirtualEvent"))
        data.getAsJsonArray("videos")[1].asJsonObject.add("tag_ids", JsonParser.parseString("[\"g1\"]"))
        server.stop()
        server = ContentServer.start(0, data.toString())
        System.setProperty("app.server", server.url().removeSuffix("/"))

        // Stored as the login stores a member.
        UserPreferences.setPreference("authkey", "m1")
        UserPreferences.setPreference("namefield_key", "Sam Parker")
        UserPreferences.setPreference("username_key", "sam@example.test")
        UserPreferences.replaceMemberTags(tags.map {
            val t = it.asJsonObject
            MemberTag(t["id"].asString, t["name"].asString, t["code"].asString, t["category"].asString)
        })
    }

    private fun tag(id: String, name: String, category: String) = JsonObject().apply {
        addProperty("id", id); addProperty("name", name); addProperty("code", name.replace(" ", ""))
        addProperty("category", category)
    }

    @Test
    fun memberPicksATagAndOpensItsVideos() {
        val main = start(MainActivity::class.java)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_member_content, 0)
        val content = start(MemberContentActivity::class.java, nextStarted(main))
        println("TEXTS " + texts(content.window.decorView)); println("PLO " + androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.currentState)
        println("REQ " + server.requests())
        val spinner = content.findViewById<Spinner>(R.id.tagSP)
        val items = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        assertEquals(listOf("All", "Budget circle", "Member library"), items)
        spinner.setSelection(2)
        settle()
        content.findViewById<Button>(R.id.videos_btn).performClick()
        val intent = nextStarted(content)!!
        println("EXTRAS " + intent.extras!!.keySet().map { it to intent.extras!!.get(it) })
        val videos = start(VideosActivity::class.java, intent)
        println("TEXTS " + texts(videos.window.decorView))
        println("REQ " + server.requests())
    }
}
