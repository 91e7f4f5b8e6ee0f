package com.melnetor.checkout.components.cardcvc

/**
 * Class validations definition for CVC component.
 * @property required Message for a validation of required CVC.
 * @property invalidFormat Message for a validation of invalid format CVC.
 * @property invalidLength Message for a validation of invalid length CVC.
 * @property exceededMaxLength Message for a validation of exceeded max length CVC.
 */
data class CardCvcValidations(
	var required: String = "Please enter security code",
	var invalidFormat: String = "Please enter a valid security code",
	var invalidLength: String = "Your card's security code is incomplete",
	var exceededMaxLength: String = "Your card's security code exceeds the maximum length",
)
