/*
 * Builds the body of a pre-initiate authentication request, whose fields map to JSON keys through
 * Gson's SerializedName annotations. The nested Amount and card token types check their input in
 * init blocks, so constructing one throws at once on bad values, and copy() runs the same checks
 * again. The two companion factories check the callback URL and provider id first and then build
 * Amount and a card. They differ only in which Card subtype they create.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.exceptions.validation.CurrencyCodeInvalidException
import com.melnetor.checkout.services.exceptions.validation.CurrencyInvalidDecimalException
import com.melnetor.checkout.services.exceptions.validation.CurrencyNotRequireDecimalException
import com.melnetor.checkout.services.exceptions.validation.FingerprintCallbackUrlEmptyException
import com.melnetor.checkout.services.exceptions.validation.GatewayTokenIdInvalidException
import com.melnetor.checkout.services.exceptions.validation.ProviderIdInvalidException
import com.melnetor.checkout.services.exceptions.validation.SchemeTokenIdInvalidException
import com.melnetor.checkout.utils.StringUtils

/**
 * Request model for pre-initiate authentication.
 */
data class PreInitiateAuthenticationRequest(
    @SerializedName("amount")
    val amount: Amount,
    
    @SerializedName("fingerprintCallbackUrl")
    val fingerprintCallbackUrl: String,
    
    @SerializedName("providerId")
    val providerId: String? = null,

    @SerializedName("card")
    val card: Card,

    @SerializedName("requestorAuthenticationIndicator")
    val requestorAuthenticationIndicator: String? = null,

    @SerializedName("intent")
    val intent: String? = null
) {
    /**
     * Holds the currency code and the amount as strings. The amount is kept as text, not parsed to
     * a number, so the count of fraction digits can be checked against the currency.
     */
    data class Amount(
        @SerializedName("currencyCode")
        val currencyCode: String,
        
        @SerializedName("transactionValue")
        val transactionValue: String
    ) {
        /**
         * The code is checked before the value, so an invalid code throws
         * CurrencyCodeInvalidException before the value is looked at.
         */
        init {
            validateCurrencyCode(currencyCode)
            validateTransactionValue(currencyCode, transactionValue)
        }

        private fun validateCurrencyCode(currencyCode: String) {
            // Only the length is tested, so any three characters pass here, e.g. "XYZ" or
            // lowercase "gbp".
            if (StringUtils.isNullOrEmpty(currencyCode) || currencyCode.length != 3) {
                throw CurrencyCodeInvalidException()
            }
        }

        private fun validateTransactionValue(currencyCode: String, transactionValue: String) {
            val splitAmount = transactionValue.split(".")
            // The allowed fraction digits are looked up by exact, case-sensitive match. Every
            // other code, including "gbp", allows none. Example: ("BHD", "1.2345") splits into
            // ["1", "2345"], and 4 > 3 throws CurrencyInvalidDecimalException("BHD", 3, 4).
            val decimalDigits = when (currencyCode) {
                "BHD" -> 3
                "EUR", "GBP", "USD" -> 2
                else -> 0
            }
            // This runs before the digit-count check so that a zero-decimal currency gets its own
            // exception. Example: ("JPY", "100.5") and even ("JPY", "100.") split into two parts
            // and throw here.
            if (decimalDigits == 0 && splitAmount.size > 1) {
                throw CurrencyNotRequireDecimalException(currencyCode)
            }
            // A value with no dot gives one part and always passes. A trailing dot, as in ("GBP",
            // "10."), gives an empty second part of length 0 and also passes.
            if (splitAmount.size > 1 && splitAmount[1].length > decimalDigits) {
                throw CurrencyInvalidDecimalException(currencyCode, decimalDigits, splitAmount[1].length)
            }
        }
    }

    /**
     * The card is one of exactly two subtypes. Each holds a single 36-character id under its own
     * JSON key, and only that length is checked, not the characters.
     */
    sealed class Card {

        data class SchemeToken(
            @SerializedName("schemeTokenId")
            val schemeTokenId: String
        ) : Card() {
            init {
                validateSchemeTokenId(schemeTokenId)
            }

            private fun validateSchemeTokenId(schemeTokenId: String) {
                if (StringUtils.isNullOrEmpty(schemeTokenId) || schemeTokenId.length != 36) {
                    throw SchemeTokenIdInvalidException()
                }
            }
        }

        data class GatewayToken(
            @SerializedName("gatewayTokenId")
            val gatewayTokenId: String
        ) : Card() {
            init {
                validateGatewayTokenId(gatewayTokenId)
            }

            private fun validateGatewayTokenId(gatewayTokenId: String) {
                if (StringUtils.isNullOrEmpty(gatewayTokenId) || gatewayTokenId.length != 36) {
                    throw GatewayTokenIdInvalidException()
                }
            }
        }
    }

    companion object {
        /**
         * Creates a pre-initiate authentication request with a gateway token ID.
         *
         * @param currencyCode Currency code (e.g., "GBP")
         * @param transactionValue Transaction amount
         * @param fingerprintCallbackUrl Callback URL for fingerprint
         * @param providerId Optional provider identifier
         * @param gatewayTokenId Gateway token identifier
         * @param requestorAuthenticationIndicator Optional authentication indicator
         * @param intent Optional transaction intent
         */
        @Throws(
            CurrencyCodeInvalidException::class,
            FingerprintCallbackUrlEmptyException::class,
            GatewayTokenIdInvalidException::class,
            ProviderIdInvalidException::class
        )
        /**
         * Checks run in this order: callback URL, provider id, then currency code and amount
         * inside Amount, then the gateway token id. The first failure is the one thrown.
         */
        fun createWithGatewayToken(
            currencyCode: String,
            transactionValue: String,
            fingerprintCallbackUrl: String,
            providerId: String?,
            gatewayTokenId: String,
            requestorAuthenticationIndicator: String? = null,
            intent: String? = null
        ): PreInitiateAuthenticationRequest {
            if (StringUtils.isNullOrEmpty(fingerprintCallbackUrl)) {
                throw FingerprintCallbackUrlEmptyException()
            }
            
            // A null or empty provider id counts as absent and is not checked. Any other id may be
            // up to 36 characters, so 36 passes and 37 throws.
            if (providerId != null && providerId.isNotEmpty() && providerId.length > 36) {
                throw ProviderIdInvalidException()
            }
            
            return PreInitiateAuthenticationRequest(
                amount = Amount(currencyCode, transactionValue),
                fingerprintCallbackUrl = fingerprintCallbackUrl,
                providerId = if (providerId != null && providerId.isNotEmpty()) providerId else null,
                card = Card.GatewayToken(gatewayTokenId),
                requestorAuthenticationIndicator = requestorAuthenticationIndicator,
                intent = intent
            )
        }

        /**
         * Creates a pre-initiate authentication request with a scheme token ID.
         *
         * @param currencyCode Currency code (e.g., "GBP")
         * @param transactionValue Transaction amount
         * @param fingerprintCallbackUrl Callback URL for fingerprint
         * @param providerId Optional provider identifier
         * @param schemeTokenId Scheme token identifier
         * @param requestorAuthenticationIndicator Optional authentication indicator
         * @param intent Optional transaction intent
         */
        @Throws(
            CurrencyCodeInvalidException::class,
            FingerprintCallbackUrlEmptyException::class,
            ProviderIdInvalidException::class,
            SchemeTokenIdInvalidException::class
        )
        /**
         * Runs the same checks in the same order as createWithGatewayToken and builds a
         * Card.SchemeToken instead. A bad scheme token id therefore throws only after the URL,
         * provider id and amount have passed.
         */
        fun createWithSchemeToken(
            currencyCode: String,
            transactionValue: String,
            fingerprintCallbackUrl: String,
            providerId: String?,
            schemeTokenId: String,
            requestorAuthenticationIndicator: String? = null,
            intent: String? = null
        ): PreInitiateAuthenticationRequest {
            if (StringUtils.isNullOrEmpty(fingerprintCallbackUrl)) {
                throw FingerprintCallbackUrlEmptyException()
            }

            if (providerId != null && providerId.isNotEmpty() && providerId.length > 36) {
                throw ProviderIdInvalidException()
            }

            return PreInitiateAuthenticationRequest(
                amount = Amount(currencyCode, transactionValue),
                fingerprintCallbackUrl = fingerprintCallbackUrl,
                providerId = if (providerId != null && providerId.isNotEmpty()) providerId else null,
                card = Card.SchemeToken(schemeTokenId),
                requestorAuthenticationIndicator = requestorAuthenticationIndicator,
                intent = intent
            )
        }
    }
}
