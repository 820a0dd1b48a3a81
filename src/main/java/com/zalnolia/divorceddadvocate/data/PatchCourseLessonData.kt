/*
 * Holds one is_completed flag, serialized under that same JSON key.
 */
package com.zalnolia.divorceddadvocate.data

data class PatchCourseLessonData(
	val is_completed: Boolean
)
