/*
 * Wraps a PatchMemberData under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PatchMemberRequest(
	val data: PatchMemberData
)
