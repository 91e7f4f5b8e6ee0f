package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Response model for transaction authentication initiation.
 * Contains authentication details and challenge information.
 */
data class InitiateAuthenticationResponse(
    @SerializedName("authenticationId")
    val authenticationId: String,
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
    @SerializedName("applicableExemptions")
    val applicableExemptions: String? = null,
    @SerializedName("transactionId")
    val transactionId: String? = null,
    @SerializedName("dsTransactionId")
    val dsTransactionId: String? = null,
    @SerializedName("challengeToken")
    val challengeToken: String? = null,
    @SerializedName("acsUrl")
    val acsUrl: String? = null,
    @SerializedName("challengeData")
    val challengeData: String? = null,
    @SerializedName("stateData")
    val stateData: Map<String, String>? = null,
    @SerializedName("cardholderInfo")
    val cardholderInfo: String? = null,
    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,
    @SerializedName("schemeTokenId")
    val schemeTokenId: String? = null
)
