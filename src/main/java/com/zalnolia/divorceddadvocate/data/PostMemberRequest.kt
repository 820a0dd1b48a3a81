/*
 * Wraps a PostMemberData under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PostMemberRequest(
	val data: PostMemberData
)
