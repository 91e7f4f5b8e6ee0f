/*
 * Builds an HttpService and gives it a client with 30-second connect, read and write timeouts,
 * adding CustomDnsResolver only for the TEST environment.
 */
package com.melnetor.checkout.services.network

import com.melnetor.checkout.models.Environment
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

internal object HttpServiceFactory {
    fun create(baseUrl: String, sessionId: String, hmacKey: String, environment: Environment): HttpService {
        val httpService = HttpService(baseUrl, sessionId, hmacKey, environment)
        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

        // Apply TEST environment network configurations
        if (environment == Environment.TEST) {
            clientBuilder
                .dns(CustomDnsResolver())
        }

        // Replaces the constructor's default client; setHttpClient adds the signing, Content-Type
        // and logging interceptors on top of this one.
        httpService.setHttpClient(clientBuilder.build())
        return httpService
    }
}
