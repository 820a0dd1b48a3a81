package com.zalnolia.divorceddadvocate.data

/**
 * One state of a request as the repository posts it: LOADING first, then SUCCESS with data or
 * ERROR with the exception.
 */
data class ApiPayload<out T>(
    val status: Status,
    val data: T?,
    val exception: Throwable?
) {
    enum class Status {
        LOADING,
        SUCCESS,
        ERROR
    }

    companion object {
        fun <T> loading(): ApiPayload<T> = ApiPayload(Status.LOADING, null, null)

        fun <T> success(data: T): ApiPayload<T> = ApiPayload(Status.SUCCESS, data, null)

        fun <T> error(exception: Throwable?): ApiPayload<T> = ApiPayload(Status.ERROR, null, exception)
    }
}
