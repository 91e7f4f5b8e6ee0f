/*
 * Lists the exemption kinds. Each constant carries the same string both in SerializedName, for
 * Gson, and in value.
 */
package com.melnetor.checkout.services.unityServices.types

import com.google.gson.annotations.SerializedName

/**
 * Applicable Exemptions Type - What exemption seeking to apply.
 */
enum class ApplicableExemptionsType(val value: String) {
    @SerializedName("AnonymousCard")
    ANONYMOUS_CARD("AnonymousCard"),

    @SerializedName("LowValue")
    LOW_VALUE("LowValue"),

    @SerializedName("SecureCorporate")
    SECURE_CORPORATE("SecureCorporate"),

    @SerializedName("TrustedBeneficiary")
    TRUSTED_BENEFICIARY("TrustedBeneficiary"),

    @SerializedName("TransactionRiskAnalysis")
    TRANSACTION_RISK_ANALYSIS("TransactionRiskAnalysis");

    /**
     * Returning value keeps string conversion identical to the Gson wire form.
     */
    override fun toString(): String = value
}
