/*
 * Sends a PATCH to baseUrl joined directly to path, with the payload as the JSON body, and returns
 * whatever executeRequest makes of the response.
 */
package com.melnetor.checkout.services.network

import com.melnetor.checkout.services.network.constants.DEFAULT_ERROR_MESSAGE
import com.melnetor.checkout.services.network.constants.ErrorCode
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun HttpService.patchRequest(
    payload: Any?,
    path: String,
    responseType: Class<*>): NetworkResult<*>{
    try {
        // A null payload still sends a body, but with empty content and the JSON media type.
        val json = payload?.let { gson.toJson(it) } ?: ""
        val body = json.toRequestBody(jsonMediaType)

        val request = Request.Builder()
            .url("$baseUrl$path")
            .patch(body)
            .build()

        return executeRequest(request, responseType)
    } catch (e: Exception) {
        return NetworkResult.Error(
            errorCode = ErrorCode.NETWORK_ERROR,
            errorMessage = e.message ?: DEFAULT_ERROR_MESSAGE
        )
    }
}
