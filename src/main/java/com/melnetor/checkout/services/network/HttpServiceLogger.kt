/*
 * Formats HTTP traffic into multi-line Logcat messages under the tag "HttpService", and every
 * public method returns at once when the logger was built with isEnabled false. logRequest and
 * logResponse build framed blocks with name-sorted headers and a body passed through
 * prettyPrintJson, while logError writes one summary line plus an optional body. The only shared
 * state is the enabled flag, so the methods can be called in any order.
 */
package com.melnetor.checkout.services.network

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.melnetor.checkout.models.Environment
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Internal logger for HTTP service requests and responses
 */
internal class HttpServiceLogger(private val isEnabled: Boolean) {

    // Pretty-prints a JSON object or array; falls back to the compact form, then to the raw text
    private fun prettyPrintJson(json: String): String {
        // Tries to read the text as a JSON object first, then as an array, and returns it
        // unchanged if it is neither.
        try {
            val jsonObj = JSONObject(json)
            return try {
                val gson = GsonBuilder().setPrettyPrinting().create()
                // Gson re-reads the org.json output and indents it. If that fails, the compact
                // org.json form is returned instead.
                gson.toJson(JsonParser.parseString(jsonObj.toString()))
            } catch (e: Exception) {
                jsonObj.toString()
            }
        } catch (e: Exception) {
            // Reached for any text that is not a JSON object, for example "[1,2]" or plain text.
            try {
                val jsonArray = JSONArray(json)
                return try {
                    val gson = GsonBuilder().setPrettyPrinting().create()
                    gson.toJson(JsonParser.parseString(jsonArray.toString()))
                } catch (e: Exception) {
                    jsonArray.toString()
                }
            } catch (ignored: Exception) {
                // Non-JSON text, such as HTML or an empty string, is logged exactly as received.
                return json
            }
        }
    }

    fun logServiceConfig(baseUrl: String, environment: Environment) {
        if (!isEnabled) return
        val msg = StringBuilder()
        msg.appendLine("HttpService initialised").apply {
            appendLine("Base URL: $baseUrl")
            appendLine("Environment: $environment")
            append("Detailed logging: $isEnabled")
        }
        Log.d("HttpService", msg.toString())
    }

    fun logRequest(method: String, url: String, request: Request, body: String? = null) {
        if (!isEnabled) return
        val msg = StringBuilder()
        // The summary goes on the first line. The leading "\n" in the appendLine argument starts
        // the banner on the next line.
        msg.append("📤 $method Request: $url").appendLine("\n==================== REQUEST DETAILS ====================").apply {
            appendLine("Method: $method")
            appendLine("URL: $url")
            if (request.headers.size > 0) {
                appendLine("All Request Headers:")
                // toMultimap groups repeated header names and toSortedMap orders them by name.
                // Each value then gets its own indented line.
                request.headers.toMultimap().toSortedMap().forEach { (name, values) ->
                    values.forEach { value ->
                        appendLine("  $name: $value")
                    }
                }
            } else {
                appendLine("Headers: None")
            }
            // Only a body string passed in by the caller is printed. Nothing is read from the
            // Request itself.
            body?.let {
                appendLine("📦 Body:")
                appendLine(prettyPrintJson(it))
            }
            append("================================================================")
        }
        Log.d("HttpService", msg.toString())
    }

    fun logResponse(method: String, url: String, response: Response, duration: Double, retryCount: Int = 0) {
        if (!isEnabled) return
        // Uses the default locale, so 1.234 becomes "1.23s" or "1,23s" depending on the device.
        val durationStr = "%.2fs".format(duration)
        // retryCount 2 gives " (Retry: 2)". Zero or negative counts add nothing.
        val retryText = if (retryCount > 0) " (Retry: $retryCount)" else ""
        // peekBody copies at most 1,048,576 bytes without consuming the response, so the caller
        // can still read the body. Anything larger is cut off in the log.
        val responseBody = response.peekBody(1_048_576).string() // up to 1MB
        val msg = StringBuilder()
        msg.append("📥 $method Response: $url - Status: ${response.code} - Duration: $durationStr$retryText").appendLine("\n==================== RESPONSE DETAILS ====================").apply {
            appendLine("URL: $url")
            appendLine("Status Code: ${response.code}")
            appendLine("Duration: $durationStr$retryText")
            if (response.headers.size > 0) {
                appendLine("All Response Headers:")
                response.headers.toMultimap().toSortedMap().forEach { (name, values) ->
                    values.forEach { value ->
                        appendLine("  $name: $value")
                    }
                }
            } else {
                appendLine("Headers: None")
            }
            appendLine("Response Body:")
            // An empty body leaves the line under "Response Body:" blank.
            append(if (responseBody.isNotEmpty()) prettyPrintJson(responseBody) else "")
            // Starts with "\n" because the body text appended before it does not end its line.
            append("\n================================================================")
        }
        Log.i("HttpService", msg.toString())
    }

    fun logError(method: String, url: String, error: Throwable, duration: Double, retryCount: Int = 0, responseBody: String? = null) {
        if (!isEnabled) return
        val durationStr = "%.2fs".format(duration)
        val retryText = if (retryCount > 0) " (Retry: $retryCount)" else ""
        val msg = StringBuilder()
        // The fallback text covers throwables whose localizedMessage is null.
        msg.append("$method Error: $url - ${error.localizedMessage ?: "An unknown error occurred"} - Duration: $durationStr$retryText")
        // The body is appended only when it is non-null and non-empty.
        if (!responseBody.isNullOrEmpty()) {
            msg.appendLine("\n[Error Response Body]:")
            msg.append(prettyPrintJson(responseBody))
        }
        Log.e("HttpService", msg.toString())
    }

    companion object
}
