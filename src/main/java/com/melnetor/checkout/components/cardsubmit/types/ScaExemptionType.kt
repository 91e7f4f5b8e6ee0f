package com.melnetor.checkout.components.cardsubmit.types

/**
 * Strong Customer Authentication (SCA) exemption reason codes.
 * Convert from/to API string with toApiValue() / fromApiValue().
 */
enum class ScaExemptionType {
    /**
     * Each constant needs its string in both toApiValue and fromApiValue. The compiler checks only
     * toApiValue, so a string left out of fromApiValue parses to null.
     */
    ANONYMOUS_CARD,
    LOW_VALUE,
    SECURE_CORPORATE,
    TRANSACTION_RISK_ANALYSIS,
    TRUSTED_BENEFICIARY;

    /** Returns the API string value (e.g. "AnonymousCard", "LowValue"). */
    fun toApiValue(): String = when (this) {
        ANONYMOUS_CARD -> "AnonymousCard"
        LOW_VALUE -> "LowValue"
        SECURE_CORPORATE -> "SecureCorporate"
        TRANSACTION_RISK_ANALYSIS -> "TransactionRiskAnalysis"
        TRUSTED_BENEFICIARY -> "TrustedBeneficiary"
    }

    /**
     * Matching is exact and case-sensitive, so "lowValue" yields null.
     */
    companion object {
        /** Parses API string to enum; returns null for missing or unknown values. */
        fun fromApiValue(value: String?): ScaExemptionType? = when (value) {
            "AnonymousCard" -> ANONYMOUS_CARD
            "LowValue" -> LOW_VALUE
            "SecureCorporate" -> SECURE_CORPORATE
            "TransactionRiskAnalysis" -> TRANSACTION_RISK_ANALYSIS
            "TrustedBeneficiary" -> TRUSTED_BENEFICIARY
            else -> null
        }
    }
}
