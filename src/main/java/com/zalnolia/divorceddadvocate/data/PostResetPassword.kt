package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

/**
 * The reset password body: {"data": {"attributes": {"email": ...}}}.
 */
data class PostResetPassword(
	@SerializedName("data") val resetData: ResetData
)
