package com.zalnolia.divorceddadvocate.data

/**
 * The message row shown under a track in the expandable track list.
 */
data class TrackMessage(
    var message: String = ""
)
