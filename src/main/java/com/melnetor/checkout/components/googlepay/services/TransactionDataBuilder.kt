package com.melnetor.checkout.components.googlepay.services

import com.google.android.gms.wallet.PaymentData
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.CardData
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.Recurring
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.utils.toEntryTypeString
import com.melnetor.checkout.utils.toIntentTypeString

import org.json.JSONObject

/**
 * TransactionDataBuilder
 *
 * Builds PXP TransactionRequest from Google Pay PaymentData response.
 */
internal class TransactionDataBuilder {

  /**
   * Builds a TransactionRequest from Google Pay PaymentData.
   *
   * @param paymentData The payment data returned from Google Pay
   * @param gatewayTokenId The gateway token
   * @param shopper The shopper information
   * @param sdkConfig The SDK configuration
   * @return A properly formatted TransactionRequest for the PXP API
   */
  fun buildTransactionRequest(
    paymentData: PaymentData,
    gatewayTokenId: String,
    shopper: Shopper?,
    sdkConfig: PxpSdkConfig
  ): TransactionRequest {
    // Parse the Google Pay JSON; the parsed result is not used further
    JSONObject(paymentData.toJson())

    // Transaction id, date, amount and currency all come from sdkConfig, not from the Google Pay
    // response; only gatewayTokenId links this request to the wallet.
    val transactionData = sdkConfig.transactionData

    // Build the request
    val request = TransactionRequest(
      merchantTransactionId = transactionData.merchantTransactionId,
      merchantTransactionDate = transactionData.merchantTransactionDate(),
      fundingData = FundingData(
        card = CardData(
          gatewayTokenId = gatewayTokenId,
          walletType = "GooglePay"
        )
      ),
      amounts = Amounts(
        transaction = transactionData.amount,
        currencyCode = transactionData.currency
      ),
      transactionMethod = TransactionMethod(
        entryType = transactionData.entryType?.toEntryTypeString(),
        fundingType = "Card",
        intent = transactionData.intent?.card?.toIntentTypeString()
      ),
      shopper = shopper
    )

    // Add recurring data if present
    val recurring = transactionData.recurring
    // When recurring settings exist, the payment is always sent as the initial merchant-initiated
    // recurring one; frequency and expiration pass through unchanged.
    val requestWithRecurring = if (recurring != null) {
      request.copy(
        recurring = Recurring(
          processingModel = "MerchantInitiatedInitialRecurring",
          frequencyInDays = recurring.frequencyInDays,
          frequencyExpiration = recurring.frequencyExpiration
        )
      )
    } else {
      request
    }

    // Add shipping address if available
    val shippingAddress = sdkConfig.onGetShippingAddress?.invoke()
    // The shipping callback runs on every build. If it is unset or returns null, the request goes
    // out with no shipping address.
    return if (shippingAddress != null) {
      requestWithRecurring.copy(
        shippingAddress = com.melnetor.checkout.services.models.transaction.ShippingAddress(
          addressLine1 = shippingAddress.addressLine1,
          addressLine2 = shippingAddress.addressLine2,
          postalCode = shippingAddress.postalCode,
          countryCode = shippingAddress.countryCode,
          city = shippingAddress.city,
          county = shippingAddress.county,
          state = shippingAddress.state
        )
      )
    } else {
      requestWithRecurring
    }
  }
}
