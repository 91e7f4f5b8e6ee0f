/*
 * Collects submit-time validation results from whichever card payment components the config holds,
 * then adds a consent error and billing address results when the config calls for them.
 * validateComponents chooses the card components by a fixed priority. validateForPaymentMethod
 * chooses them by an explicit method name instead. Both lists go through handleValidationResults,
 * which fires the onValidation callback and packs the results into a ValidationResultSummary.
 * shouldEnableComponents reads a result list to gate the UI, and validateTransactionRequest checks
 * transaction data separately by throwing on failure.
 */
package com.melnetor.checkout.components.cardsubmit.services

import com.melnetor.checkout.R
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.exceptions.ValidationException
import com.melnetor.checkout.components.cardsubmit.models.TransactionData
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.utils.ResourceProvider

/**
 * Validation service that collects and evaluates the validation results
 * of the card submit components.
 */
class ValidationService(
    private val resourceProvider: ResourceProvider
) {

    /**
     * Core validation logic shared across all validation contexts.
     */
    fun validateComponents(
        config: CardSubmitComponentConfig,
        hasConsent: Boolean
    ): List<ValidationResult> {
        // Results are appended in a fixed order: card component results first, then the consent
        // error, then billing address results. handleValidationResults takes its first error
        // message from this order.
        val validationResults = mutableListOf<ValidationResult>()

        val cardOnFile = config.cardOnFileComponent
        val clickOnce = config.clickOnceStandaloneComponent
        val newCard = config.newCardComponent

        // Only the first matching branch runs. For example, with useCardOnFile false and both
        // cardOnFile and clickOnce set, only ClickOnce is validated. The individual card fields
        // are checked only when none of the three composite components is present.
        when {
            // Validate CardOnFile component
            config.useCardOnFile && cardOnFile != null -> {
                validationResults.addAll(cardOnFile.validateWhenSubmit())
            }
            // Validate ClickOnce component
            clickOnce != null -> {
                validationResults.addAll(clickOnce.validateWhenSubmit())
            }
            // Validate NewCard component
            newCard != null -> {
                validationResults.addAll(newCard.validateWhenSubmit())
            }
            // Validate individual fields
            else -> {
                // Each field is null-checked on its own, so missing fields add nothing. With no
                // card components at all, this branch can leave the list empty.
                config.cardNumberComponent?.let { componentCardNumber ->
                    validationResults.addAll(componentCardNumber.validateWhenSubmit())
                }
                config.cardExpiryDateComponent?.let { componentExpiryDate ->
                    validationResults.addAll(componentExpiryDate.validateWhenSubmit())
                }
                config.cardCvcComponent?.let { componentCVC ->
                    validationResults.addAll(componentCVC.validateWhenSubmit())
                }
                config.cardHolderNameComponent?.let { componentHolderName ->
                    validationResults.addAll(componentHolderName.validateWhenSubmit())
                }
            }
        }

        // Validate consent if required
        if (config.isRequired && !hasConsent) {
            // The consent error is added only when consent is required and hasConsent is false. It
            // carries code CC01 and a message looked up through the resource provider.
            val consentError = resourceProvider.getString(R.string.card_consent_required)
            validationResults.add(ValidationResult.error("CC01", consentError))
        }

        val billingAddressComponents = config.billingAddressComponents

        // Address results are collected only when avsRequest is true and billing components exist.
        // Each of the four sub-components is optional and is skipped when null.
        if (config.avsRequest && billingAddressComponents != null) {
            billingAddressComponents.billingAddressComponent?.let { componentBillingHolderName ->
                validationResults.addAll(componentBillingHolderName.validateWhenSubmit())
            }
            billingAddressComponents.addressComponent?.let { componentBillingAddress1 ->
                validationResults.addAll(componentBillingAddress1.validateWhenSubmit())
            }
            billingAddressComponents.countrySelectionComponent?.let { componentBillingCountry ->
                validationResults.addAll(componentBillingCountry.validateWhenSubmit())
            }
            billingAddressComponents.postcodeComponent?.let { componentBillingPostcode ->
                validationResults.addAll(componentBillingPostcode.validateWhenSubmit())
            }
        }

        return validationResults
    }

    /**
     * Handles validation results and triggers the validation callback.
     */
    fun handleValidationResults(
        validationResults: List<ValidationResult>,
        config: CardSubmitComponentConfig
    ): ValidationResultSummary {
        // Errors are the results whose isValid is false. The full list is kept separately for the
        // summary and the callback.
        val errors = validationResults.filter { !it.isValid }

        if (errors.isNotEmpty()) {
            // The callback gets every result, valid ones included, not just the errors. It is
            // invoked in both branches whenever it is non-null.
            config.onValidation?.invoke(validationResults)

            // firstErrorMessage comes from the earliest invalid result. Because of the collection
            // order, a card field error outranks a consent or address error.
            return ValidationResultSummary(
                isValid = false,
                validationResults = validationResults,
                invalidResults = errors,
                firstErrorMessage = errors.firstOrNull()?.errorMessage
            )
        } else {
            config.onValidation?.invoke(validationResults)
            return ValidationResultSummary(
                isValid = true,
                validationResults = validationResults,
                invalidResults = emptyList(),
                firstErrorMessage = null
            )
        }
    }

    /**
     * Validates all components and handles the results.
     */
    fun validateAllComponents(
        config: CardSubmitComponentConfig,
        hasConsent: Boolean
    ): ValidationResultSummary {
        // This is a composition of the two public steps, so calling it also fires the onValidation
        // callback.
        val validationResults = validateComponents(config, hasConsent)
        return handleValidationResults(validationResults, config)
    }

    /**
     * Decides whether components should be enabled based on the validation results.
     */
    fun shouldEnableComponents(
        config: CardSubmitComponentConfig,
        validationResults: List<ValidationResult>
    ): Boolean {
        // When disableUntilValidated is false, the result is true regardless of the input.
        // Otherwise an empty list counts as enabled. For example, [valid, invalid] gives false.
        return if (config.disableUntilValidated) {
            // Only enable if all fields are valid
            validationResults.isEmpty() || validationResults.all { it.isValid }
        } else {
            true
        }
    }

    /**
     * Parameterized validation method for different payment method contexts.
     */
    fun validateForPaymentMethod(
        config: CardSubmitComponentConfig,
        hasConsent: Boolean,
        paymentMethod: String
    ): ValidationResultSummary {
        // The match is on exact strings. Any other value, such as "card", validates no card
        // component, leaving only the consent and address checks.
        val validationResults = mutableListOf<ValidationResult>()

        // Validate based on specific payment method
        when (paymentMethod) {
            "CardOnFile" -> {
                // Unlike validateComponents, this branch does not look at useCardOnFile; a
                // non-null cardOnFileComponent is enough.
                config.cardOnFileComponent?.let { cardOnFile ->
                    validationResults.addAll(cardOnFile.validateWhenSubmit())
                }
            }
            "ClickOnce" -> {
                config.clickOnceStandaloneComponent?.let { clickOnce ->
                    validationResults.addAll(clickOnce.validateWhenSubmit())
                }
            }
            "NewCard" -> {
                val newCard = config.newCardComponent
                // The individual fields are a fallback used only when newCardComponent is null;
                // otherwise they are not validated here.
                if (newCard != null) {
                    validationResults.addAll(newCard.validateWhenSubmit())
                } else {
                    // Validate individual fields
                    config.cardNumberComponent?.let { cardNumber ->
                        validationResults.addAll(cardNumber.validateWhenSubmit())
                    }
                    config.cardExpiryDateComponent?.let { expiry ->
                        validationResults.addAll(expiry.validateWhenSubmit())
                    }
                    config.cardCvcComponent?.let { cvc ->
                        validationResults.addAll(cvc.validateWhenSubmit())
                    }
                    config.cardHolderNameComponent?.let { holder ->
                        validationResults.addAll(holder.validateWhenSubmit())
                    }
                }
            }
        }

        // Add consent validation
        if (config.isRequired && !hasConsent) {
            // This uses the same consent rule and CC01 code as validateComponents, so both paths
            // report consent failures identically.
            val consentError = resourceProvider.getString(R.string.card_consent_required)
            validationResults.add(ValidationResult.error("CC01", consentError))
        }

        // Add address validation if required
        val billingAddressComponents = config.billingAddressComponents

        // The address rule matches validateComponents: it needs avsRequest true and non-null
        // billing components.
        if (config.avsRequest && billingAddressComponents != null) {
            billingAddressComponents.billingAddressComponent?.let { holder ->
                validationResults.addAll(holder.validateWhenSubmit())
            }
            billingAddressComponents.addressComponent?.let { address ->
                validationResults.addAll(address.validateWhenSubmit())
            }
            billingAddressComponents.countrySelectionComponent?.let { country ->
                validationResults.addAll(country.validateWhenSubmit())
            }
            billingAddressComponents.postcodeComponent?.let { postcode ->
                validationResults.addAll(postcode.validateWhenSubmit())
            }
        }

        // Routing through handleValidationResults means onValidation fires for this path as well.
        return handleValidationResults(validationResults, config)
    }

    /**
     * Validates transaction request data before submission.
     */
    @Throws(ValidationException::class)
    fun validateTransactionRequest(transactionData: TransactionData, config: CardSubmitComponentConfig) {
        // A new TransactionDataValidator is created on every call. The outcome depends only on
        // transactionData.
        val validator = TransactionDataValidator()
        val result = validator.validateTransactionRequest(transactionData)
        
        // When the result is invalid, the whole result travels inside the ValidationException.
        // When it is valid, the method returns without a value.
        if (!result.valid) {
            throw ValidationException(result)
        }
    }
}
