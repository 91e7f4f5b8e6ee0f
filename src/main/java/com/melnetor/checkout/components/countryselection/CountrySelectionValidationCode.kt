package com.melnetor.checkout.components.countryselection

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

enum class CountrySelectionValidationCode(
    override val code: String,
    override val resourceId: Int?,
) : ValidationErrorCode {
    /**
     * Blank and unknown values both map here and display field_required.
     */
    INVALID(
        code = "CS01",
        resourceId = R.string.field_required
    )
}
