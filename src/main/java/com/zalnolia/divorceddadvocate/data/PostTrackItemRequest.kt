/*
 * Wraps an ItemNumberData under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PostTrackItemRequest(
	val data: ItemNumberData
)
