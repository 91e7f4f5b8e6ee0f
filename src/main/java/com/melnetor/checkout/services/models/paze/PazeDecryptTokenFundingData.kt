/*
 * Holds the token, expiry and network as required Strings; the three nullable fields default to
 * null and may be omitted.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenFundingData(
    val networkToken: String,
    val expirationMonth: String,
    val expirationYear: String,
    val accountReference: String? = null,
    val cardNetwork: String,
    val tokenUsageType: String? = null,
    val dynamicDataExpiration: String? = null,
)
