/*
 * Maps SCA exemption wire strings to enum constants and back; lookup compares exact,
 * case-sensitive strings, so only the listed spellings resolve.
 */
package com.melnetor.checkout.services.models.transaction

/**
 * Values: AnonymousCard,LowValue,SecureCorporate,TransactionRiskAnalysis,TrustedBeneficiary,noSCA
 */
enum class ScaExemptionType(val value: String) {
    ANONYMOUS_CARD("AnonymousCard"),
    LOW_VALUE("LowValue"),
    SECURE_CORPORATE("SecureCorporate"),
    TRANSACTION_RISK_ANALYSIS("TransactionRiskAnalysis"),
    TRUSTED_BENEFICIARY("TrustedBeneficiary"),
    NO_SCA("noSCA");

    companion object {
        /**
         * Null or unmatched input, such as "lowvalue", yields null.
         */
        fun fromString(value: String?): ScaExemptionType? = value?.let {values().find { it.value == value }}
        /**
         * A null constant gives null.
         */
        fun toString(scaExemptionType: ScaExemptionType?) = scaExemptionType?.value
    }
}
