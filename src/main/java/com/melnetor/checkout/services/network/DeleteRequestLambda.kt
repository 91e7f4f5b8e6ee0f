/*
 * Builds an HTTP DELETE to the service's base URL plus path and passes it, with the expected
 * response class, to the service's shared executor. Any thrown exception becomes an SDK0500 error
 * result.
 */
package com.melnetor.checkout.services.network

import okhttp3.Request

internal class DeleteRequestLambda(
    private val service: HttpService,
    private val path: String,
    private val responseType: Class<*>
) {
    suspend fun execute(): NetworkResult<*> {
        return try {
            val request = Request.Builder()
                .url(service.baseUrl + path)
                .delete()
                .build()

            service.executeRequest(request, responseType)
        } catch (e: Exception) {
            NetworkResult.Error("SDK0500", e.message ?: "An unknown error occurred")
        }
    }
}
