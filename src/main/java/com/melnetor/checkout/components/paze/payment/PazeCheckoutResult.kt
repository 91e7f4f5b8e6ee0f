package com.melnetor.checkout.components.paze.payment

import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.melnetor.checkout.components.paze.types.PazeCheckoutReviewData
import com.melnetor.checkout.services.network.GsonProvider

/**
 * Result of a Paze checkout flow.
 *
 * Use [fromIntent] to deserialize.
 */
@StabilityInferred(parameters = 1)
sealed class PazeCheckoutResult {

    /**
     * Paze checkout completed successfully.
     *
     * @property transactionId Transaction ID for the SDK lifecycle.
     * @property maskedCard Masked card data, if present.
     * @property completeResponse Encoded completeResponse, if present.
     * @property authCode Paze authCode, if present.
     * @property reviewData Review data, if present.
     */
    data class Success(
        val transactionId: String,
        val maskedCard: MaskedCard? = null,
        val completeResponse: String? = null,
        val authCode: String? = null,
        val reviewData: PazeCheckoutReviewData? = null,
    ) : PazeCheckoutResult()

    /** User cancelled the Paze checkout flow. */
    data object Canceled : PazeCheckoutResult()

    /** An error occurred during the Paze checkout flow. */
    data class Error(val reason: CheckoutError) : PazeCheckoutResult()

    /** Keys used to store Custom Tab results in an [Intent] extras bundle. */
    @StabilityInferred(parameters = 1)
    object Keys {
        /**
         * fromIntent reads extras only under these names, so a renamed key makes that field arrive
         * as absent instead of failing.
         */
        const val RESULT_TYPE = "paze_result_type"
        const val TRANSACTION_ID = "paze_transaction_id"
        const val COMPLETE_RESPONSE = "paze_complete_response"
        const val AUTH_CODE = "paze_auth_code"
        const val REVIEW_DATA_JSON = "paze_review_data_json"
        const val CARD_MASKED_CARD_JSON = "paze_card_masked_card_json"
        const val CHANGE_CARD_URL = "paze_change_card_url"
        const val ERROR_REASON = "paze_error_reason"

        /**
         * RESULT_TYPE must hold exactly one of these values; any other value, or no value, makes
         * fromIntent return null.
         */
        const val TYPE_SUCCESS = "success"
        const val TYPE_CANCELED = "canceled"
        const val TYPE_ERROR = "error"
    }

    companion object {
        private val gson: Gson = GsonProvider.gson

        /** Reads a result from the extras of [intent]; returns null for a missing or unknown type. */
        fun fromIntent(intent: Intent): PazeCheckoutResult? {
            return when (intent.getStringExtra(Keys.RESULT_TYPE)) {
                Keys.TYPE_SUCCESS -> {
                    // Malformed JSON yields null rather than failing the whole result
                    val maskedCard = intent.getStringExtra(Keys.CARD_MASKED_CARD_JSON)?.let {
                        runCatching { gson.fromJson(it, MaskedCard::class.java) }.getOrNull()
                    }
                    val reviewData = intent.getStringExtra(Keys.REVIEW_DATA_JSON)?.let {
                        runCatching { gson.fromJson(it, PazeCheckoutReviewData::class.java) }.getOrNull()
                    }
                    // A Success is built even without a transaction ID extra; transactionId then
                    // becomes an empty string.
                    Success(
                        transactionId = intent.getStringExtra(Keys.TRANSACTION_ID) ?: "",
                        maskedCard = maskedCard,
                        completeResponse = intent.getStringExtra(Keys.COMPLETE_RESPONSE),
                        authCode = intent.getStringExtra(Keys.AUTH_CODE),
                        reviewData = reviewData,
                    )
                }
                // Canceled carries no data, so any other extras are ignored.
                Keys.TYPE_CANCELED -> Canceled
                Keys.TYPE_ERROR -> {
                    // valueOf needs the exact, case-sensitive enum constant name; a missing or
                    // unrecognised reason maps to UNKNOWN instead of throwing.
                    val reason = intent.getStringExtra(Keys.ERROR_REASON)?.let {
                        try {
                            CheckoutError.valueOf(it)
                        } catch (e: Exception) {
                            CheckoutError.UNKNOWN
                        }
                    } ?: CheckoutError.UNKNOWN
                    Error(reason)
                }
                else -> null
            }
        }
    }
}
