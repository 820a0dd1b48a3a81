package com.zalnolia.divorceddadvocate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalnolia.divorceddadvocate.ui.activities.TrackNowActivity
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrackItemTest : ServerTest() {

    @Test
    fun explore() {
        logIn("sam@example.test", "Passw0rd!")
        val track = start(TrackNowActivity::class.java)
        val root = track.findViewById<View>(R.id.fragment_container)
        root.type(R.id.itemIdET, "123456")
        click(track, R.id.trackBtn)
        println("DIALOG " + dialogTexts())
        println("TEXTS " + texts(root))
        val list = track.findViewById<RecyclerView>(R.id.recyclerview)
        list.getChildAt(0).performClick(); settle()
        println("TEXTS2 " + texts(root))
        list.getChildAt(1).findViewById<View>(R.id.sendMsgBtn).performClick()
        val mail = nextStarted(track)
        println("MAIL " + mail + " " + mail?.extras?.keySet()?.map { it to mail.extras!!.get(it) })
        shadowOf(track).clickMenuItem(R.id.menu_item_download)
        val dl = nextStarted(track)
        println("DL " + dl)
        shadowOf(track).clickMenuItem(R.id.menu_item_add); settle()
        println("ADD " + texts(root))
        root.type(R.id.nameET, "Alex"); root.type(R.id.locationET, "Hull"); root.type(R.id.messageET, "Left it at a cafe.")
        shadowOf(track).clickMenuItem(R.id.menu_item_submit); settle()
        println("CONF " + texts(root) + " " + dialogTexts())
        println("REQ " + server.requests())
        println("TRACKS " + server.records("tracks"))
        click(track, R.id.trackListBtn)
        println("LIST " + texts(root)+ " " + dialogTexts())
        shadowOf(track).clickMenuItem(R.id.menu_item_instructions); settle()
        println("INSTR " + texts(root)+ " " + dialogTexts())
        println("REQ " + server.requests())
    }
}
