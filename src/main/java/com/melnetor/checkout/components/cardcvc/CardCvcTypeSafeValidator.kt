package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.validation.TypeSafeValidationResult
import com.melnetor.checkout.validation.TypeSafeValidator

/**
 * Validator for CVV (Card Verification Value) values using the new TypeSafeValidationResult.
 */
internal class CardCvcTypeSafeValidator(
  private val isRequired: Boolean = true,
  private val minLength: Int = 3,
  private val maxLength: Int = 4,
  private val validations: CardCvcValidations = CardCvcValidations(),
) : TypeSafeValidator<CardCvcValidationCode> {
  /**
   * Validates a CVV value and returns a result with the validation status and message.
   *
   * @param value The CVV value to validate
   * @return ValidationResult with validation status and error message if any
   */
  override fun validate(value: Any?): TypeSafeValidationResult<CardCvcValidationCode> {
    // Null becomes an empty string, so null and "" behave alike; other types are checked by their
    // toString() text.
    val stringValue = value?.toString() ?: ""
    // Check if the value is empty or if the field is not required
    if(stringValue.isEmpty() && isRequired) {
      return TypeSafeValidationResult.error(
        CardCvcValidationCode.REQUIRED,
        validations.required
      )
    }
    if(stringValue.isEmpty() && !isRequired) {
      return TypeSafeValidationResult.success()
    }
    // Check if the value contains only digits
    if (stringValue.isNotEmpty() && !stringValue.all { char -> char.isDigit() }) {
      return TypeSafeValidationResult.error(
        CardCvcValidationCode.INVALID_FORMAT,
        validations.invalidFormat
      )
    }
    // Check if the CVV is too short
    if (stringValue.isNotEmpty() && stringValue.length < minLength) {
      return TypeSafeValidationResult.error(
        CardCvcValidationCode.INVALID_LENGTH,
        validations.invalidLength
      )
    }
    // Check if the CVV is too long
    if(stringValue.isNotEmpty() && stringValue.length > maxLength) {
      return TypeSafeValidationResult.error(
        CardCvcValidationCode.INVALID_MAX_LENGTH,
        validations.exceededMaxLength
      )
    }
    // All validations passed
    return TypeSafeValidationResult.success()
  }
}
