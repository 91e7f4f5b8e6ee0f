/*
 * Maps gateway and scheme card token records from API responses into the single CardToken model.
 * Each converter fills the same fields the same way: the last four digits come from the masked
 * account number, the expiry strings are parsed to Int with 0 as the fallback, and the owner type
 * falls back to the caller's default. The source type decides the two kind flags and whether card
 * art is kept. The BaseTokenData variants first safe-cast to the concrete subtype and return null
 * when it does not match. All four converters return null if an exception is thrown while building
 * the token.
 */
package com.melnetor.checkout.utils

import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.services.models.cardtoken.BaseTokenData
import com.melnetor.checkout.services.models.cardtoken.GatewayTokenData
import com.melnetor.checkout.services.models.cardtoken.SchemeTokenData

/**
 * Utility functions for converting token data from API responses to CardToken
 */
@Suppress("TooManyFunctions")
object TokenConversionUtils {

    /**
     * Extracts last four digits from masked primary account number
     */
    fun String.lastFourDigits(): String {
        // Get last 4 characters and validate they are digits, otherwise return "0000"
        val lastFour = this.takeLast(4)
        // Short input passes through as it is, because takeLast returns the whole string: "12"
        // stays "12". An empty string stays empty, because all is true on no characters.
        // "411111******1234" gives "1234", and "********" gives "0000".
        return if (lastFour.all { it.isDigit() }) lastFour else "0000"
    }

    /**
     * Converts GatewayTokenData to CardToken
     */
    fun convertGatewayTokenToCardToken(
        tokenData: GatewayTokenData,
        defaultOwnerType: String
    ): CardToken? {
        // Any exception thrown while reading fields, resolving the brand or building the token is
        // caught below, so callers get null rather than a crash.
        return try {
            val id = tokenData.gatewayTokenId
            // A missing masked number gives an empty last4. A present one with non-digit trailing
            // characters gives "0000", so "" and "0000" tell apart these two cases.
            val lastFourDigits = tokenData.maskedPrimaryAccountNumber?.lastFourDigits() ?: ""
            // Brand comes from the scheme code. A null scheme skips CardBrand.fromCode and leaves
            // brand null.
            val brand = tokenData.scheme?.let { CardBrand.fromCode(it) }
            // Unparseable or missing expiry values become 0, for example "07" gives 7, "ab" gives
            // 0 and null gives 0. Callers must treat 0 as unknown, not as a real month or year.
            val expiryMonth = tokenData.cardExpiryMonth?.toIntOrNull() ?: 0
            val expiryYear = tokenData.cardExpiryYear?.toIntOrNull() ?: 0
            val cardholderName = tokenData.holderName

            // Exactly one kind flag is true. Gateway tokens always get null card art here.
            CardToken(
                id = id,
                last4 = lastFourDigits,
                brand = brand,
                expiryMonth = expiryMonth,
                expiryYear = expiryYear,
                cardholderName = cardholderName,
                isGatewayToken = true,
                isSchemeToken = false,
                fundingSource = tokenData.fundingSource,
                ownerType = tokenData.ownerType ?: defaultOwnerType,
                issuerCountryCode = tokenData.issuerCountryCode,
                scheme = tokenData.scheme,
                issuerName = tokenData.issuerName,
                lastSuccessfulPurchaseDate = tokenData.lastSuccessfulPurchaseDate,
                lastSuccessfulPayoutDate = tokenData.lastSuccessfulPayoutDate,
                cardArtUri = null,
                maskedPrimaryAccountNumber = tokenData.maskedPrimaryAccountNumber
            )
        } catch (e: Exception) {
            // The exception is discarded, so a null result does not say which field failed.
            null
        }
    }

    /**
     * Converts SchemeTokenData to CardToken
     */
    fun convertSchemeTokenToCardToken(
        tokenData: SchemeTokenData,
        defaultOwnerType: String
    ): CardToken? {
        // Same field handling as the gateway converter. Only the id source, the kind flags and the
        // card art differ.
        return try {
            val id = tokenData.schemeTokenId
            val lastFourDigits = tokenData.maskedPrimaryAccountNumber?.lastFourDigits() ?: ""
            val brand = tokenData.scheme?.let { CardBrand.fromCode(it) }
            val expiryMonth = tokenData.cardExpiryMonth?.toIntOrNull() ?: 0
            val expiryYear = tokenData.cardExpiryYear?.toIntOrNull() ?: 0
            val cardholderName = tokenData.holderName

            // Unlike gateway tokens, scheme tokens carry the record's cardArtUri through
            // unchanged.
            CardToken(
                id = id,
                last4 = lastFourDigits,
                brand = brand,
                expiryMonth = expiryMonth,
                expiryYear = expiryYear,
                cardholderName = cardholderName,
                isGatewayToken = false,
                isSchemeToken = true,
                fundingSource = tokenData.fundingSource,
                ownerType = tokenData.ownerType ?: defaultOwnerType,
                issuerCountryCode = tokenData.issuerCountryCode,
                scheme = tokenData.scheme,
                issuerName = tokenData.issuerName,
                lastSuccessfulPurchaseDate = tokenData.lastSuccessfulPurchaseDate,
                lastSuccessfulPayoutDate = tokenData.lastSuccessfulPayoutDate,
                cardArtUri = tokenData.cardArtUri,
                maskedPrimaryAccountNumber = tokenData.maskedPrimaryAccountNumber
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Converts BaseTokenData to GatewayToken CardToken (safe casting)
     */
    fun convertBaseTokenToGatewayToken(
        tokenData: BaseTokenData,
        defaultOwnerType: String
    ): CardToken? {
        return try {
            // A safe cast yields null for any other BaseTokenData subtype. The let block is then
            // skipped, and the function returns null without throwing.
            val gatewayTokenData = tokenData as? GatewayTokenData
            gatewayTokenData?.let {
                // Brand is resolved from the brand name here, not from the scheme code
                CardToken(
                    id = it.gatewayTokenId,
                    last4 = (it.maskedPrimaryAccountNumber ?: "").lastFourDigits(),
                    brand = it.brand?.let { brand -> CardBrand.fromCode(brand) },
                    expiryMonth = it.cardExpiryMonth?.toIntOrNull() ?: 0,
                    expiryYear = it.cardExpiryYear?.toIntOrNull() ?: 0,
                    cardholderName = it.holderName,
                    isGatewayToken = true,
                    isSchemeToken = false,
                    fundingSource = it.fundingSource,
                    ownerType = it.ownerType ?: defaultOwnerType,
                    issuerCountryCode = it.issuerCountryCode,
                    scheme = it.scheme,
                    issuerName = it.issuerName,
                    lastSuccessfulPurchaseDate = it.lastSuccessfulPurchaseDate,
                    lastSuccessfulPayoutDate = it.lastSuccessfulPayoutDate,
                    cardArtUri = null,
                    maskedPrimaryAccountNumber = it.maskedPrimaryAccountNumber
                )
            }
        } catch (e: Exception) {
            // Null here also covers a wrong subtype, so callers cannot tell a type mismatch from a
            // failed build.
            null
        }
    }

    /**
     * Converts BaseTokenData to SchemeToken CardToken (safe casting)
     */
    fun convertBaseTokenToSchemeToken(
        tokenData: BaseTokenData,
        defaultOwnerType: String
    ): CardToken? {
        return try {
            // Returns null for any subtype other than SchemeTokenData. A null masked number goes
            // through lastFourDigits as "", which gives the same empty last4 as the direct
            // converter.
            val schemeTokenData = tokenData as? SchemeTokenData
            schemeTokenData?.let {
                // Brand is resolved from the brand name here, not from the scheme code
                CardToken(
                    id = it.schemeTokenId,
                    last4 = (it.maskedPrimaryAccountNumber ?: "").lastFourDigits(),
                    brand = it.brand?.let { brand -> CardBrand.fromCode(brand) },
                    expiryMonth = it.cardExpiryMonth?.toIntOrNull() ?: 0,
                    expiryYear = it.cardExpiryYear?.toIntOrNull() ?: 0,
                    cardholderName = it.holderName,
                    isGatewayToken = false,
                    isSchemeToken = true,
                    fundingSource = it.fundingSource,
                    ownerType = it.ownerType ?: defaultOwnerType,
                    issuerCountryCode = it.issuerCountryCode,
                    scheme = it.scheme,
                    issuerName = it.issuerName,
                    lastSuccessfulPurchaseDate = it.lastSuccessfulPurchaseDate,
                    lastSuccessfulPayoutDate = it.lastSuccessfulPayoutDate,
                    cardArtUri = it.cardArtUri,
                    maskedPrimaryAccountNumber = it.maskedPrimaryAccountNumber
                )
            }
        } catch (e: Exception) {
            // Any thrown exception is discarded and reported as null.
            null
        }
    }
}
