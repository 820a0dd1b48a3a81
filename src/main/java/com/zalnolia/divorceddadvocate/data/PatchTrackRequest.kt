/*
 * Wraps an UpdateTrackData under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PatchTrackRequest(
	val data: UpdateTrackData
)
