/*
 * Fetches a path with GET and returns the raw body bytes instead of a parsed object, running the
 * call on the service's client directly rather than through its executor. An error response is
 * parsed for a JSON error body when possible, and any thrown exception becomes an SDK0500 error.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonParseException
import com.melnetor.checkout.services.network.constants.ErrorMessages
import okhttp3.Request

internal class GetBytesRequestLambda(
    private val service: HttpService,
    private val path: String
) {
    suspend fun execute(): NetworkResult<*> {
        return try {
            val request = Request.Builder()
                .url(service.baseUrl + path)
                .get()
                .build()

            // `use` closes the response on both the success and the error path, once the body has
            // been read.
            service.httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val bodyBytes: ByteArray = response.body!!.bytes()
                    NetworkResult.Success(bodyBytes)
                } else {
                    val responseBody: String = response.body!!.string()
                    // An empty error body, or one that fails to parse, leaves errorResponse null.
                    // The message then falls back to the SDK0506 text with the status code
                    // appended, for example "… (404)", and the other error fields are null.
                    val errorResponse = if (responseBody.isNotEmpty()) {
                        try {
                            service.gson.fromJson(responseBody, ErrorResponse::class.java)
                        } catch (_: JsonParseException) {
                            null
                        }
                    } else null

                    NetworkResult.Error(
                        errorResponse?.errorCode,
                        errorResponse?.errorReason
                            ?: "${ErrorMessages.getErrorMessage("SDK0506")} (${response.code})",
                        errorResponse?.correlationId,
                        errorResponse?.details,
                        response.code
                    )
                }
            }
        } catch (e: Exception) {
            NetworkResult.Error("SDK0500", e.message ?: "An unknown error occurred")
        }
    }
}
