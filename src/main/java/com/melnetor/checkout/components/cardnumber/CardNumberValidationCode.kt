package com.melnetor.checkout.components.cardnumber

import com.melnetor.checkout.R
import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Represents the validation error codes for a card number on payment methods
 *
 * @property REQUIRED Identifies an error in which the user has not entered a card number.
 * @property INVALID Identifies an error in which the card number is invalid.
 * @property TOO_SHORT Identifies an error in which the card number is too short.
 * @property TYPE_NOT_RECOGNIZED Identifies an error in which the card type cannot be detected from the pan
 * @property TYPE_NOT_SUPPORTED Identifies an error in which the card type in question isn't supported.
 * @property LUHN_FAILED Identifies the error in which the user has entered an incorrect pan.
 */
enum class CardNumberValidationCode constructor(@JvmField val code: String, private val resourceId: Int?) :
    ValidationErrorCode {
    /**
     * Each entry pairs a distinct code string with a string resource; resourceId is nullable, but
     * every entry here supplies one.
     */
    REQUIRED("CN01", R.string.card_number_required),
    INVALID("CN02", R.string.card_number_invalid),
    TOO_SHORT("CN03", R.string.card_number_too_short),
    TYPE_NOT_RECOGNIZED("CN04", R.string.card_number_type_not_recognized),
    TYPE_NOT_SUPPORTED("CN05", R.string.card_number_type_not_supported),
    /**
     * Its default message in CardNumberValidations matches TYPE_NOT_RECOGNIZED's, so only the code
     * string tells these two errors apart.
     */
    LUHN_FAILED("CN06", R.string.card_number_luhn_failed);

    override fun getCode(): String = code

    override fun getResourceId(): Int? = resourceId
}
