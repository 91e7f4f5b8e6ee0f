package com.melnetor.checkout.services.models

import com.melnetor.checkout.services.models.transaction.Shopper

/**
 * expiryMonth, expiryYear, cvc and holderName default to empty strings, not null; the getEffective
 * helpers turn blank values into null.
 */
data class CardComponentData(
    val number: String,
    val expiryDate: String,
    val expiryMonth: String = "",
    val expiryYear: String = "",
    val cvc: String = "",
    val cardVerificationCode: String? = null,
    val holderName: String = "",
    val amount: Double? = null,
    val currency: String? = null,
    val transactionId: String? = null,
    val processingModel: String? = null,
    val shopper: Shopper? = null,
    val entryType: String? = null,
    val intent: String? = null,
    val recurringFrequencyInDays: Int? = null,
    val recurringFrequencyExpiration: String? = null
) {
    /**
     * Gets CVC value, using cardVerificationCode if available, otherwise cvc
     */
    fun getEffectiveCvc(): String? {
        // A blank cardVerificationCode falls back to cvc. For example, ("", "123") yields
        // "123".
        val code = cardVerificationCode?.takeIf { it.isNotBlank() } ?: cvc
        return if (code.isNullOrBlank()) null else code
    }

    /**
     * Returns true if CVC is available
     */
    fun hasCvc(): Boolean = cvc.isNotBlank() || !cardVerificationCode.isNullOrBlank()

    /**
     * Gets holder name, returning null if blank
     */
    fun getEffectiveHolderName(): String? {
        return if (holderName.isNotBlank()) holderName else null
    }
}
