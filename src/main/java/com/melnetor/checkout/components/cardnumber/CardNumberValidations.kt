package com.melnetor.checkout.components.cardnumber

/**
 * Represents the custom validation messages for a card number field
 *
 * @property required String to display for `CardNumberValidationCode.REQUIRED`
 * @property invalid String to display for `CardNumberValidationCode.INVALID`.
 * @property tooShort String to display for `CardNumberValidationCode.TOO_SHORT`
 * @property typeNotRecognized String to display for `CardNumberValidationCode.TYPE_NOT_RECOGNIZED`
 * @property typeNotSupported String to display for `CardNumberValidationCode.TYPE_NOT_SUPPORTED`
 * @property luhnFailed String to display for `CardNumberValidationCode.LUHN_FAILED`
 * @property cardRestricted String to display when the card is not accepted
 * @property invalidCardType String to display when the card type is not detected
 */
data class CardNumberValidations(
    var required: String = "Please enter card number",
    var invalid: String = "Invalid card number. Please enter a numeric value",
    var tooShort: String = "Your card number is incomplete",
    var typeNotRecognized: String = "Please enter a valid card number",
    var typeNotSupported: String = "Card network is not supported",
    var luhnFailed: String = "Please enter a valid card number",
    var cardRestricted: String = "%@ not accepted",
    var invalidCardType: String = "Card type is not detected"
)
