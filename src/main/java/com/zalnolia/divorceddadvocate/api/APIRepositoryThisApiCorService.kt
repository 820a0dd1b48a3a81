package com.zalnolia.divorceddadvocate.api

/**
 * Holds a lambda that calls APIService.createCorService each time it is invoked.
 */
internal val thisApiCorServiceInitializer : (() -> APIService) = {
    APIService.createCorService()
}
