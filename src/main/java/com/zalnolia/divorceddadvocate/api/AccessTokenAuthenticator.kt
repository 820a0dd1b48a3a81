package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.data.TokenRefreshRequest
import com.zalnolia.divorceddadvocate.utilities.AppType
import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import com.zalnolia.divorceddadvocate.utilities.UtilMethods
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On a 401, trades the stored refresh token for new tokens, stores them and sends the request
 * again with the new access token. Returns null, so the 401 reaches the caller, when there is no
 * refresh token, when the refresh fails, when the 401 came from the token endpoint itself, or when
 * the request was already retried once.
 */
class AccessTokenAuthenticator : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val refreshToken = UserPreferences.fetchRefreshToken()
        if (refreshToken.isEmpty()
            || response.priorResponse != null
            || response.request.url.encodedPath.endsWith("/oauth/token")) {
            return null
        }

        val refreshRequest = TokenRefreshRequest()
        refreshRequest.client_id = AppType.APPSERVER.appId
        refreshRequest.refresh_token = refreshToken

        return try {
            val refreshResponse = APIService.createCorService().fetchRefreshTokens(
                "${AppType.APPSERVER.sso}/oauth/token",
                refreshRequest
            ).execute()
            val tokens = refreshResponse.body()
            if (!refreshResponse.isSuccessful || tokens == null) {
                null
            } else {
                UserPreferences.saveAccessToken(tokens.id_token)
                UserPreferences.saveRefreshToken(tokens.refresh_token)
                response.request.newBuilder()
                    .header("Authorization", "Bearer ${tokens.id_token}")
                    .build()
            }
        } catch (t: Throwable) {
            UtilMethods.printStackTrace(t)
            null
        }
    }
}
