package com.zalnolia.divorceddadvocate.api

/**
 * Servers the app can talk to. The content server's address is the system property "app.server"
 * (scheme, host and port, no trailing "/"), read at each use, so tests and the start command can
 * point the app at the content-server stand-in on this machine.
 */
object ApiRoutes {
    enum class Server(val appId: String) {
        PROD("1");

        /** Base URL of the Retrofit service; ends in "/". */
        val url: String
            get() = "$sso/"

        /** Base of the token and password-reset endpoints; paths are appended to it. */
        val sso: String
            get() = System.getProperty("app.server", "http://localhost:8080")
    }
}
