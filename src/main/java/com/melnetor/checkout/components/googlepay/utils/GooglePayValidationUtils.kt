/*
 * Checks a Google Pay button configuration's payment data request and throws
 * GooglePayConfigurationValidationFailedException at the first rule it breaks.
 * validatePaymentRequest is the only public entry point. It requires a request to be present, then
 * hands off to private checks for payment methods, transaction info, shipping address parameters
 * and shipping options. Each check walks its list in order and stops at the first bad entry.
 * Nothing is returned and no state is kept, so a call that returns normally means every check
 * passed.
 */
package com.melnetor.checkout.components.googlepay.utils

import com.melnetor.checkout.components.googlepay.types.CardAuthMethod
import com.melnetor.checkout.components.googlepay.types.CardNetwork
import com.melnetor.checkout.components.googlepay.types.DisplayItem
import com.melnetor.checkout.components.googlepay.types.GooglePayButtonComponentConfig
import com.melnetor.checkout.components.googlepay.types.PaymentMethodSpecification
import com.melnetor.checkout.components.googlepay.types.ShippingAddressParameters
import com.melnetor.checkout.components.googlepay.types.ShippingOptionParameters
import com.melnetor.checkout.components.googlepay.types.TransactionInfo
import com.melnetor.checkout.exceptions.GooglePayConfigurationValidationFailedException

object GooglePayValidationUtils {

    /**
     * A null list and an empty list are rejected alike. After the throw, Kotlin's isNullOrEmpty
     * contract smart-casts the list to non-null, so forEachIndexed always runs over at least one
     * spec.
     */
    private fun validateAllowedPaymentMethodSpecifications(allowedPaymentMethodSpecifications: List<PaymentMethodSpecification>?) {
        if (allowedPaymentMethodSpecifications.isNullOrEmpty()) {
            throw GooglePayConfigurationValidationFailedException("At least one payment method must be configured")
        }

        allowedPaymentMethodSpecifications.forEachIndexed { index, paymentMethod ->
            validatePaymentMethodSpecification(paymentMethod, index)
        }
    }

    @Throws(GooglePayConfigurationValidationFailedException::class)
    private fun validatePaymentMethodSpecification(
        paymentMethod: PaymentMethodSpecification,
        index: Int,
    ) {
        // Card networks are checked before auth methods, so a spec that lacks both reports only
        // the network error.
        validateCardNetworks(paymentMethod.parameters.allowedCardNetworks)
        validateAuthMethods(paymentMethod.parameters.allowedAuthMethods)

        // A null list and an empty list both count as unset, so an empty allowed list next to a
        // filled blocked list passes.
        val hasAllowedCountryCodes = !paymentMethod.parameters.allowedIssuerCountryCodes.isNullOrEmpty()
        val hasBlockedCountryCodes = !paymentMethod.parameters.blockedIssuerCountryCodes.isNullOrEmpty()

        if (hasAllowedCountryCodes && hasBlockedCountryCodes) {
            // The index is zero-based and the message adds 1, so the second spec is reported as
            // "Payment method 2".
            throw GooglePayConfigurationValidationFailedException("Payment method ${index + 1}: allowedIssuerCountryCodes and blockedIssuerCountryCodes are mutually exclusive. Only one should be set.")
        }
    }

    @Throws(GooglePayConfigurationValidationFailedException::class)
    private fun validateCardNetworks(cardNetworks: List<CardNetwork>?) {
        if (cardNetworks.isNullOrEmpty()) {
            throw GooglePayConfigurationValidationFailedException("At least one card network must be configured")
        }
    }

    @Throws(GooglePayConfigurationValidationFailedException::class)
    private fun validateAuthMethods(authMethods: List<CardAuthMethod>?) {
        if (authMethods.isNullOrEmpty()) {
            throw GooglePayConfigurationValidationFailedException("At least one authentication method must be configured")
        }
    }

    /**
     * The checks run in this order: currency, price, country, display items.
     */
    private fun validateTransactionInfo(transactionInfo: TransactionInfo) {
        if (transactionInfo.currencyCode.isBlank()) {
            throw GooglePayConfigurationValidationFailedException("Missing transactionInfo.currencyCode")
        }

        // Only the length is checked, not case or letters, so "usd" passes and "EU" fails.
        if (transactionInfo.currencyCode.length != 3) {
            throw GooglePayConfigurationValidationFailedException("Currency code must be exactly 3 characters (ISO 4217)")
        }

        if (transactionInfo.totalPrice.isBlank()) {
            throw GooglePayConfigurationValidationFailedException("Missing transactionInfo.totalPrice")
        }

        // The pattern accepts digits with an optional one- or two-digit fraction. "10", "10.5" and
        // "10.00" match; "10.", ".50", "-1", "10.005" and "1,000.00" do not.
        if (!transactionInfo.totalPrice.matches(Regex("^\\d+(\\.\\d{1,2})?$"))) {
            throw GooglePayConfigurationValidationFailedException("Total price must be a valid decimal number (e.g., \"10.00\")")
        }

        // countryCode is optional. Only a non-null value is length-checked, so an empty string
        // fails because its length is 0.
        transactionInfo.countryCode?.let {
            if (it.length != 2) {
                throw GooglePayConfigurationValidationFailedException("Country code must be exactly 2 characters (ISO 3166-1 alpha-2)")
            }
        }

        transactionInfo.displayItems?.let { displayItems ->
            validateDisplayItems(displayItems)
        }
    }

    /**
     * An empty list passes, because the loop has nothing to check. Prices use the same pattern as
     * totalPrice, and entries are reported from 1.
     */
    private fun validateDisplayItems(displayItems: List<DisplayItem>) {
        displayItems.forEachIndexed { index, item ->
            if (item.label.isBlank()) {
                throw GooglePayConfigurationValidationFailedException("Display item ${index + 1}: Missing label")
            }

            if (item.price.isBlank()) {
                throw GooglePayConfigurationValidationFailedException("Display item ${index + 1}: Missing price")
            }

            if (!item.price.matches(Regex("^\\d+(\\.\\d{1,2})?$"))) {
                throw GooglePayConfigurationValidationFailedException("Display item ${index + 1}: Price must be a valid decimal number (e.g., \"10.00\")")
            }
        }
    }

    private fun validateShippingAddressParameters(shippingAddressParameters: ShippingAddressParameters) {
        // A null allowedCountryCodes skips every check here, but an explicitly empty list is
        // rejected. Each code is checked for length only.
        shippingAddressParameters.allowedCountryCodes?.let { countryCodes ->
            if (countryCodes.isEmpty()) {
                throw GooglePayConfigurationValidationFailedException("At least one country code must be provided")
            }
            countryCodes.forEachIndexed { index, code ->
                if (code.length != 2) {
                    throw GooglePayConfigurationValidationFailedException("Country code ${index + 1}: Must be exactly 2 characters (ISO 3166-1 alpha-2)")
                }
            }
        }
    }

    /**
     * An empty list is rejected. Each option needs a non-blank id and label. Duplicate ids are not
     * checked.
     */
    private fun validateShippingOptionParameters(shippingOptionParameters: ShippingOptionParameters) {
        if (shippingOptionParameters.shippingOptions.isEmpty()) {
            throw GooglePayConfigurationValidationFailedException("At least one shipping option must be provided")
        }

        shippingOptionParameters.shippingOptions.forEachIndexed { index, option ->
            if (option.id.isBlank()) {
                throw GooglePayConfigurationValidationFailedException("Shipping option ${index + 1}: Missing id")
            }

            if (option.label.isBlank()) {
                throw GooglePayConfigurationValidationFailedException("Shipping option ${index + 1}: Missing label")
            }
        }
    }

    /**
     * A null transactionInfo or shippingAddressParameters is skipped entirely. Only a missing
     * paymentDataRequest and a missing payment-method list fail at this top level.
     */
    fun validatePaymentRequest(config: GooglePayButtonComponentConfig) {
        val paymentRequest = config.paymentDataRequest
            ?: throw GooglePayConfigurationValidationFailedException("Missing paymentDataRequest")

        // Validate top-level fields
        validateAllowedPaymentMethodSpecifications(paymentRequest.allowedPaymentMethods)
        paymentRequest.transactionInfo?.let { validateTransactionInfo(it) }

        // Only validate shipping address parameters if provided
        paymentRequest.shippingAddressParameters?.let {
            validateShippingAddressParameters(it)
        }

        // Validate shippingOptionParameters - required when shippingOptionRequired is true
        if (paymentRequest.shippingOptionRequired && paymentRequest.shippingOptionParameters == null) {
            // This check runs before the shipping options themselves are validated, so a required
            // but absent block gets this message. When shippingOptionRequired is false, any
            // parameters that are provided are still validated below.
            throw GooglePayConfigurationValidationFailedException("shippingOptionParameters is required when shippingOptionRequired is true")
        }

        // Only validate shipping option parameters if provided
        paymentRequest.shippingOptionParameters?.let { validateShippingOptionParameters(it) }
    }
}
