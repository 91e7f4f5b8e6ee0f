/*
 * Carries a required gateway token id plus optional card and cryptogram details, and only the
 * account number type feeds the two derived flags.
 */
package com.melnetor.checkout.services.models.googlepay

internal data class DecryptAndTokenVaultData(
    val gatewayTokenId: String,
    val primaryAccountNumberType: String? = null,
    val cryptogram: String? = null,
    val eciIndicator: String? = null,
    val maskedPrimaryAccountNumber: String? = null,
    val fundingSource: String? = null,
    val ownerType: String? = null,
    val issuerName: String? = null,
    val issuerCountryCode: String? = null,
    val cardScheme: String? = null,
) {
    /**
     * The match is case-sensitive, so any other non-null type, such as "card", makes both this and
     * isFundingPan false.
     */
    val isDevicePan: Boolean
        get() = primaryAccountNumberType == "Device"

    // A missing account number type is treated as a funding PAN
    val isFundingPan: Boolean
        get() = primaryAccountNumberType == "Card" || primaryAccountNumberType == null
}
