/*
 * Holds a Gson-mapped authentication result: each property binds to the JSON key named in its
 * @SerializedName, and the nested stateData object decodes into StateData. Every field defaults to
 * null except exemptionGranted, which defaults to false, so an absent flag and an explicit false
 * look the same to callers.
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

data class InitiateIntegratedAuthenticationSuccessResponse(
    @SerializedName("uniqueId")
    val uniqueId: String? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("transactionStatus")
    val transactionStatus: String? = null,
    @SerializedName("electronicCommerceIndicator")
    val electronicCommerceIndicator: String? = null,
    @SerializedName("exemptionGranted")
    val exemptionGranted: Boolean = false,
    @SerializedName("exemptionGrantedByIssuer")
    val exemptionGrantedByIssuer: String? = null,
    @SerializedName("acsUrl")
    val acsUrl: String? = null,
    @SerializedName("challengeData")
    val challengeData: String? = null,
    @SerializedName("stateData")
    val stateData: StateData? = null,
    @SerializedName("cardholderInfo")
    val cardholderInfo: String? = null,
) {

    /**
     * Nested code and reason pair read from the stateData object; either stays null when its key
     * is absent.
     */
    data class StateData(
        @SerializedName("code")
        val code: String? = null,
        @SerializedName("reason")
        val reason: String? = null
    )
}
