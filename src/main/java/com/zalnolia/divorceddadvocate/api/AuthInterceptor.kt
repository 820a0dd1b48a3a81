package com.zalnolia.divorceddadvocate.api

import com.zalnolia.divorceddadvocate.utilities.UserPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored access token as a Bearer token with every request; without a stored token the
 * request goes out unchanged.
 */
class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = UserPreferences.fetchAccessToken()
        if (accessToken.isEmpty()) {
            return chain.proceed(chain.request())
        }
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer $accessToken")
            .build()
        return chain.proceed(request)
    }
}
