package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * No entry passes resourceId, so it is always null.
 */
enum class CardHolderNameValidationCode(
    override val code: String,
    override val resourceId: Int? = null
) : ValidationErrorCode {
    REQUIRED("CHN01"),
    TOO_SHORT("CHN02"),
    INVALID_FORMAT("CHN03"),
    TOO_LONG("CHN04")
}
