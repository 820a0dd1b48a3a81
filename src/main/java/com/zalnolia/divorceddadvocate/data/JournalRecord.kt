package com.zalnolia.divorceddadvocate.data

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A journal answered on this device, stored locally by Realm and keyed by the id of the journal,
 * section or speaker content it answers. Saving again with the same id replaces the record.
 */
open class JournalRecord : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var title: String = ""
    var descr: String = ""
    var imageUrl: String = ""
    var question1: String = ""
    var question2: String = ""
    var question3: String = ""
    var question4: String = ""
    var question5: String = ""
    var answer1: String = ""
    var answer2: String = ""
    var answer3: String = ""
    var answer4: String = ""
    var answer5: String = ""
    var actionBarText: String = ""
    var actionBarUrl: String = ""

	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatImageUrl: String
		get() = if (imageUrl.isNotEmpty() && imageUrl.formatUrl().isValidURL()) imageUrl.formatUrl() else ""

	val formatActionBarUrl: String
		get() = if (actionBarUrl.isNotEmpty() && actionBarUrl.formatUrl().isValidURL()) actionBarUrl.formatUrl() else ""
}
