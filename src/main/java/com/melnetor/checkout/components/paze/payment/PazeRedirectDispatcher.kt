/*
 * Turns a Paze callback deep-link URI into a PazeCheckoutResult and forwards it to the host
 * activity. forwardToTarget parses the URI, stores the result in PazeRedirectRegistry, and also
 * writes it as extras on the forwarding intent, so the host can receive it either way. Parsing
 * reads the status query parameter and, when the fragment starts with "response=", a payload that
 * may be base64url JSON, base64url wrapping JSON or a JWS, or a JWS whose middle segment is JSON.
 * Decoding problems give a null payload instead of an exception, so the status still decides the
 * outcome.
 */
package com.melnetor.checkout.components.paze.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.melnetor.checkout.components.paze.types.PazeCheckoutReviewData
import com.melnetor.checkout.components.paze.types.PazeDigitalCardData
import com.melnetor.checkout.components.paze.types.PazeMaskedCard
import com.melnetor.checkout.services.network.GsonProvider

internal object PazeRedirectDispatcher {
    private val gson = GsonProvider.gson

    private const val RESPONSE_PREFIX = "response="
    private const val STATUS_SUCCESS = "success"
    private const val STATUS_CANCELLED = "cancelled"
    private const val STATUS_CANCELED = "canceled"
    private const val STATUS_INCOMPLETE = "incomplete"
    private const val STATUS_FAILED = "failed"
    private const val PARAM_STATUS = "status"
    private const val PARAM_CODE = "code"

    fun forwardToTarget(
        source: Activity,
        targetActivity: Class<out Activity>,
        expectedScheme: String?,
        callbackUri: Uri?,
    ) {
        // This is null only when callbackUri is null; the intent then carries no result extras and
        // nothing is stored.
        val result = parseCallbackUri(callbackUri, expectedScheme)
        val forwardIntent = Intent(source, targetActivity).apply {
            // With CLEAR_TOP and SINGLE_TOP together, an existing target instance in the task has
            // the activities above it cleared and receives the intent itself, instead of a new
            // instance being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            result?.let {
                // The same result goes to the registry and into the extras; the registry's
                // fingerprint check lets only one of the two reach the component.
                PazeRedirectRegistry.storePendingResult(it)
                packResultIntoIntent(it, this)
            }
            // The raw URI is kept as intent data, so the receiver can check it again, for example
            // with Intent.pazeCallbackUri.
            callbackUri?.let { data = it }
        }
        source.startActivity(forwardIntent)
    }

    fun parseCallbackUri(uri: Uri?, expectedScheme: String?): PazeCheckoutResult? {
        if (uri == null) return null

        // The scheme check is skipped when expectedScheme is null; a mismatch is reported as
        // INVALID_STATUS, the same as an unknown status.
        if (expectedScheme != null && !PazeDeeplink.matches(uri, expectedScheme)) {
            return PazeCheckoutResult.Error(CheckoutError.INVALID_STATUS)
        }

        val status = uri.getQueryParameter(PARAM_STATUS)
            ?: return PazeCheckoutResult.Error(CheckoutError.MISSING_STATUS)

        // Lowercasing lets "SUCCESS" or "Canceled" match the constants.
        val statusValue = status.lowercase()
        val queryCode = uri.getQueryParameter(PARAM_CODE)
        // Only a fragment such as "response=eyJ..." is decoded, to "eyJ..."; any other fragment
        // leaves decoded null.
        val decoded = uri.fragment
            ?.takeIf { it.startsWith(RESPONSE_PREFIX) }
            ?.removePrefix(RESPONSE_PREFIX)
            ?.let(::decodeResponse)
        val responseData = decoded?.payload

        return when (statusValue) {
            STATUS_SUCCESS -> {
                // A success needs a decoded payload or a non-blank code parameter. For
                // "?status=success&code=abc" with no fragment, the result is Success with
                // transactionId "", authCode "abc" and completeResponse null.
                if (decoded == null && queryCode.isNullOrBlank()) {
                    return PazeCheckoutResult.Error(CheckoutError.MISSING_RESPONSE)
                }

                PazeCheckoutResult.Success(
                    transactionId = responseData?.authorization?.intentId.orEmpty(),
                    maskedCard = responseData?.maskedCard,
                    completeResponse = decoded?.code,
                    authCode = decoded?.code ?: queryCode,
                    reviewData = responseData?.toReviewData(),
                )
            }
            // Both spellings of canceled and "incomplete" all end as Canceled.
            STATUS_CANCELLED, STATUS_CANCELED, STATUS_INCOMPLETE -> PazeCheckoutResult.Canceled
            STATUS_FAILED -> PazeCheckoutResult.Error(CheckoutError.CHECKOUT_FAILED)
            else -> PazeCheckoutResult.Error(CheckoutError.INVALID_STATUS)
        }
    }

    /**
     * Optional fields are written only when non-null; review data and the masked card are written
     * as JSON from the shared Gson, and errors as the enum name.
     */
    private fun packResultIntoIntent(result: PazeCheckoutResult, intent: Intent) {
        when (result) {
            is PazeCheckoutResult.Success -> {
                intent.putExtra("paze_result_type", "success")
                intent.putExtra("paze_transaction_id", result.transactionId)
                result.completeResponse?.let { intent.putExtra("paze_complete_response", it) }
                result.authCode?.let { intent.putExtra("paze_auth_code", it) }
                result.reviewData?.let { reviewData ->
                    intent.putExtra("paze_review_data_json", gson.toJson(reviewData))
                }
                result.maskedCard?.let { maskedCard ->
                    intent.putExtra("paze_card_masked_card_json", gson.toJson(maskedCard))
                }
            }
            PazeCheckoutResult.Canceled -> intent.putExtra("paze_result_type", "canceled")
            is PazeCheckoutResult.Error -> {
                intent.putExtra("paze_result_type", "error")
                intent.putExtra("paze_error_reason", result.reason.name)
            }
        }
    }

    // Tries a plain base64 JSON payload, then a doubly encoded one, then a JWS.
    private fun decodeResponse(rawResponse: String): DecodedCheckoutResponse? =
        try {
            val rawDecoded = decodeBase64Payload(rawResponse)
            when {
                rawDecoded != null -> DecodedCheckoutResponse(
                    rawDecoded,
                    rawResponse,
                )
                else -> decodeNestedResponse(rawResponse)
                    ?: decodeJwsPayload(rawResponse)?.let {
                        DecodedCheckoutResponse(
                            it,
                            rawResponse,
                        )
                    }
            }
        } catch (e: Exception) {
            // Any exception thrown while decoding becomes null, which is handled the same as a
            // missing fragment.
            null
        }

    /**
     * The outer base64url layer must decode to non-blank text. That inner text is then tried as
     * base64 JSON and then as a JWS, and it is kept as the response string in place of the raw
     * value.
     */
    private fun decodeNestedResponse(rawResponse: String): DecodedCheckoutResponse? {
        val outerDecoded = decodeBase64UrlString(rawResponse)
            ?.toString(Charsets.UTF_8)
            ?.takeIf { it.isNotBlank() }
            ?: return null

        val directPayload = decodeBase64Payload(outerDecoded)
        if (directPayload != null) {
            return DecodedCheckoutResponse(
                directPayload,
                outerDecoded,
            )
        }

        val jwsPayload = decodeJwsPayload(outerDecoded) ?: return null
        return DecodedCheckoutResponse(
            jwsPayload,
            outerDecoded,
        )
    }

    private fun decodeBase64Payload(encodedPayload: String): PazeCallbackResponse? {
        val decodedBytes = decodeBase64UrlString(encodedPayload) ?: return null
        val decodedJson = String(decodedBytes, Charsets.UTF_8)
        // Text that is not a JSON object returns null before Gson runs, so the caller moves on to
        // the next format.
        if (!decodedJson.trimStart().startsWith("{")) {
            return null
        }

        // Malformed JSON also gives null.
        return runCatching {
            gson.fromJson(decodedJson, PazeCallbackResponse::class.java)
        }.getOrNull()
    }

    private fun decodeJwsPayload(jws: String): PazeCallbackResponse? {
        // For "h.p.s" the segment "p" is decoded; a string without a dot returns null.
        val payloadSegment = jws.split('.').getOrNull(1) ?: return null
        return decodeBase64Payload(payloadSegment)
    }

    private fun decodeBase64UrlString(value: String): ByteArray? =
        runCatching {
            // Invalid input makes Base64.decode throw IllegalArgumentException, which becomes null
            // here.
            Base64.decode(
                value,
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP,
            )
        }.getOrNull()

    /**
     * Only the session id and the masked card are kept for review.
     */
    private fun PazeCallbackResponse.toReviewData(): PazeCheckoutReviewData {
        return PazeCheckoutReviewData(
            sessionId = authorization.sessionId,
            maskedCard = maskedCard.toReviewMaskedCard(),
        )
    }

    /**
     * Copies field by field into the public PazeMaskedCard; card art is wrapped in
     * PazeDigitalCardData and billingAddress is passed through as is.
     */
    private fun MaskedCard.toReviewMaskedCard(): PazeMaskedCard {
        return PazeMaskedCard(
            digitalCardId = digitalCardId,
            panLastFour = panLastFour,
            paymentAccountReference = paymentAccountReference,
            panExpirationMonth = panExpirationMonth,
            panExpirationYear = panExpirationYear,
            paymentCardDescriptor = paymentCardDescriptor,
            paymentCardType = paymentCardType,
            paymentCardBrand = paymentCardBrand,
            paymentCardNetwork = paymentCardNetwork,
            digitalCardData = PazeDigitalCardData(
                artUri = digitalCardData.artUri,
                artHeight = digitalCardData.artHeight,
                artWidth = digitalCardData.artWidth,
            ),
            billingAddress = billingAddress,
        )
    }
}
