/*
 * Checks a country code string and returns a typed result: either success, or a CS01 error that
 * carries the message from the supplied validations. Blank input is judged only by isRequired. Any
 * other input is trimmed and matched against the given countries, or against defaultCountries when
 * that list is empty.
 */
package com.melnetor.checkout.components.countryselection

import com.melnetor.checkout.validation.TypeSafeValidationResult

class CountrySelectionTypeSafeValidator {

    fun validate(
        value: String,
        isRequired: Boolean = true,
        availableCountries: List<Country> = emptyList(),
        validations: CountrySelectionValidations = CountrySelectionValidations(),
    ): TypeSafeValidationResult<CountrySelectionValidationCode> {
        if (value.isBlank()) {
            return if (isRequired) {
                TypeSafeValidationResult.error(
                    CountrySelectionValidationCode.INVALID,
                    validations.invalid
                )
            } else {
                TypeSafeValidationResult.success()
            }
        }

        val code = value.trim().uppercase()
        // The match ignores case on both sides, so the input " gb " becomes "GB" and passes when
        // any entry has the code "gb" or "GB".
        val isValid = (if (availableCountries.isNotEmpty()) availableCountries else defaultCountries)
            .any { it.code.equals(code, ignoreCase = true) }
        return if (isValid) {
            TypeSafeValidationResult.success()
        } else {
            TypeSafeValidationResult.error(CountrySelectionValidationCode.INVALID, validations.invalid)
        }
    }
}
