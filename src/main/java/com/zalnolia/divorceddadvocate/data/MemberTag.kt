package com.zalnolia.divorceddadvocate.data

/**
 * A tag the member holds. category is one of the TagKt types ("Content", "VirtualEvent",
 * "Summit").
 */
data class MemberTag(
    var id: String = "",
    var name: String = "",
    var code: String = "",
    var category: String = ""
)
