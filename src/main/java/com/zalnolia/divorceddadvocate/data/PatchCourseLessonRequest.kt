/*
 * Wraps a PatchCourseLessonData under a top-level "data" JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PatchCourseLessonRequest(
	val data: PatchCourseLessonData
)
