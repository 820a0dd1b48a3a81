/*
 * Wraps a PatchTrackData entry under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PostTrackRequest(
	val data: PatchTrackData
)
