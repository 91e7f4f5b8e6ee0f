/*
 * Checks a PayPal transaction request before it is used and gathers every field problem instead of
 * stopping at the first one. validateTransactionRequest creates one insertion-ordered map and runs
 * its own required-field, length, format and date checks. It then passes that same map to the
 * companion helpers for the experience context and the shipping options, and finally checks the
 * shipping address. If the map holds any entry, one PaypalValidationException carries all of them.
 * The funding-source and intent checks stand apart: they share no state with the request check and
 * throw IllegalArgumentException on their first failure.
 */
package com.melnetor.checkout.services.paypalTransaction.validators

import com.melnetor.checkout.components.paypal.types.ShippingPreference
import com.melnetor.checkout.exceptions.PaypalValidationException
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.paypalTransaction.PaypalTransactionRequest
import com.melnetor.checkout.services.paypalTransaction.PaypalTransactionConstants
import errors.putFieldError
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.regex.Pattern

/**
 * Holds no state of its own, so one instance can check any number of requests; each call to
 * validateTransactionRequest builds a fresh error map.
 */
internal class PaypalTransactionDataValidator {

    /**
     * The helpers here keep no state. They take the caller's error map and add to it, so their
     * findings end up in the same exception as the caller's own checks.
     */
    companion object {
        private fun validateShippingOptions(
            transactionRequest: PaypalTransactionRequest,
            map: LinkedHashMap<String, ValidationResult.ValidationFieldError>
        ) {
            // Both values are read through safe calls, so a request without fundingData, paypal or
            // experienceContext gives null here. In that case this method makes no shipping-option
            // checks at all.
            val shippingOptions = transactionRequest.fundingData?.paypal?.shippingOptions
            val shippingPreference = transactionRequest.fundingData?.paypal?.experienceContext?.shippingPreference

            // Shipping options are not allowed with these shipping preferences
            if (shippingOptions != null && shippingPreference in listOf(ShippingPreference.NoShipping.toString(), ShippingPreference.SetProvidedAddress.toString())) {
                // The early return below skips every per-option check. A request that sends
                // options with a disallowed preference gets only this one shipping-option error.
                // The check fires on a non-null list, so even an empty list triggers it.
                putFieldError(
                    "Shipping options are not supported when ShippingPreference is set as 'NoShipping' or 'SetProvidedAddress'.",
                    "INVALID_SHIPPING_PREFERENCE",
                    map,
                    "shippingPreference"
                )
                return
            }

            // An empty list passes with no errors, including no missing-selection error, because
            // the count and currency checks sit inside the isNotEmpty branch.
            shippingOptions?.let { options ->
                if (options.isNotEmpty()) {
                    // Counts options whose selected flag is exactly true. Options set to false add
                    // nothing, and null ones are reported separately inside the loop.
                    var selectedCount = 0
                    // A set, so options that share one valid currency code count once. Only codes
                    // that passed the length check are added. The comparison is exact, so "usd"
                    // and "USD" count as two codes.
                    val currencyCodes = mutableSetOf<String>()

                    // Field keys carry the option's index, so shippingOptions[2].label points the
                    // caller at the third option.
                    options.forEachIndexed { index, shippingOption ->
                        val fieldPrefix = "shippingOptions[$index]"

                        // Validate id
                        if (shippingOption.id.isNullOrBlank()) {
                            putFieldError("Shipping option id is required", "REQUIRED_FIELD", map, "$fieldPrefix.id")
                        } else if (shippingOption.id.length > PaypalTransactionConstants.MAX_SHIPPING_OPTION_ID_LENGTH) {
                            putFieldError(
                                "Shipping option id must be at most 127 characters",
                                "MAX_LENGTH_EXCEEDED", map, "$fieldPrefix.id"
                            )
                        }

                        // Validate label
                        if (shippingOption.label.isNullOrBlank()) {
                            putFieldError("Shipping option label is required", "REQUIRED_FIELD", map, "$fieldPrefix.label")
                        } else if (shippingOption.label.length > PaypalTransactionConstants.MAX_SHIPPING_OPTION_LABEL_LENGTH) {
                            putFieldError(
                                "Shipping option label must be at most 127 characters",
                                "MAX_LENGTH_EXCEEDED", map, "$fieldPrefix.label"
                            )
                        }

                        // Validate selected
                        when (shippingOption.selected) {
                            // Worked case: three options flagged true, false and true leave
                            // selectedCount at 2, which reports MULTIPLE_SELECTIONS_NOT_ALLOWED
                            // after the loop.
                            true -> selectedCount++
                            null -> putFieldError("Shipping option selected is required", "REQUIRED_FIELD", map, "$fieldPrefix.selected")
                            else -> {}
                        }

                        if (shippingOption.amounts != null) {
                            val amounts = shippingOption.amounts
                            if (amounts.currencyCode.isNullOrBlank()) {
                                putFieldError("Currency code is required when amounts is provided", "REQUIRED_FIELD", map, "$fieldPrefix.amounts.currencyCode")
                            } else if (amounts.currencyCode.length != PaypalTransactionConstants.CURRENCY_CODE_LENGTH) {
                                putFieldError(
                                    "Currency code must be exactly 3 characters",
                                    "INVALID_LENGTH", map, "$fieldPrefix.amounts.currencyCode"
                                )
                            } else {
                                currencyCodes.add(amounts.currencyCode)
                            }
                            // A shipping value of zero or below is reported as missing, with the
                            // same REQUIRED_FIELD code as a null value.
                            if (amounts.shipping == null || amounts.shipping <= 0) {
                                putFieldError("Shipping value is required when amounts is provided", "REQUIRED_FIELD", map, "$fieldPrefix.amounts.shipping")
                            }
                        }

                        // Validate type
                        if (shippingOption.type != null && shippingOption.type !in PaypalTransactionConstants.VALID_SHIPPING_OPTION_TYPES) {
                            // This writes straight into the map under the field path, not through
                            // putFieldError. A later write to the same key would replace this
                            // entry.
                            map["$fieldPrefix.type"] = ValidationResult.ValidationFieldError(
                                "Invalid shipping option type. Must be one of: ${PaypalTransactionConstants.VALID_SHIPPING_OPTION_TYPES.joinToString(", ")}",
                                "INVALID_ENUM_VALUE"
                            )
                        }
                    }

                    // Validate selected option count
                    if (selectedCount == 0) {
                        // Both selection errors use the list-level key shippingOptions.selected,
                        // not an indexed key, because they describe the whole list.
                        putFieldError(
                            "Exactly one shippingOption.selected should be set to true",
                            "NO_SELECTION_MADE", map, "shippingOptions.selected"
                        )
                    } else if (selectedCount > 1) {
                        putFieldError(
                            "Exactly one shippingOption.selected should be set to true",
                            "MULTIPLE_SELECTIONS_NOT_ALLOWED", map, "shippingOptions.selected"
                        )
                    }
                    // Validate currency codes are the same
                    transactionRequest.amounts?.currencyCode?.takeIf { it.length == PaypalTransactionConstants.CURRENCY_CODE_LENGTH }?.let { currencyCodes.add(it) }
                    // The request-level currency code joins the set only if it has the required
                    // length. Worked case: options in "EUR" plus a top-level "USD" make the set
                    // size 2, which gives CURRENCY_CODE_INVALID. A malformed top-level code is
                    // reported elsewhere and is not compared here.
                    if (currencyCodes.size > 1) {
                        putFieldError(
                            "Multiple differing values of CurrencyCode are not supported. Entire request must have the same CurrencyCode.",
                            "CURRENCY_CODE_INVALID", map, "shippingOptions.currencyCode"
                        )
                    }
                }
            }
        }


        /**
         * Checks only the values that are present against their allowed sets. A missing orderType
         * or userAction is reported as required by validateTransactionRequest, not here.
         */
        private fun validateExperienceContext(
            transactionRequest: PaypalTransactionRequest,
            map: LinkedHashMap<String, ValidationResult.ValidationFieldError>
        ) {
            val orderType = transactionRequest.fundingData?.paypal?.experienceContext?.orderType
            if (orderType != null) {
                if (orderType !in PaypalTransactionConstants.VALID_ORDER_TYPES) {
                    map["fundingData.paypal.experienceContext.orderType"] = ValidationResult.ValidationFieldError(
                        "Invalid order type. Must be one of: ${PaypalTransactionConstants.VALID_ORDER_TYPES.joinToString(", ")}",
                        "INVALID_ENUM_VALUE"
                    )
                }
            }

            // This membership check reports under the full experience-context path.
            // validateShippingOptions reports its preference conflict under the short key
            // shippingPreference, so both errors can appear together.
            val shippingPreference = transactionRequest.fundingData?.paypal?.experienceContext?.shippingPreference
            if (shippingPreference != null) {
                if (shippingPreference !in PaypalTransactionConstants.VALID_SHIPPING_PREFERENCES) {
                    map["fundingData.paypal.experienceContext.shippingPreference"] = ValidationResult.ValidationFieldError(
                        "Invalid shipping preference. Must be one of: ${PaypalTransactionConstants.VALID_SHIPPING_PREFERENCES.joinToString(", ")}",
                        "INVALID_ENUM_VALUE"
                    )
                }
            }

            val userAction = transactionRequest.fundingData?.paypal?.experienceContext?.userAction
            if (userAction != null) {
                if (userAction !in PaypalTransactionConstants.VALID_USER_ACTIONS) {
                    map["fundingData.paypal.experienceContext.userAction"] = ValidationResult.ValidationFieldError(
                        "Invalid user action. Must be one of: ${PaypalTransactionConstants.VALID_USER_ACTIONS.joinToString(", ")}",
                        "INVALID_ENUM_VALUE"
                    )
                }
            }
        }
    }

    /**
     * Returns normally only when no check added an error. Otherwise it throws once, after every
     * check has run. The checks run in a fixed order, and the LinkedHashMap keeps that order in
     * the final message.
     */
    fun validateTransactionRequest(transactionRequest: PaypalTransactionRequest) {
        val map = LinkedHashMap<String, ValidationResult.ValidationFieldError>()

        // Required fields
        if (transactionRequest.merchantTransactionId.isNullOrBlank()) {
            putFieldError("merchantTransactionId is required", "REQUIRED_FIELD", map, "merchantTransactionId")
        }
        // A transaction amount of zero or below counts as missing, not as a separate range error.
        if (transactionRequest.amounts?.transaction == null || transactionRequest.amounts.transaction <= 0) {
            putFieldError("amounts.transaction is required", "REQUIRED_FIELD", map, "amounts.transaction")
        }
        // A blank code fails this required check and, because it is not null, also fails the
        // exact-length check further down.
        if (transactionRequest.amounts?.currencyCode.isNullOrBlank()) {
            putFieldError("amounts.currencyCode is required", "REQUIRED_FIELD", map, "amounts.currencyCode")
        }
        if (transactionRequest.fundingData?.paypal?.experienceContext?.orderType.isNullOrBlank()) {
            putFieldError("fundingData.paypal.experienceContext.orderType is required", "REQUIRED_FIELD", map, "fundingData.paypal.experienceContext.orderType")
        }
        if (transactionRequest.fundingData?.paypal?.experienceContext?.userAction.isNullOrBlank()) {
            putFieldError("fundingData.paypal.experienceContext.userAction is required", "REQUIRED_FIELD", map, "fundingData.paypal.experienceContext.userAction")
        }

        // String length validation
        if (transactionRequest.merchantTransactionId != null && transactionRequest.merchantTransactionId.length > PaypalTransactionConstants.MAX_MERCHANT_TRANSACTION_ID_LENGTH) {
            putFieldError("merchantTransactionId must be at most 100 characters", "MAX_LENGTH_EXCEEDED", map, "merchantTransactionId")
        }
        if (transactionRequest.fundingData?.paypal?.dynamicDescriptors?.cardAcceptorName != null && transactionRequest.fundingData.paypal.dynamicDescriptors.cardAcceptorName.length > PaypalTransactionConstants.MAX_CARD_ACCEPTOR_NAME_LENGTH) {
            putFieldError("fundingData.paypal.dynamicDescriptors.cardAcceptorName must be at most 22 characters", "MAX_LENGTH_EXCEEDED", map, "fundingData.paypal.dynamicDescriptors.cardAcceptorName")
        }
        if (transactionRequest.fundingData?.paypal?.experienceContext?.paymentDescription != null && transactionRequest.fundingData.paypal.experienceContext.paymentDescription.length > PaypalTransactionConstants.MAX_PAYMENT_DESCRIPTION_LENGTH) {
            putFieldError("fundingData.paypal.experienceContext.paymentDescription must be at most 127 characters", "MAX_LENGTH_EXCEEDED", map, "fundingData.paypal.experienceContext.paymentDescription")
        }
        // A blank address is skipped here and in the format check below, so an empty string is
        // treated as absent.
        if (transactionRequest.fundingData?.paypal?.payeeEmailAddress != null && !transactionRequest.fundingData.paypal.payeeEmailAddress.isBlank() && transactionRequest.fundingData.paypal.payeeEmailAddress.length > PaypalTransactionConstants.MAX_PAYEE_EMAIL_LENGTH) {
            putFieldError("fundingData.paypal.payeeEmailAddress must be at most 254 characters", "MAX_LENGTH_EXCEEDED", map, "fundingData.paypal.payeeEmailAddress")
        }

        // Field-specific validation
        if (transactionRequest.amounts?.currencyCode != null && transactionRequest.amounts.currencyCode.length != PaypalTransactionConstants.CURRENCY_CODE_LENGTH) {
            putFieldError("Currency code must be exactly 3 characters", "INVALID_LENGTH", map, "amounts.currencyCode")
        }

        val payeeEmailAddress = transactionRequest.fundingData?.paypal?.payeeEmailAddress
        if (!payeeEmailAddress.isNullOrBlank() && !Pattern.matches(
                "^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\$", payeeEmailAddress)
        ) {
            putFieldError("Invalid Payee Email Address format", "INVALID_EMAIL_FORMAT", map, "fundingData.paypal.payeeEmailAddress")
        }

        // Date format validation (ISO 8601 flexible)
        if (!isIsoDateTime(transactionRequest.merchantTransactionDate)) {
            putFieldError("merchantTransactionDate must be in ISO 8601 format", "INVALID_DATE_FORMAT", map, "merchantTransactionDate")
        }
        val dateOfBirth = transactionRequest.shopper?.dateOfBirth
        if (!dateOfBirth.isNullOrBlank() && !isIsoDateTime(dateOfBirth)) {
            putFieldError("shopper.dateOfBirth must be in ISO 8601 format", "INVALID_DATE_FORMAT", map, "shopper.dateOfBirth")
        }

        // Experience Context validation
        validateExperienceContext(transactionRequest, map)

        // Shipping Options validation
        validateShippingOptions(transactionRequest, map)

        // Shipping conditional validation
        if (transactionRequest.fundingData?.paypal?.experienceContext?.shippingPreference == ShippingPreference.SetProvidedAddress.toString()) {
            val shippingAddress = transactionRequest.shippingAddress

            // When the whole address is missing, one error is reported and the per-field checks
            // are skipped.
            if (shippingAddress == null) {
                putFieldError("Shipping address is required when shippingPreference is SET_PROVIDED_ADDRESS", "REQUIRED_FIELD", map, "shippingAddress")
            } else {
                if (shippingAddress.addressLine1.isNullOrBlank()) {
                    putFieldError("Address line 1 is required when shippingPreference is SET_PROVIDED_ADDRESS", "REQUIRED_FIELD", map, "shippingAddress.addressLine1")
                }
                if (shippingAddress.postalCode.isNullOrBlank()) {
                    putFieldError("Postal code is required when shippingPreference is SET_PROVIDED_ADDRESS", "REQUIRED_FIELD", map, "shippingAddress.postalCode")
                }
                if (shippingAddress.countryCode.isNullOrBlank()) {
                    putFieldError("Country code is required when shippingPreference is SET_PROVIDED_ADDRESS", "REQUIRED_FIELD", map, "shippingAddress.countryCode")
                }
                if (shippingAddress.city.isNullOrBlank()) {
                    putFieldError("City is required when shippingPreference is SET_PROVIDED_ADDRESS", "REQUIRED_FIELD", map, "shippingAddress.city")
                }

                // Max lengths for shipping address fields
                if (shippingAddress.addressLine1 != null && shippingAddress.addressLine1.length > PaypalTransactionConstants.MAX_ADDRESS_LINE_LENGTH) {
                    putFieldError("Address line 1 must be at most 300 characters", "MAX_LENGTH_EXCEEDED", map, "shippingAddress.addressLine1")
                }
                if (shippingAddress.addressLine2 != null && shippingAddress.addressLine2.length > PaypalTransactionConstants.MAX_ADDRESS_LINE_LENGTH) {
                    putFieldError("Address line 2 must be at most 300 characters", "MAX_LENGTH_EXCEEDED", map, "shippingAddress.addressLine2")
                }
                if (shippingAddress.postalCode != null && shippingAddress.postalCode.length > PaypalTransactionConstants.MAX_POSTAL_CODE_LENGTH) {
                    putFieldError("Postal code must be at most 60 characters", "MAX_LENGTH_EXCEEDED", map, "shippingAddress.postalCode")
                }
                // Country code must have exactly the set length. A blank value fails this check as
                // well as the required check above.
                if (shippingAddress.countryCode != null && shippingAddress.countryCode.length != PaypalTransactionConstants.COUNTRY_CODE_LENGTH) {
                    putFieldError("Country code must be exactly 2 characters", "INVALID_LENGTH", map, "shippingAddress.countryCode")
                }
            }
        }

        // Reaching this point with an empty map means every check passed.
        if (map.isEmpty()) return
        // The message joins each error's text with "&& " in the order the errors were added.
        // validationErrors gets a copy of the map made by toMap, so later changes to the local map
        // do not reach it.
        throw PaypalValidationException(
            message = "PayPal transaction validation failed: " + map.values.joinToString("&& ") { it.message },
            validationErrors = map.toMap()
        )
    }

    /**
     * Tries up to three parsers and returns false instead of throwing. A value of exactly 10
     * characters is read as a plain yyyy-MM-dd date. Any other length must be a date-time with an
     * explicit offset. If either parse fails, Instant.parse gets a last try and accepts the UTC
     * form that ends in Z. A 10-character value that is not a valid date reaches Instant.parse,
     * fails there, and returns false. A date-time with no offset or Z parses nowhere, so it also
     * returns false.
     */
    private fun isIsoDateTime(value: String): Boolean {
        return try {
            if (value.length == 10) LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
            else OffsetDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            true
        } catch (e: Exception) {
            try {
                Instant.parse(value)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Each branch rejects only the wrong shape. A null fundingSources passes both allowed render
     * types, and in setOfButtons any non-String value passes, including a non-list. Any other
     * renderType, including null, is rejected.
     */
    fun validateFundingSourceConfig(
        renderType: String?,
        fundingSources: Any?
    ) {
        when (renderType) {
            "standalone" -> {
                // require throws IllegalArgumentException with this message. Worked case:
                // "standalone" with listOf("a") fails here, while "standalone" with "a" passes.
                require(fundingSources !is List<*>) {
                    "For renderType \"standalone\", fundingSources must be a String, not an array"
                }
            }

            "setOfButtons" -> {
                require(fundingSources !is String) {
                    "For renderType \"setOfButtons\", fundingSources must be an array of strings, not a string"
                }
            }

            else -> {
                throw IllegalArgumentException("Invalid renderType. Must be either 'standalone' or 'setOfButtons'")
            }
        }
    }

    /**
     * Only the two named intent types pass. A null intent or any other type throws
     * IllegalArgumentException, and the message includes the rejected value.
     */
    fun validateIntent(intent: PayPalIntentType?) {
        require(
            intent is PayPalIntentType.Authorisation || intent is PayPalIntentType.Purchase
        ) {
            "Invalid intent value: $intent. Only 'Authorisation' and 'Purchase' are supported."
        }
    }
}
