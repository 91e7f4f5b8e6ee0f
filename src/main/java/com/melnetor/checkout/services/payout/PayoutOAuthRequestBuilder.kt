package com.melnetor.checkout.services.payout

import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionComponentConfig
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.transaction.validators.TransactionDataValidator

/**
 * Builds payout request payloads for OAuth-based PayPal payout component.
 *
 * The payer ID passed to the builder takes precedence over the one in the SDK configuration.
 *
 * @property sdkConfig SDK configuration containing merchant and transaction data
 * @property componentConfig OAuth payout submission component configuration
 */
internal class PayoutOAuthRequestBuilder(
    private val sdkConfig: PxpSdkConfig,
    private val componentConfig: PayPalPayoutOAuthSubmissionComponentConfig,
    private val payerId: String? = null,
    private val validator: TransactionDataValidator = TransactionDataValidator()
) {

    /**
     * Declared with no members. It gives the class a companion that extension functions can
     * target.
     */
    companion object

    /**
     * Builds the payout request for OAuth-based transactions.
     *
     * @return Complete PayoutRequest ready for API submission
     * @throws IllegalStateException if PayPal payer ID is not configured
     */
    fun build(): PayoutRequest {
        // Get merchantTransactionDate
        val merchantTransactionDate = sdkConfig.transactionData.merchantTransactionDate()

        // Use payerId from element if provided, otherwise use from PxpSdkConfig
        val finalPayerId = payerId ?: sdkConfig.paypalConfig?.payout?.paypalWallet?.payerId
        ?: throw IllegalStateException("PayPal payer ID is required for OAuth payout")

        // Only a null payer ID from both sources throws above. A blank one still becomes the
        // receiver, with recipientType "PaypalId". Amount and currency are copied unchanged, so
        // 10.0 and "EUR" go out as 10.0 and "EUR".
        return PayoutRequest(
            merchant = sdkConfig.transactionData.merchant,
            site = sdkConfig.siteName ?: "",
            merchantTransactionId = sdkConfig.transactionData.merchantTransactionId,
            merchantTransactionDate = merchantTransactionDate,
            transactionMethod = PayoutRequest.TransactionMethod(
                intent = "Payout",
                entryType = "Ecom",
                fundingType = "Paypal"
            ),
            fundingData = PayoutRequest.FundingData(
                paypal = PayoutRequest.PaypalData(
                    payoutData = PayoutRequest.PayoutData(
                        recipientType = "PaypalId",
                        receiver = finalPayerId,
                        null,
                        recipientWallet = "Paypal"
                    )
                )
            ),
            amounts = PayoutRequest.Amounts(
                transaction = sdkConfig.transactionData.amount,
                currencyCode = sdkConfig.transactionData.currency
            )
        )
    }
}
