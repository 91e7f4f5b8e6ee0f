/*
 * Trims each shopper field that is present and checks its length before its format. It keeps at
 * most one message per failing field, taken from the resource's validations; absent fields are
 * skipped.
 */
package com.melnetor.checkout.components.aeropaybutton.utils

import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.services.models.transaction.Shopper

/**
 * Returns `null` if `shopper` is null (nothing to validate) or all fields pass. Otherwise
 * returns a map of up to four keys (`firstName`, `lastName`, `email`, `phoneNumber`)
 * with the resource-provided error messages.
 */
internal fun AeropayConsumerDataValidation.validateShopper(
    shopper: Shopper?,
    resource: AeropayButtonComponentResource,
): Map<String, String>? {
    shopper ?: return null
    val errors = mutableMapOf<String, String>()

    shopper.firstName?.let { raw ->
        val trimmed = raw.trim()
        // Length wins over format, so an over-long name gets only the length message. For example,
        // 101 letters yields FN03, not FN02.
        when {
            trimmed.length > AeropayConsumerDataValidation.NAME_MAX_LENGTH ->
                errors["firstName"] = resource.firstName.validations.FN03
            // A name that trims to empty passes, because validateNameField accepts empty input.
            !validateNameField(trimmed) ->
                errors["firstName"] = resource.firstName.validations.FN02
        }
    }

    shopper.lastName?.let { raw ->
        val trimmed = raw.trim()
        when {
            trimmed.length > AeropayConsumerDataValidation.NAME_MAX_LENGTH ->
                errors["lastName"] = resource.lastName.validations.LN03
            !validateNameField(trimmed) ->
                errors["lastName"] = resource.lastName.validations.LN02
        }
    }

    shopper.email?.let { raw ->
        val trimmed = raw.trim()
        when {
            // An email longer than 128 characters after trimming gets EA03 even if its format is
            // also wrong.
            trimmed.length > AeropayConsumerDataValidation.EMAIL_MAX_LENGTH ->
                errors["email"] = resource.emailAddress.validations.EA03
            !validateEmailField(trimmed) ->
                errors["email"] = resource.emailAddress.validations.EA02
        }
    }

    // Phone has no length rule. A null or blank number passes, and only the PN02 format message
    // can be set.
    val cleaned = shopper.phoneNumber?.trim()
    if (!validatePhoneNumberField(cleaned)) {
        errors["phoneNumber"] = resource.phoneNumber.validations.PN02
    }

    return if (errors.isEmpty()) null else errors
}
