package com.melnetor.checkout.components.cardexpirydate

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Validation error codes enum for CardExpiryDate component.
 * Implements the ValidationErrorCode interface.
 */
enum class CardExpiryDateValidationCode(
    @JvmField val code: String,
    private val resourceId: Int?
) : ValidationErrorCode {
    /**
     * Invalid format validation error (ED01)
     */
    INVALID_FORMAT("ED01", null),

    /**
     * Invalid month validation error (ED02)
     */
    INVALID_MONTH("ED02", null),

    /**
     * Invalid format pattern validation error (ED03)
     */
    INVALID_FORMAT_PATTERN("ED03", null),

    /**
     * Expired card validation error (ED04)
     */
    EXPIRED("ED04", R.string.expiry_date_expired),

    /**
     * Required field validation error (ED05)
     */
    REQUIRED("ED05", null);

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}
