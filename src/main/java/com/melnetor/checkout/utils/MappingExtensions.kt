/*
 * Converts between the public checkout models and the service-layer models, and turns entry and
 * intent types into strings. Public card data becomes service card data with every null replaced
 * by an empty string, and an empty expiryDate is filled from getFormattedExpiryDate(). Going the
 * other way, the month and year are split out of expiryDate by ExpiryDateUtil.parseExpiryDate,
 * which returns "01" and "2030" for input it cannot read. Billing addresses go through
 * toAddressVerification() first, then to either the AddressVerificationData DTO or the service
 * AddressVerification.
 */
package com.melnetor.checkout.utils

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.BillingAddressData
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.IntentType
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.services.models.CardComponentData as ServiceCardComponentData
import com.melnetor.checkout.services.models.authentication.ThreeDSAuthenticationData
import com.melnetor.checkout.services.models.transaction.AddressVerification as ServiceAddressVerification
import com.melnetor.checkout.services.models.transaction.AddressVerificationData
import com.melnetor.checkout.services.models.transaction.ThreeDSAuthData

// =====================================================================
// Public → Service
// =====================================================================

internal fun CardComponentData.toServiceCardComponentData() = ServiceCardComponentData(
    number         = number ?: "",
    // If user provides full "MM/YYYY" expiryDate, use it directly (may be MM/YY on the API).
    // If user provides expiryMonth + expiryYear, combine them.
    expiryDate     = (expiryDate ?: "").ifEmpty { getFormattedExpiryDate() },
    expiryMonth    = expiryMonth ?: "",
    expiryYear     = expiryYear ?: "",
    cvc            = cvc ?: "",
    holderName     = holderName ?: ""
)

// =====================================================================
// Service → Public
// =====================================================================

internal fun ServiceCardComponentData.toPublicCardComponentData() = CardComponentData(
    number         = number,
    expiryMonth    = if (this.expiryDate.isNotEmpty()) ExpiryDateUtil.parseExpiryDate(this.expiryDate).first else "",
    expiryYear     = if (this.expiryDate.isNotEmpty()) ExpiryDateUtil.parseExpiryDate(this.expiryDate).second else "",
    cvc            = cvc,
    holderName     = holderName,
    expiryDate     = expiryDate
)

/**
 * houseNumberOrName fills both addressLine1 and houseNumberOrName, and countryCode fills both
 * country and countryCode. addressLine2, city and state are always empty. A null field becomes "",
 * so a null postalCode gives postalCode "".
 */
internal fun AddressVerification.toAddressVerificationData() = AddressVerificationData(
    addressLine1      = houseNumberOrName ?: "",   // DTO requires non-null
    addressLine2      = "",
    city              = "",
    state             = "",
    postalCode        = postalCode ?: "",
    country           = countryCode ?: "",
    houseNumberOrName = houseNumberOrName ?: "",
    countryCode       = countryCode ?: ""
)

/**
 * The numeric country code from the billing address is stored in countryCode, and only line1 is
 * kept as houseNumberOrName. Any other billing fields are dropped here.
 */
internal fun BillingAddressData.toAddressVerification() =
    AddressVerification(
        countryCode        = countryNumericCode,
        houseNumberOrName  = line1,
        postalCode         = postalCode
    )

/**
 * Only these two values are copied, and directoryServerTransactionId is renamed to
 * dsTransactionId.
 */
internal fun ThreeDSAuthenticationData.toThreeDSAuthData() =
    ThreeDSAuthData(
        dsTransactionId       = this.directoryServerTransactionId,
        authenticationId      = authenticationId
    )

/**
 * Values pass through unchanged, without the empty-string defaults that toAddressVerificationData
 * applies.
 */
internal fun AddressVerification.toAddressVerification() =
    ServiceAddressVerification(
        countryCode        = this.countryCode,
        houseNumberOrName  = this.houseNumberOrName,
        postalCode         = this.postalCode,
    )

// =====================================================================
// Public enum sealed class → String
// =====================================================================

internal fun EntryType.toEntryTypeString(): String = when (this) {
    is EntryType.Ecom -> "Ecom"
    is EntryType.Moto -> "Moto"
}

/**
 * These three strings come entirely from each type's toString(), so changing toString() changes
 * the mapped value.
 */
internal fun CardIntentType.toIntentTypeString(): String = this.toString()

internal fun PayPalIntentType.toIntentTypeString(): String = this.toString()

internal fun AeropayIntentType.toIntentTypeString(): String = this.toString()

/**
 * Each case maps to a fixed literal, so renaming a subtype does not change the string. Because
 * there is no else branch, adding an IntentType subtype will not compile until it is mapped here.
 */
internal fun IntentType.toIntentTypeString(): String = when (this) {
    is IntentType.Authorisation          -> "Authorisation"
    is IntentType.Purchase               -> "Purchase"
    is IntentType.Verification           -> "Verification"
    is IntentType.EstimatedAuthorisation -> "EstimatedAuthorisation"
    is IntentType.Payout                 -> "Payout"
}
