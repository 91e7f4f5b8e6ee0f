/*
 * Lists the card holder name validation errors. Each has a fixed string code and an optional
 * resource id, which every entry here leaves null.
 */
package com.melnetor.checkout.components.cardholdername

import com.melnetor.checkout.validation.ValidationErrorCode

enum class CardHolderNameValidationCode(
    @JvmField val code: String,
    private val resourceId: Int? = null
) : ValidationErrorCode {
    REQUIRED("CHN01"),
    TOO_SHORT("CHN02"),
    INVALID_FORMAT("CHN03"),
    TOO_LONG("CHN04");

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}
