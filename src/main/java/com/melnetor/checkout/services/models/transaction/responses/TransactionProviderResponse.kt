package com.melnetor.checkout.services.models.transaction.responses

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * Provide the transaction provider data response information.
 * @property provider Name of the provider that processed the transaction.
 * @property code Code returned by the provider.
 * @property message Message returned by the provider.
 * @property merchantId Unique identifier of the merchant linked to the PSP transaction (MID).
 * @property cardVerificationCodeResult CVV (Card Verification Value) or CSC (Card Security Code) result.
 * @property addressVerificationServiceResult AVS (Address Verification Service) Result.
 * @property avsResult AVS (Address Verification Service) Result of the provider.
 * @property cvcResult CVV (Card Verification Value) or CSC/CVC (Card Security Code) result of the provider.
 * @property schemeTransactionId Card Scheme Transaction Identifier.
 * @property paymentAccountReference Card Payment Account Reference.
 * @property electronicCommerceIndicatorAdjustment Electronic Commerce Indicator Adjustment.
 * @property settlementDate Settlement Date of the transaction.
 * @property merchantAdvice Merchant advice data.
 */
@StabilityInferred(parameters = 1)
data class TransactionProviderResponse(
    @SerializedName("provider")
    val provider: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("merchantId")
    val merchantId: String,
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
    @SerializedName("merchantAdvice")
    val merchantAdvice: TransactionMerchantAdvice? = null
)
