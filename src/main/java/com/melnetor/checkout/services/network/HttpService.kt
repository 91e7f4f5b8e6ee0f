/*
 * Sends signed JSON requests to a session API rooted at baseUrl plus sessions/api/v1/ and turns
 * each reply into a NetworkResult. The verb methods build the URL and Gson body, switch to the IO
 * dispatcher and hand off to executeRequest. executeRequest retries some status codes with growing
 * waits, then lets parseResponse map the body or error JSON to Success or Error. Every call passes
 * through three OkHttp interceptors in this order: signing (an HMAC over timestamp, nonce, path
 * and body), Content-Type, then logging. sessionId and baseUrl are mutable and read per request,
 * so updates apply to later calls. setHttpClient re-adds the interceptors to a supplied client,
 * which assigning httpClient directly would not.
 */
package com.melnetor.checkout.services.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.network.constants.DEFAULT_MAX_RETRIES
import com.melnetor.checkout.services.network.constants.DEFAULT_RETRY_DELAY_MS
import com.melnetor.checkout.services.network.constants.ErrorMessages
import java.io.IOException
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * HTTP service for making API calls.
 */
internal open class HttpService(
    baseUrl: String,
    sessionId: String,
    private val hmacKey: String,
    environment: Environment = Environment.TEST
) {
    /**
     * Media type given to every JSON body built in post, put and patch, including the empty "{}"
     * body.
     */
    internal val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * The logger flag is true for every environment except LIVE.
     */
    private val logger = HttpServiceLogger(environment != Environment.LIVE)
    /**
     * Set through setOnRetryAttemptListener; executeRequest calls it with the 1-based retry number
     * before each wait, e.g. 1 before the first retry.
     */
    private var retryListener: ((Int) -> Unit)? = null
    /**
     * Only these codes are retried by executeRequest; any other non-2xx code goes straight to
     * parseResponse.
     */
    private val retryStatusCodes = listOf(504, 503, 429, 500, 502, 408)

    /**
     * Read by signingInterceptor each time a request is sent, so updateSessionId changes the
     * Authorization header of later requests without rebuilding the client.
     */
    private var sessionId: String = sessionId

    internal var baseUrl: String = "${baseUrl.trimEnd('/')}/sessions/api/v1/"

    fun setOnRetryAttemptListener(listener: ((Int) -> Unit)?) {
        retryListener = listener
    }

    /**
     * Added last, so it runs after signing and the logged request already carries the
     * Authorization, X-Request-Id and Content-Type headers.
     */
    private fun loggingInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val method = request.method
        val url = request.url.toString()
        // Reads the whole body into memory as UTF-8 text; a request without a body logs null
        // rather than an empty string.
        val requestBody = request.body?.let { body ->
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } ?: ""

        val startTime = System.nanoTime()
        logger.logRequest(method, url, request, requestBody.takeIf { it.isNotEmpty() })

        try {
            val response = chain.proceed(request)
            // Elapsed nanoseconds divided by 1e9 gives seconds, e.g. 250,000,000 ns is logged as
            // 0.25.
            val durationSeconds = (System.nanoTime() - startTime) / 1_000_000_000.0
            logger.logResponse(method, url, response, durationSeconds)
            response
        } catch (e: IOException) {
            val durationSeconds = (System.nanoTime() - startTime) / 1_000_000_000.0
            logger.logError(method, url, e, durationSeconds)
            // Rethrown so executeRequest still sees the IOException and returns SDK0500.
            throw e
        }
    }

    /**
     * Signs each request as it is sent: the timestamp in seconds, a random UUID nonce, the path
     * and the body text are joined and HMAC-SHA256'd with hmacKey. The hex digest goes into
     * Authorization as sessionId:timestamp:signature.
     */
    private fun signingInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val body = request.body?.let { bodyValue ->
            val buffer = Buffer()
            bodyValue.writeTo(buffer)
            buffer.readUtf8()
        } ?: ""

        // Drops the outer slashes and every "sessions/" from the path, e.g. /sessions/api/v1/cards
        // becomes api/v1/cards.
        val contextPath = request.url.encodedPath
            .removePrefix("/")
            .removeSuffix("/")
            .replace("sessions/", "")

        // The nonce goes out as X-Request-Id and the timestamp in Authorization, so every part of
        // the signed payload can be read back from the request itself.
        val nonce = UUID.randomUUID().toString()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // The body is "" for GET and DELETE, so their payload is only timestamp, nonce and path.
        val payload = "$timestamp$nonce$contextPath$body"
        val signature = computeHmacSha256(payload, hmacKey)

        val signedRequest = request.newBuilder()
            .header("Authorization", "$sessionId:$timestamp:$signature")
            .header("X-Request-Id", nonce)
            .build()

        chain.proceed(signedRequest)
    }

    /**
     * Default client with 30-second timeouts; interceptors run in the order added, so signing sees
     * the request first and logging last.
     */
    internal var httpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(signingInterceptor())
        .addInterceptor(jsonContentTypeInterceptor())
        .addInterceptor(loggingInterceptor())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Extends the shared Gson with the deserializer below, so UpdateCardTokenResponse replies pick
     * their subtype from the JSON keys.
     */
    internal val gson = GsonProvider.gson.newBuilder()
        .registerTypeAdapter(UpdateCardTokenResponse::class.java, UpdateCardTokenResponseDeserializer())
        .create()

    /**
     * Runs after the property initialisers above, so it logs the already normalised baseUrl.
     */
    init {
        logger.logServiceConfig(this.baseUrl, environment)
    }

    /**
     * Keeps the supplied client's settings and its own interceptors, which run before the signing,
     * Content-Type and logging ones appended here.
     */
    fun setHttpClient(client: OkHttpClient) {
        httpClient = client.newBuilder()
            .addInterceptor(signingInterceptor())
            .addInterceptor(jsonContentTypeInterceptor())
            .addInterceptor(loggingInterceptor())
            .build()
    }

    fun updateSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * Same normalisation as the constructor; later requests use the new base because each URL is
     * built per call.
     */
    fun updateBaseUrl(baseUrl: String) {
        this.baseUrl = "${baseUrl.trimEnd('/')}/sessions/api/v1/"
    }

    /**
     * All five verb methods share one shape: baseUrl plus endpoint with one trailing slash
     * stripped, executeRequest on the IO dispatcher, and any thrown exception turned into SDK0500.
     */
    open suspend fun <T> get(
        endpoint: String,
        responseType: Class<T>,
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            // An empty endpoint yields the base without its trailing slash, e.g.
            // .../sessions/api/v1.
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            val request = Request.Builder().url(fullUrl).get().build()
            return@withContext executeRequest(request, responseType)
        } catch (e: Exception) {
            return@withContext NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    open suspend fun <T> post(
        endpoint: String,
        body: Any? = null,
        responseType: Class<T>,
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            // A null body is sent as "{}", which is also the body text the signing interceptor
            // hashes.
            val jsonBody = if (body != null) {
                gson.toJson(body).toRequestBody(jsonMediaType)
            } else {
                "{}".toRequestBody(jsonMediaType)
            }
            val request = Request.Builder().url(fullUrl).post(jsonBody).build()
            return@withContext executeRequest(request, responseType)
        } catch (e: Exception) {
            return@withContext NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    open suspend fun <T> put(
        endpoint: String,
        body: Any? = null,
        responseType: Class<T>,
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            val jsonBody = if (body != null) {
                gson.toJson(body).toRequestBody(jsonMediaType)
            } else {
                "{}".toRequestBody(jsonMediaType)
            }
            val request = Request.Builder().url(fullUrl).put(jsonBody).build()
            return@withContext executeRequest(request, responseType)
        } catch (e: Exception) {
            return@withContext NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    open suspend fun <T> patch(
        endpoint: String,
        body: Any? = null,
        responseType: Class<T>,
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            val jsonBody = if (body != null) {
                gson.toJson(body).toRequestBody(jsonMediaType)
            } else {
                "{}".toRequestBody(jsonMediaType)
            }
            val request = Request.Builder().url(fullUrl).patch(jsonBody).build()
            return@withContext executeRequest(request, responseType)
        } catch (e: Exception) {
            return@withContext NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    open suspend fun <T> delete(
        endpoint: String,
        responseType: Class<T>,
    ): NetworkResult<T> = withContext(Dispatchers.IO) {
        try {
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            val request = Request.Builder().url(fullUrl).delete().build()
            return@withContext executeRequest(request, responseType)
        } catch (e: Exception) {
            return@withContext NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    /**
     * Unlike the verb methods, no retries and no JSON parsing: a 2xx body is returned as raw
     * bytes, and any other code becomes SDK0506 with the code appended, e.g. "... (404)".
     */
    open suspend fun getBytes(endpoint: String): NetworkResult<ByteArray> = withContext(Dispatchers.IO) {
        return@withContext try {
            val fullUrl = "$baseUrl$endpoint".removeSuffix("/")
            val request = Request.Builder().url(fullUrl).get().build()

            httpClient.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        NetworkResult.Success(response.body!!.bytes())
                    }
                    else -> {
                        NetworkResult.Error(
                            errorCode = "SDK0506",
                            errorMessage = "${ErrorMessages.getErrorMessage("SDK0506")} (${response.code})",
                            statusCode = response.code
                        )
                    }
                }
            }
        } catch (e: IOException) {
            NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        } catch (e: Exception) {
            NetworkResult.Error(
                errorCode = "SDK0500",
                errorMessage = ErrorMessages.getErrorMessage("SDK0500")
            )
        }
    }

    // Retries retryable status codes with exponential backoff; an IOException ends the attempts.
    internal suspend fun <T> executeRequest(
        request: Request,
        responseType: Class<T>,
        maxRetries: Int = DEFAULT_MAX_RETRIES,
        delayMillis: Long = DEFAULT_RETRY_DELAY_MS
    ): NetworkResult<T> {
        // Makes up to maxRetries + 1 attempts; with a negative maxRetries the loop never runs and
        // the Error after it is returned.
        for (attempt in 0..maxRetries) {
            try {
                val response = httpClient.newCall(request).execute()
                // Returns on success, on a non-retryable code, or on the last attempt even if its
                // code is retryable, so the caller gets that response's parsed error.
                if (response.isSuccessful || !retryStatusCodes.contains(response.code) || attempt >= maxRetries) {
                    return parseResponse(response, responseType)
                }
                retryListener?.invoke(attempt + 1)
                // Closed before waiting so the connection is released; on the return paths
                // parseResponse closes the response instead.
                response.close()
                // The wait doubles per attempt: with delayMillis 1000 the waits are 1000, 2000 and
                // 4000 ms after attempts 0, 1 and 2.
                delay(delayMillis * (1L shl attempt))
            } catch (e: IOException) {
                // A transport failure is not retried; it is logged with the attempt index and zero
                // duration.
                logger.logError(request.method, request.url.toString(), e, 0.0, attempt)
                return NetworkResult.Error(
                    errorCode = "SDK0500",
                    errorMessage = ErrorMessages.getErrorMessage("SDK0500")
                )
            }
        }
        return NetworkResult.Error(
            errorCode = "SDK0500",
            errorMessage = ErrorMessages.getErrorMessage("SDK0500")
        )
    }

    /**
     * Consumes and closes the response; success bodies are parsed into responseType, and error
     * bodies are read as ErrorResponse when possible.
     */
    private fun <T> parseResponse(response: Response, responseType: Class<T>): NetworkResult<T> =
        response.use {
            when {
                response.isSuccessful -> {
                    val responseBody = response.body!!.string()

                    when {
                        // An empty 2xx body is not passed to Gson, so the result is made by type:
                        // Void gives Unit, DeleteCardTokenResponse gives its Success object, and
                        // anything else its no-argument constructor, or SDK0503 if that fails.
                        responseBody.isEmpty() -> {
                            when {
                                responseType == Void::class.java -> {
                                    @Suppress("UNCHECKED_CAST")
                                    NetworkResult.Success(Unit as T)
                                }
                                responseType.name == "com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse" -> {
                                    @Suppress("UNCHECKED_CAST")
                                    NetworkResult.Success(DeleteCardTokenResponse.Success as T)
                                }
                                else -> {
                                    try {
                                        val constructor = responseType.getDeclaredConstructor()
                                        NetworkResult.Success(constructor.newInstance())
                                    } catch (e: Exception) {
                                        NetworkResult.Error(
                                            errorCode = "SDK0503",
                                            errorMessage = ErrorMessages.getErrorMessage("SDK0503")
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            try {
                                // Only JsonParseException maps to SDK0502; other exceptions
                                // propagate to the verb method's catch and give SDK0500.
                                val data: T = gson.fromJson(responseBody, responseType)
                                NetworkResult.Success(data)
                            } catch (e: JsonParseException) {
                                NetworkResult.Error(
                                    errorCode = "SDK0502",
                                    errorMessage = ErrorMessages.getErrorMessage("SDK0502")
                                )
                            }
                        }
                    }
                }

                else -> {
                    val errorBody = response.body!!.string()
                    // An empty or unparsable error body leaves errorResponse null, so errorCode is
                    // null and the message falls back to the SDK0506 text with the status, e.g.
                    // "... (500)".
                    val errorResponse = if (errorBody.isNotEmpty()) {
                        try {
                            gson.fromJson(errorBody, ErrorResponse::class.java)
                        } catch (e: JsonParseException) {
                            null
                        }
                    } else null
                    // Logs the server's errorReason when present, else "HTTP <code>", together
                    // with the raw error body.
                    logger.logError(
                        response.request.method,
                        response.request.url.toString(),
                        IOException(errorResponse?.errorReason ?: "HTTP ${response.code}"),
                        0.0,
                        responseBody = errorBody.takeIf { it.isNotEmpty() }
                    )
                    NetworkResult.Error(
                        errorCode = errorResponse?.errorCode,
                        errorMessage = errorResponse?.errorReason
                            ?: "${ErrorMessages.getErrorMessage("SDK0506")} (${response.code})",
                        correlationId = errorResponse?.correlationId,
                        details = errorResponse?.details,
                        statusCode = response.code
                    )
                }
            }
        }

    /**
     * Returns null when the key is absent, so missing fields become null in Failure.
     */
    private fun JsonObject.getOrNull(key: String): JsonElement? {
        return if (this.has(key)) this.get(key) else null
    }

    /**
     * Picks the subtype by key presence in a fixed precedence: errorCode or errorReason means
     * Failure even if a token id is also present, then gatewayTokenId, then schemeTokenId.
     */
    inner class UpdateCardTokenResponseDeserializer : JsonDeserializer<UpdateCardTokenResponse> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): UpdateCardTokenResponse {
            val jsonObject = json.asJsonObject

            return when {
                jsonObject.has("errorCode") || jsonObject.has("errorReason") -> {
                    UpdateCardTokenResponse.Failure(
                        statusCode = jsonObject.getOrNull("statusCode")?.asInt,
                        correlationId = jsonObject.getOrNull("correlationId")?.asString,
                        details = jsonObject.getOrNull("details")?.let {
                            context.deserialize<List<String>>(it, List::class.java)
                        },
                        errorCode = jsonObject.getOrNull("errorCode")?.asString,
                        errorReason = jsonObject.getOrNull("errorReason")?.asString
                    )
                }

                jsonObject.has("gatewayTokenId") -> {
                    // The deserializer is registered with registerTypeAdapter, not as a hierarchy
                    // adapter, so deserializing the subclass uses Gson's default reflection and
                    // does not re-enter this method.
                    context.deserialize(json, UpdateCardTokenResponse.GatewaySuccess::class.java)
                }

                jsonObject.has("schemeTokenId") -> {
                    context.deserialize(json, UpdateCardTokenResponse.SchemeSuccess::class.java)
                }

                else -> {
                    // When none of the keys is found, returns a Failure whose reason quotes at
                    // most the first 100 characters of the JSON.
                    UpdateCardTokenResponse.Failure(
                        statusCode = null,
                        correlationId = null,
                        details = null,
                        errorCode = null,
                        errorReason = "Cannot determine response type from JSON: ${json.toString().take(100)}"
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Sets Content-Type: application/json on every request, GET and DELETE included; it runs
         * between signing and logging.
         */
        fun jsonContentTypeInterceptor(): Interceptor = Interceptor { chain ->
            val request = chain.request().newBuilder()
                .header(
                    "Content-Type",
                    "application/json"
                )
                .build()
            chain.proceed(request)
        }

        /**
         * Hex-encodes the HMAC-SHA256 of the UTF-8 message keyed by the UTF-8 key: 32 bytes give a
         * 64-character lowercase string.
         */
        private fun computeHmacSha256(message: String, key: String): String {
            val secretKeySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256")
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(secretKeySpec)
            val result = mac.doFinal(message.toByteArray(Charsets.UTF_8))
            return result.joinToString("") { "%02x".format(it) }
        }
    }
}
