/*
 * Supplies the component's display text from its config, with fixed English defaults where a
 * config value is null. The submit label is rebuilt on every read from the SDK's current
 * transaction data, so it follows the amount, currency and intent at that moment.
 */
package com.melnetor.checkout.components.clickonce.standalone

import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.CardIntentType

/**
 * Resource for ClickOnce standalone component
 * Holds all configurations and resources for the component
 */
class ClickOnceStandaloneComponentResource(
    private val config: ClickOnceStandaloneComponentConfig
) : BaseComponentResource() {

    // UI Configuration
    val headerTitle: String
        get() = config.headerTitle

    val selectCardText: String
        get() = config.selectCardText

    val expiredText: String
        get() = config.expiredText ?: "EXPIRED"

    val validThruText: String
        get() = config.validThruText ?: "VALID THRU"

    val submitText: String
        get() {
            // A configured template wins: its {amount} and {currency} placeholders are replaced,
            // and the intent-based fallback below is skipped.
            config.submitText?.let { template ->
                val transactionData = DependencyProvider.provideSdkConfig().transactionData
                // Whole amounts are shown without a fractional part
                val formattedAmount = if (transactionData.amount % 1.0 == 0.0) {
                    // For an amount of 25.0 this gives "25".
                    transactionData.amount.toInt().toString()
                } else {
                    // For 25.5 this gives "25.5"; toBigDecimal goes through the double's string
                    // form, so no long binary expansion appears.
                    transactionData.amount.toBigDecimal().toPlainString()
                }
                return template
                    .replace("{amount}", formattedAmount)
                    .replace("{currency}", transactionData.currency.toString())
            }

            // Without a template, a payout card intent gives "Withdraw"; any other or missing
            // intent, or any exception while reading the SDK config, gives "Pay now".
            return try {
                val transactionData = DependencyProvider.provideSdkConfig().transactionData
                val intent = transactionData.intent
                if (intent?.card is CardIntentType.Payout) "Withdraw"
                else "Pay now"
            } catch (e: Exception) {
                "Pay now"
            }
        }

    val submitProcessingText: String
        get() = config.submitProcessingText ?: "Processing payment"

    // Validation messages
    val selectCardValidationMessage: String = "Please select a card"

    // Accessibility
    val accessibilityLabel: String?
        get() = "Click Once Payment"
    val accessibilityHint: String?
        get() = "Select a saved card to pay"
}
