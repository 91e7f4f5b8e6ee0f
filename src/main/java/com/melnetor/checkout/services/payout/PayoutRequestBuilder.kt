package com.melnetor.checkout.services.payout

import com.melnetor.checkout.components.payoutsubmission.PayoutSubmissionComponentConfig
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.payout.PayoutRequest
import com.melnetor.checkout.services.transaction.validators.TransactionDataValidator

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Builds payout request payloads from merchant configuration and transaction data.
 *
 * Payout request specifics:
 * - Uses [PayoutRequest] with [PayoutRequest.PayoutData]
 * - `variant` is `"Payout"` (singular)
 * - `externalSourceId` and `merchantId` are empty
 *
 * @property sdkConfig SDK configuration containing merchant and transaction data
 * @property componentConfig Component configuration containing the recipient wallet type
 */
internal class PayoutRequestBuilder(
    private val sdkConfig: PxpSdkConfig,
    private val componentConfig: PayoutSubmissionComponentConfig,
    private val payerId: String? = null,
    private val validator: TransactionDataValidator = TransactionDataValidator()
) {

    companion object {
        private val ISO_DATE_FORMATTER = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    /**
     * Builds the complete [PayoutRequest] ready for submission.
     *
     * @return Fully configured PayoutRequest ready for API submission
     */
    fun build(): PayoutRequest {
        // Build request based on wallet type
        return when {
            // Exact, case-sensitive match. Unlike validateComponentConfig, which lets a blank
            // wallet through, a blank value here goes to the else branch and throws.
            componentConfig.recipientWallet == "Paypal" -> {
                // PayPal wallet payout
                val merchantTransactionDate = sdkConfig.transactionData.merchantTransactionDate()
                // When no payer ID is configured, the receiver falls back to "".
                // validatePayoutRequest then rejects that with InvalidReceiver.
                PayoutRequest(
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
                                receiver = payerId ?: sdkConfig.paypalConfig?.payout?.paypalWallet?.payerId ?: "", // Direct payer ID for PayPal wallet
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
            // Venmo is recognised but rejected with UnsupportedOperationException, so callers can
            // tell it apart from an unknown wallet.
            componentConfig.recipientWallet == "Venmo" -> {
                throw UnsupportedOperationException(
                    "Venmo wallet payout is not yet supported. Please use PayPal wallet type for now."
                )
            }
            else -> {
                // Any other value lands here, including a blank value or "paypal" in a different
                // case.
                throw IllegalArgumentException(
                    "Unsupported recipient wallet type: '${componentConfig.recipientWallet}'. " +
                            "Only 'Paypal' and 'Venmo' are supported."
                )
            }
        }
    }
}
