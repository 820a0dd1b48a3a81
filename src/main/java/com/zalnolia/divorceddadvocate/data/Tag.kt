/*
 * Plain data record for a tag, with empty-string and zero defaults.
 */
package com.zalnolia.divorceddadvocate.data

data class Tag(
    var id: String = "",
    var name: String = "",
    var code: String = "",
    var unlock_code: Int = 0,
    var category: String = "",
    var email: String = "",
    var notes: String = ""
)
