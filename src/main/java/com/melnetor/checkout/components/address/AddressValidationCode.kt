/*
 * Lists the address error codes AD01 and AD02 that AddressComponent.validateField reports; neither
 * code sets a resource id.
 */
package com.melnetor.checkout.components.address

import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Address specific validation error codes
 */
enum class AddressValidationCode(@JvmField val code: String, private val resourceId: Int? = null) : ValidationErrorCode {
    REQUIRED("AD01"),
    INVALID_LENGTH("AD02");

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}
