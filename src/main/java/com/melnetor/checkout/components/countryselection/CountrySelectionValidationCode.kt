/*
 * Defines the single country-selection error code, CS01, and links it to the field_required string
 * resource through the ValidationErrorCode accessors.
 */
package com.melnetor.checkout.components.countryselection

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

enum class CountrySelectionValidationCode(
    @JvmField val code: String,
    private val resourceId: Int?,
) : ValidationErrorCode {
    INVALID(
        code = "CS01",
        resourceId = R.string.field_required
    );

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}
