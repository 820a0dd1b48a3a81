/*
 * Holds the member and register screen texts and action bar links, parsed under key constants from
 * AppSetupKt. Each link is exposed through a getter that formats and validates it before use.
 */
package com.zalnolia.divorceddadvocate.data

import com.google.gson.annotations.SerializedName

import com.zalnolia.divorceddadvocate.utilities.formatUrl
import com.zalnolia.divorceddadvocate.utilities.isValidURL

/**
 * The texts and call-to-action bars of the member content and register screens.
 */
data class MemberScreen(
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_DESCR) var memberDescr: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_ACTIONBARTEXT) var memberActionBarText: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_MEMBER_ACTIONBARURL) var memberActionBarUrl: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_DESCR) var registerDescr: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_ACTIONBARTEXT) var registerActionBarText: String = "",
    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREEN_REGISTER_ACTIONBARURL) var registerActionBarUrl: String = ""
) {
	/**
	 * Empty or invalid URLs come back as an empty string.
	 */
	val formatMemberActionBarUrl: String
		get() = if (memberActionBarUrl.isNotEmpty() && memberActionBarUrl.formatUrl().isValidURL()) memberActionBarUrl.formatUrl() else ""

	/**
	 * Same rule as formatMemberActionBarUrl. formatUrl runs once for the isValidURL check and
	 * again for the result, and the isNotEmpty test skips both calls when the string is empty.
	 */
	val formatRegisterActionBarUrl: String
		get() = if (registerActionBarUrl.isNotEmpty() && registerActionBarUrl.formatUrl().isValidURL()) registerActionBarUrl.formatUrl() else ""
}
