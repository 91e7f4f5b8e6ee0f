/*
 * Maps a JSON funding payload onto Gson data classes. Each property's JSON key is fixed by its
 * @SerializedName, so renaming a Kotlin property leaves the wire format unchanged. The nesting
 * mirrors the JSON: FundingData holds ProviderResponse, which holds PaymentSource and then
 * PayPalData, while TokenData serves two fields. Every property is nullable and defaults to null,
 * so an absent key simply stays null.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor,
 * which Gson can use. The flat verification-result strings here also appear inside
 * ProviderResponse, and nothing here chooses between the two copies.
 */
data class FundingData(
    @SerializedName("cardScheme")
    val cardScheme: String? = null,

    @SerializedName("gatewayTokenId")
    val gatewayTokenId: String? = null,

    @SerializedName("schemeTokenNumber")
    val schemeTokenNumber: String? = null,

    @SerializedName("cardVerificationCodeResult")
    val cardVerificationCodeResult: String? = null,

    @SerializedName("addressVerificationServiceResult")
    val addressVerificationServiceResult: String? = null,

    @SerializedName("avsResult")
    val avsResult: String? = null,

    @SerializedName("cvcResult")
    val cvcResult: String? = null,

    @SerializedName("providerResponse")
    val providerResponse: ProviderResponse? = null,

    @SerializedName("gatewayToken")
    val gatewayToken: TokenData? = null,

    @SerializedName("schemeToken")
    val schemeToken: TokenData? = null
) {
    /**
     * Carries the provider's own code and message, kept separate from the top-level fields of
     * FundingData.
     */
    data class ProviderResponse(
        @SerializedName("provider")
        val provider: String? = null,

        @SerializedName("code")
        val code: String? = null,

        @SerializedName("message")
        val message: String? = null,

        @SerializedName("merchantId")
        val merchantId: String? = null,

        @SerializedName("cardVerificationCodeResult")
        val cardVerificationCodeResult: String? = null,

        @SerializedName("addressVerificationServiceResult")
        val addressVerificationServiceResult: String? = null,

        @SerializedName("avsResult")
        val avsResult: String? = null,

        @SerializedName("cvcResult")
        val cvcResult: String? = null,

        @SerializedName("schemeTransactionId")
        val schemeTransactionId: String? = null,

        @SerializedName("paymentAccountReference")
        val paymentAccountReference: String? = null,

        @SerializedName("electronicCommerceIndicatorAdjustment")
        val electronicCommerceIndicatorAdjustment: String? = null,

        @SerializedName("settlementDate")
        val settlementDate: String? = null,

        @SerializedName("paymentSource")
        val paymentSource: PaymentSource? = null
    )

    /**
     * The email is reached as paymentSource.paypal.emailAddress, and any missing level yields null
     * from that point down.
     */
    data class PaymentSource(
        @SerializedName("paypal")
        val paypal: PayPalData? = null
    )

    data class PayPalData(
        @SerializedName("emailAddress")
        val emailAddress: String? = null
    )

    /**
     * One shape serves both gatewayToken and schemeToken, so changing it changes how both are
     * parsed.
     */
    data class TokenData(
        @SerializedName("tokenId")
        val tokenId: String? = null,

        @SerializedName("scheme")
        val scheme: String? = null,

        @SerializedName("maskedPan")
        val maskedPan: String? = null,

        @SerializedName("expiryDate")
        val expiryDate: String? = null
    )
}
