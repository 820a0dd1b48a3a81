package com.zalnolia.divorceddadvocate.data

/**
 * The answer to a create or update request: the id of the record under "data".
 */
data class PostResponse(
	var data: PostResponseData? = null
)

data class PostResponseData(
	var id: String = ""
)
