package com.melnetor.checkout.components.cardcvc

import com.melnetor.checkout.validation.ValidationErrorCode

/**
 * Validation codes for CVC component validations.
 * @property code The validation code.
 */
enum class CardCvcValidationCode(
  @JvmField val code: String,
  private val resourceId: Int? = null
) : ValidationErrorCode {
  /**
   * No entry passes a resourceId, so it stays null for every code.
   */
  REQUIRED("CVC01"),
  INVALID_FORMAT("CVC02"),
  INVALID_LENGTH("CVC03"),
  INVALID_MAX_LENGTH("CVC04");

  override fun getCode(): String = code

  override fun getResourceId(): Int? = resourceId
}
